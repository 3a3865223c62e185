/*
 * Builds one MicroEmulator at the first boot call and keeps it and its MIDlet in static fields for
 * every later test. frames paints the canvas onto a 240x320 off-screen image, one paint for each
 * frame. tap sends a press and then a release at the same point.
 */
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * MicroEmulator in-process with no window, set up as its Headless class does: a 240x320 touch
 * screen and an in-memory record store. The game is then driven as the host drives it: paint for
 * each frame, pointer events for touches.
 */
class Phone {

    static GameMIDlet midlet;
    static Graphics screen;

    static GameMIDlet boot() {
        if (midlet == null) {
            // Supplies the emulator with a windowless display component, J2SE input, display and
            // fonts, and resources from the current MIDlet's class; it turns down every platform
            // request.
            EmulatorContext context = new EmulatorContext() {
                DisplayComponent displayComponent = new NoUiDisplayComponent();
                InputMethod inputMethod = new J2SEInputMethod();
                DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
                FontManager fontManager = new J2SEFontManager();

                public DisplayComponent getDisplayComponent() {
                    return displayComponent;
                }

                public InputMethod getDeviceInputMethod() {
                    return inputMethod;
                }

                public DeviceDisplay getDeviceDisplay() {
                    return deviceDisplay;
                }

                public FontManager getDeviceFontManager() {
                    return fontManager;
                }

                public InputStream getResourceAsStream(String name) {
                    return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
                }

                public boolean platformRequest(String url) {
                    return false;
                }
            };
            Common emulator = new Common(context);
            // Sets a resizable device of 240x320 and keeps record stores in memory, so they are
            // lost when the JVM exits.
            emulator.initParams(new ArrayList<String>(Arrays.asList("--resizableDevice", "240", "320", "--rms", "memory")), null, J2SEDevice.class);
            // The MIDlet context is set on this thread before the record store manager starts and
            // before the MIDlet is made.
            MIDletBridge.setThreadMIDletContext(new MIDletContext());
            MIDletBridge.getRecordStoreManager().init(emulator);
            midlet = new GameMIDlet();
            // Making it current lets getResourceAsStream and getRecordStoreManager find this
            // MIDlet.
            MIDletBridge.setCurrentMIDlet(midlet);
            // Every frame paints into this one off-screen graphics.
            screen = Image.createImage(240, 320).getGraphics();
        }
        return midlet;
    }

    static void frames(GameCanvas game, int count) {
        for (int i = 0; i < count; i++) {
            // Each paint call is one whole frame, run on the caller's thread.
            game.paint(screen);
        }
    }

    static void tap(GameCanvas game, int x, int y) {
        // No drag comes between press and release, so the release lands on the same point as the
        // press.
        game.pointerPressed(x, y);
        game.pointerReleased(x, y);
    }
}
