/*
 * Runs the game's canvas: the constructor records the screen size, sets the splash state, then
 * builds the screen controller, record store, images, object pools and sounds, swallowing any
 * failure. Rendering and touch input are forwarded to the controller, while run repaints about
 * every 25 ms forever. Object pools are created once and recycled by resetGame, which restores
 * score, health and level for a new round. Sound players are indexed 0 to 2 and playback is gated
 * by GameState.soundEnabled; hiding the canvas pauses a running game and stops its sounds.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class GameCanvas extends Canvas implements Runnable {

    MIDlet midlet;
    protected Player players[];
    GameScreen controller = null;

    DataStore data;
    int selection = 0;
    boolean loaded = false;
    Image enemyFrames[][];
    Image bulletImages[];
    Image smokeImages[];
    Image userImages[];
    Image soundIcons[];
    Image fontDigits[];
    Image powerImages[];
    Image shieldImages[];
    Image splashImage;
    Image newGameButton;
    Image helpButton;
    Image aboutButton;
    Image highScoreButton;
    Image exitImage;
    Image bigSelection;
    Image smallSelection;
    Image studioLogo;
    Image menuImage;
    Image continueImage;
    Image retryImage;
    Image bigPopup;
    Image gamePausedImage;
    Image gameOverImage;
    Image newScoreText;
    Image scoreBox;
    Image bestScoreText;
    Image scoreText;
    Image pauseImage;
    Image helpImage;
    Image helpText;
    Image aboutUsImage;
    Image aboutText;
    Image backImage;
    Image bulletImage2;
    Image lifeBarImage;
    Image gameBgImage;
    Image levelText;
    Image levelUpImage;
    int score;
    int highScore;
    int level;
    int levelBannerFrames;
    FallingObject[] fallingEnemies;
    Bullet[] smokePuffs;
    Enemy[] shots;
    Enemy pickup;
    Enemy shield;
    Player2 ship;

    public GameCanvas(MIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);

        GameState.screenWidth = getWidth();
        GameState.screenHeight = getHeight();

        GameState.gameWidth = GameState.screenWidth;
        GameState.gameHeight = GameState.screenHeight;

        GameState.gameState = GameState.STATE_SPLASH;
        try {
            // The controller must exist before loadImages, because resetGame writes its
            // frameCount; otherwise the NullPointerException is caught in loadImages and the high
            // score is never read.
            controller = new GameScreen(this);
            data = new DataStore();
            loadImages();
            loadSounds();
        } catch (Exception e) {
        }
    }

    void loadImages() {
        // Each loadImage call yields null rather than throwing when a resource is missing, so one
        // absent file leaves only that field null; only a failure elsewhere in this block skips
        // the remaining steps.
        try {
            int i;

            levelText = loadImage("level_text.png");
            levelUpImage = loadImage("level_up.png");
            gameBgImage = loadImage("gamebg.jpg");
            pauseImage = loadImage("pause.png");
            bigPopup = loadImage("bigpopup.png");
            gamePausedImage = loadImage("gamepaused.png");
            gameOverImage = loadImage("gameover.png");
            newScoreText = loadImage("newscore_text.png");
            scoreBox = loadImage("scorebox.png");
            bestScoreText = loadImage("bestscore_text.png");
            scoreText = loadImage("score_text.png");
            menuImage = loadImage("menu.png");
            continueImage = loadImage("continue.png");
            retryImage = loadImage("retry.png");
            helpImage = loadImage("help.png");
            helpText = loadImage("helptext.png");
            aboutUsImage = loadImage("aboutus.png");
            aboutText = loadImage("abouttext.png");
            backImage = loadImage("back.png");

            studioLogo = loadImage("hututugames.png");

            splashImage = loadImage("splash.jpg");
            newGameButton = loadImage("ngame_button.png");
            helpButton = loadImage("help_button.png");
            aboutButton = loadImage("about_button.png");
            highScoreButton = loadImage("hscore_button.png");
            exitImage = loadImage("exit.png");
            bigSelection = loadImage("bigselection.png");
            smallSelection = loadImage("smallselection.png");
            soundIcons = new Image[2];
            soundIcons[0] = loadImage("soundon.png");
            soundIcons[1] = loadImage("soundoff.png");

            powerImages = new Image[4];
            powerImages[0] = loadImage("bullet1_power.png");
            powerImages[1] = loadImage("bullet2_power.png");
            powerImages[2] = loadImage("shield_power.png");
            powerImages[3] = loadImage("health_power.png");

            shieldImages = new Image[2];
            shieldImages[0] = loadImage("shield0.png");
            shieldImages[1] = loadImage("shield1.png");

            bulletImage2 = loadImage("bullet2.png");
            lifeBarImage = loadImage("lifebaar.png");

            // Fifteen frame pairs, one per value 0-14 that FallingObject.spawn can assign to kind,
            // each read from a folder named by the index, such as 3/0.png and 3/1.png.
            enemyFrames = new Image[15][];
            for (i = 0; i < enemyFrames.length; i++) {
                enemyFrames[i] = new Image[2];
                enemyFrames[i][0] = loadImage(i + "/0.png");
                enemyFrames[i][1] = loadImage(i + "/1.png");
            }

            bulletImages = new Image[4];
            for (i = 0; i < bulletImages.length; i++) {
                bulletImages[i] = loadImage("bullet_" + i + ".png");
            }

            smokeImages = new Image[3];
            for (i = 0; i < smokeImages.length; i++) {
                smokeImages[i] = loadImage("smoke" + i + ".png");
            }

            userImages = new Image[3];
            userImages[0] = loadImage("user/0.png");
            userImages[1] = loadImage("user/1.png");

            loadFontDigits();

            // Pools are allocated once here; resetGame re-spawns these same objects for each new
            // round.
            fallingEnemies = new FallingObject[20];
            for (i = 0; i < fallingEnemies.length; i++) {
                fallingEnemies[i] = new FallingObject();
            }

            smokePuffs = new Bullet[100];
            for (i = 0; i < smokePuffs.length; i++) {
                smokePuffs[i] = new Bullet();
            }
            pickup = new Enemy();
            shield = new Enemy();

            shots = new Enemy[100];
            for (i = 0; i < shots.length; i++) {
                shots[i] = new Enemy();
            }

            ship = new Player2();
            // Runs after all pools exist, since it touches every enemy, smoke puff and shot.
            resetGame();
            loadHighScore();
            if (highScore == 0) {
                data.initRecords();
            }

        } catch (Exception e) {
        }
    }

    /**
     * Cuts fontstrip.png into 10 equal-width columns for digits 0-9; with a 105-pixel strip each
     * slice is 10 pixels wide and digit 3 starts at 3*105/10 = 31, the integer division rounding
     * down.
     */
    void loadFontDigits() {
        int i;
        fontDigits = new Image[10];
        Image temp = loadImage("fontstrip.png");
        for (i = 0; i < fontDigits.length; i++) {
            fontDigits[i] = Image.createImage(temp, i * temp.getWidth() / fontDigits.length, 0, temp.getWidth() / fontDigits.length, temp.getHeight(), 0);
        }
    }

    /**
     * Returns every pooled object to a parked starting position and restores the round counters;
     * health 124 matches the initial value in GameState.
     */
    void resetGame() {
        int i;
        for (i = 0; i < fallingEnemies.length; i++) {
            // A y of -11 is below -1.4, so the next update of each enemy takes the off-screen
            // branch; with zero points that costs no health.
            fallingEnemies[i].spawn(-100.0f, -11.0f, 0.0f, 0.0f, 0);
        }
        for (i = 0; i < smokePuffs.length; i++) {
            smokePuffs[i].spawn(-100.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        }
        for (i = 0; i < shots.length; i++) {
            shots[i].spawn(-10.0f, 0.0f, 0.0f, 0.0f, 0);
        }
        ship.reset(0.0f, 0.0f, 0.0f, 0.04f);
        shield.spawn(110.0f, 100.0f, 0.0f, 0.0f, 0);
        pickup.spawn(-110.0f, -100.0f, 0.0f, 0.0f, 0);
        controller.frameCount = 1;
        score = 0;
        GameState.health = 124;
        level = 1;
    }

    public void loadSounds() {
        try {
            // Builds three players, index 0 for bg.mp3, 1 for electric.mp3 and 2 for blast1.mp3;
            // an exception stops the setup at that point, leaving later entries null.
            players = new Player[3];
            players[0] = Manager.createPlayer(this.getClass().getResourceAsStream("/bg.mp3"), "audio/mpeg");
            players[1] = Manager.createPlayer(this.getClass().getResourceAsStream("/electric.mp3"), "audio/mpeg");
            players[2] = Manager.createPlayer(this.getClass().getResourceAsStream("/blast1.mp3"), "audio/mpeg");

            for (int i = 0; i < players.length; i++) {
                players[i].prefetch();
                players[i].realize();
            }
        } catch (MediaException me) {
        } catch (IOException ioe) {
        }
    }

    //Playing the sound
    public void playSound(int index) {
        Runtime.getRuntime().gc();
        try {
            // The sound flag is checked only at start time, so a disabled sound is skipped without
            // error.
            if (GameState.soundEnabled) {
                players[index].start();
            }
        } catch (MediaException me) {
        }
    }

    public void loopSound(int index) {
        Runtime.getRuntime().gc();
        try {
            if (GameState.soundEnabled) {
                // A loop count of -1 makes the player repeat without end until stopSounds stops
                // it.
                players[index].setLoopCount(-1);
                players[index].start();
            }
        } catch (MediaException me) {
        }
    }

    //Stoping the Sound
    public void stopSounds() {
        try {
            // A MediaException from one player ends the loop, so players after it are not stopped.
            for (int i = 0; i < players.length; i++) {
                players[i].stop();
            }
        } catch (MediaException me) {
        }
    }

    public void pointerPressed(int x, int y) {
        // Touch events reach the controller with an action code: 0 for press, 1 for drag, 2 for
        // release.
        controller.handlePointer(0, x, y);
    }

    protected void pointerDragged(int x, int y) {
        controller.handlePointer(1, x, y);
    }

    public void pointerReleased(int x, int y) {
        controller.handlePointer(2, x, y);
    }

    public void paint(Graphics g) {
        // The screen is cleared to black before the controller draws, so areas it leaves untouched
        // show black.
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, getWidth(), getHeight());
        controller.render(g);
        Runtime.getRuntime().gc();
    }

    /**
     * Drives the frame rate: a 25 ms sleep between repaint requests caps it near 40 frames per
     * second; an interrupt is ignored and the loop never ends.
     */
    public void run() {
        for (;;) {
            try {

                Thread.sleep(25);

                repaint();
                Runtime.getRuntime().gc();
            } catch (InterruptedException ie) {
            }
        }
    }

    /**
     * Prefixes a slash so names resolve from the root of the application's resources, and returns
     * null on any failure instead of throwing.
     */
    Image loadImage(String name) {
        try {
            return Image.createImage("/" + name);
        } catch (Exception e) {
        }
        return null;
    }

    // Pauses a running game when the canvas is hidden
    protected void hideNotify() {
        // Only a running game is paused on hide; other states are left as they are.
        if (GameState.gameState == GameState.STATE_RUNNING) {
            GameState.gameState = GameState.STATE_PAUSED;
            // Stopping sounds here keeps a looping background track from playing on while the game
            // is paused.
            stopSounds();
        }
    }

    protected void showNotify() {
    }

    void exit() {
        midlet.notifyDestroyed();
    }

    void loadHighScore() {
        // The high score lives in record 0 of the data store.
        highScore = data.readRecord(0);
    }

    void saveRecord(int value, int index) {
        // Arguments pass through to writeRecord in value-then-index order.
        data.writeRecord(value, index);
    }
}
