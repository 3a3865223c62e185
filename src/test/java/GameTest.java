/*
 * Runs a GameCanvas with no run-loop thread, so a frame passes only when a test calls
 * Phone.frames, and touches are fed in as pointer calls. Before each test the record stores are
 * deleted, sound is switched on, and every sound player is swapped for a proxy that logs its
 * calls. GameState is static and outlives each test, so every test sets the state it needs itself.
 * The tests set game fields directly to reach frame counts, health or stocks quickly. They then
 * check the state, score and sound log that result.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Drives one GameCanvas as the phone does: a paint for each frame, pointer events for touches, on a
 * 240x320 screen (menu buttons at x 30, y 144/184/224/264; sound 222,249; exit and back 222,296;
 * pause 222,24; power buttons at x 228, y 160/208/256; pause and game-over buttons 78/120/162,216).
 */
public class GameTest {

    /**
     * A new canvas is built for each test; GameState and Phone's emulator are shared across all of
     * them.
     */
    GameCanvas game;
    /**
     * Each entry is "player index, method name, first argument", for example "0 setLoopCount -1"
     * or "2 start".
     */
    final List<String> sounds = new ArrayList<String>();

    @Before
    public void startGame() {
        // boot builds the emulator only on its first call and returns the same MIDlet after that.
        GameMIDlet midlet = Phone.boot();
        // An empty store makes highScore start at 0 in theBestScoreIsKeptInTheRecordStore.
        MIDletBridge.getRecordStoreManager().deleteStores();
        // One test switches sound off, and this static would otherwise carry that into the tests
        // after it.
        GameState.soundEnabled = true;
        // The canvas is made without startApp, so no thread repaints it behind the test.
        game = new GameCanvas(midlet);
        for (int i = 0; i < game.players.length; i++) {
            final int index = i;
            // Each proxy logs the call and does nothing else.
            game.players[i] = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] {Player.class},
                    (proxy, method, args) -> {
                        sounds.add(index + " " + method.getName() + (args == null ? "" : " " + args[0]));
                        return null;
                    });
        }
    }

    void newRound() {
        // Going straight to the home menu skips the 80 splash frames; the first menu button then
        // starts a round.
        GameState.gameState = GameState.STATE_HOMEPAGE;
        Phone.tap(game, 30, 144);
        assertEquals(GameState.STATE_RUNNING, GameState.gameState);
    }

    /**
     * Reuses enemy slot 0. Speed and points are set after spawn, so the test decides them instead
     * of spawn's own choices.
     */
    FallingObject enemy(float x, float y, float velY, int points) {
        FallingObject enemy = game.fallingEnemies[0];
        enemy.spawn(x, y, 0, 0, 0);
        enemy.velY = velY;
        enemy.points = points;
        return enemy;
    }

    int puffs() {
        int n = 0;
        for (int i = 0; i < game.smokePuffs.length; i++) {
            // Parked puffs sit at x -100, and live ones stay within ±1.5, so -10 separates the
            // two.
            if (game.smokePuffs[i].posX > -10) {
                n++;
            }
        }
        return n;
    }

    int shots() {
        int n = 0;
        for (int i = 0; i < game.shots.length; i++) {
            // Shots parked to the left or gone off the top are not counted.
            if (game.shots[i].posX > -1.5f && game.shots[i].posY < 1.5f) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void splashLastsEightyFrames() {
        // The 79th frame still shows the splash; the 80th moves to the home menu.
        Phone.frames(game, 79);
        assertEquals(GameState.STATE_SPLASH, GameState.gameState);
        Phone.frames(game, 1);
        assertEquals(GameState.STATE_HOMEPAGE, GameState.gameState);
    }

    @Test
    public void homeMenuHighlightsOnPressAndDragAndActsOnRelease() {
        GameState.gameState = GameState.STATE_HOMEPAGE;
        // Press and drag only move the highlight (184 is item 2, 224 is item 3); the release acts
        // on the item under the finger and clears selection to 0.
        game.pointerPressed(30, 184);
        assertEquals(2, game.selection);
        game.pointerDragged(30, 224);
        assertEquals(3, game.selection);
        assertEquals(GameState.STATE_HOMEPAGE, GameState.gameState);
        game.pointerReleased(30, 224);
        assertEquals(GameState.STATE_ABOUT, GameState.gameState);
        assertEquals(0, game.selection);

        GameState.gameState = GameState.STATE_HOMEPAGE;
        // A tap away from every button leaves the menu as it is; each tap on the sound button
        // flips soundEnabled.
        Phone.tap(game, 120, 40);
        assertEquals(GameState.STATE_HOMEPAGE, GameState.gameState);
        Phone.tap(game, 222, 249);
        assertFalse(GameState.soundEnabled);
        Phone.tap(game, 222, 249);
        assertTrue(GameState.soundEnabled);
    }

    @Test
    public void helpAboutAndHighScoreGoBackToTheMenu() {
        int[] buttons = {184, 224, 264};
        int[] screens = {GameState.STATE_HELP, GameState.STATE_ABOUT, GameState.STATE_HIGHSCORE};
        for (int i = 0; i < buttons.length; i++) {
            GameState.gameState = GameState.STATE_HOMEPAGE;
            Phone.tap(game, 30, buttons[i]);
            assertEquals(screens[i], GameState.gameState);
            Phone.frames(game, 1);
            // A tap in the middle of the screen does nothing; only the back button at 222,296
            // returns to the menu.
            Phone.tap(game, 120, 160);
            assertEquals(screens[i], GameState.gameState);
            Phone.tap(game, 222, 296);
            assertEquals(GameState.STATE_HOMEPAGE, GameState.gameState);
        }
    }

    @Test
    public void shotsDefeatAnEnemyForItsPointsIntoASmokeBurstThatClears() {
        newRound();
        FallingObject enemy = enemy(0, 0.5f, 0, 3);
        // After 16 frames the score is 3, the enemy is parked at -100 and hit sound player 2 has
        // started.
        Phone.frames(game, 16);
        // Three plain shots, each taking its points + 1 = 1.
        assertEquals(3, game.score);
        assertEquals(-100, enemy.posX, 0);
        assertTrue(sounds.contains("2 start"));
        assertTrue(puffs() > 0);
        // Every puff has parked after 40 more frames, and the score does not change.
        Phone.frames(game, 40);
        assertEquals(0, puffs());
        assertEquals(3, game.score);
    }

    @Test
    public void theShipFollowsTheFingerBelowTheTopStripAndFiresEverySecondFrame() {
        newRound();
        // Touch (60,240) becomes (-0.5,-0.5): 60 / 120 - 1 = -0.5 and 1 - 240 / 160 = -0.5.
        game.pointerDragged(60, 240);
        assertEquals(-0.5f, game.ship.posX, 0.001f);
        assertEquals(-0.5f, game.ship.posY, 0.001f);
        // A touch at y 20 is in the top strip, so the ship stays where it was.
        game.pointerDragged(180, 20);
        assertEquals(-0.5f, game.ship.posX, 0.001f);
        // Ten frames with one shot every second frame give 5 shots in the field.
        Phone.frames(game, 10);
        assertEquals(5, shots());
    }

    @Test
    public void escapedEnemiesCostHealthAndHealthBelowZeroEndsTheRound() {
        newRound();
        // The enemy at y -1.39 falls 0.02 and leaves the bottom; health goes from 124 to 117,
        // losing its 7 points.
        enemy(-0.9f, -1.39f, -0.02f, 7);
        Phone.frames(game, 1);
        assertEquals(117, GameState.health);

        // Health may reach 0 and the round goes on; only the next escape, which takes it to -1,
        // ends the round and stops music player 0.
        GameState.health = 1;
        enemy(-0.9f, -1.39f, -0.02f, 1);
        Phone.frames(game, 1);
        assertEquals(0, GameState.health);
        assertEquals(GameState.STATE_RUNNING, GameState.gameState);
        enemy(-0.9f, -1.39f, -0.02f, 1);
        Phone.frames(game, 1);
        assertEquals(GameState.STATE_GAME_OVER, GameState.gameState);
        assertTrue(sounds.contains("0 stop"));
    }

    @Test
    public void theEnemyPoolWidensWithTheFrameCount() {
        // Read the three arrays together: at frame count 2500, for example, kinds run from 4 to 7.
        // There are 500 spawns for each count so that both ends of the pool turn up.
        int[] distances = {0, 1500, 2500, 4000, 6000};
        int[] lowest = {0, 0, 4, 0, 0};
        int[] highest = {3, 7, 7, 11, 14};
        FallingObject enemy = new FallingObject();
        for (int d = 0; d < distances.length; d++) {
            int min = 99;
            int max = -1;
            for (int i = 0; i < 500; i++) {
                enemy.spawn(0, 1.5f, 0, -0.008f, distances[d]);
                min = Math.min(min, enemy.kind);
                max = Math.max(max, enemy.kind);
            }
            assertEquals(lowest[d], min);
            assertEquals(highest[d], max);
        }
    }

    @Test
    public void anEnemyFallsEveryTwentyFrames() {
        // Enemy 0 waits parked at y -11 until frame 19 and then enters at 1.5. Enemy 1 enters 20
        // frames later, when enemy 0 has already fallen below 1.5.
        newRound();
        Phone.frames(game, 18);
        assertEquals(-11, game.fallingEnemies[0].posY, 0);
        Phone.frames(game, 1);
        assertEquals(1.5f, game.fallingEnemies[0].posY, 0);
        assertEquals(-11, game.fallingEnemies[1].posY, 0);
        Phone.frames(game, 20);
        assertEquals(1.5f, game.fallingEnemies[1].posY, 0);
        assertTrue(game.fallingEnemies[0].posY < 1.5f);
    }

    @Test
    public void pickupsFallEveryThousandFramesAndStockAPowerOrHealth() {
        newRound();
        // One frame takes frameCount from 999 to 1000, which drops a pickup in near y 1.2.
        game.controller.frameCount = 999;
        Phone.frames(game, 1);
        assertEquals(1.2f, game.pickup.posY, 0.01f);

        // A kind 1 pickup at the centre is picked up within one frame: powers[1] goes up by one
        // and the pickup is parked.
        game.pickup.spawn(0, 0, 0, 0, 0);
        game.pickup.kind = 1;
        Phone.frames(game, 1);
        assertEquals(1, game.ship.powers[1]);
        assertEquals(-100, game.pickup.posX, 0);

        // A kind 3 pickup adds 2 health: 122 becomes 124.
        GameState.health = 122;
        game.pickup.spawn(0, 0, 0, 0, 0);
        game.pickup.kind = 3;
        Phone.frames(game, 1);
        assertEquals(124, GameState.health);
    }

    @Test
    public void aStockedWeaponHitsHarderForItsTime() {
        newRound();
        // With nothing in stock the tap does nothing. With 2 in stock, two taps start weapon 2 for
        // 500 frames but use only one stock.
        Phone.tap(game, 228, 208);
        assertEquals(0, game.ship.weapon);
        game.ship.powers[1] = 2;
        Phone.tap(game, 228, 208);
        Phone.tap(game, 228, 208);
        assertEquals(2, game.ship.weapon);
        assertEquals(500, game.ship.timer);
        assertEquals(1, game.ship.powers[1]);

        // Moves the ship to the centre, right under the enemy at y 0.5.
        game.pointerDragged(120, 160);
        FallingObject enemy = enemy(0, 0.5f, 0, 3);
        Phone.frames(game, 12);
        // One heavy shot takes 2 + 1 points.
        assertEquals(3, game.score);
        assertEquals(-100, enemy.posX, 0);

        // With the timer at 1, two frames run it out and the weapon goes back to 0.
        game.ship.timer = 1;
        Phone.frames(game, 2);
        assertEquals(0, game.ship.weapon);
    }

    @Test
    public void theShieldRisesAndClearsEnemiesForAllTheirPoints() {
        newRound();
        // The first tap uses one of two shield stocks; a second tap while the shield is up uses
        // none.
        game.ship.powers[2] = 2;
        Phone.tap(game, 228, 256);
        assertEquals(1, game.ship.powers[2]);
        Phone.tap(game, 228, 256);
        assertEquals(1, game.ship.powers[2]);
        // The shield clears this enemy for its full 9 points and starts sound player 1; 20 frames
        // later the shield has risen above y 1.1.
        FallingObject enemy = enemy(-0.5f, -0.2f, 0, 9);
        Phone.frames(game, 10);
        assertEquals(9, game.score);
        assertEquals(-100, enemy.posX, 0);
        assertTrue(sounds.contains("1 start"));
        Phone.frames(game, 20);
        assertTrue(game.shield.posY > 1.1f);
    }

    @Test
    public void theLevelRisesEveryThreeThousandFramesWithItsBanner() {
        newRound();
        // Frame 2999 is still level 1; frame 3000 raises the level to 2 and starts the banner,
        // which has counted down within 50 frames.
        game.controller.frameCount = 2998;
        Phone.frames(game, 1);
        assertEquals(1, game.level);
        Phone.frames(game, 1);
        assertEquals(2, game.level);
        assertTrue(game.levelBannerFrames > 0);
        Phone.frames(game, 50);
        assertTrue(game.levelBannerFrames <= 0);
    }

    @Test
    public void pauseKeepsTheRoundForContinue() {
        newRound();
        game.score = 42;
        // The pause button stops music player 0; continue at 162,216 starts it again and keeps the
        // score.
        Phone.tap(game, 222, 24);
        assertEquals(GameState.STATE_PAUSED, GameState.gameState);
        assertTrue(sounds.contains("0 stop"));
        Phone.frames(game, 1);
        sounds.clear();
        Phone.tap(game, 162, 216);
        assertEquals(GameState.STATE_RUNNING, GameState.gameState);
        assertEquals(42, game.score);
        assertTrue(sounds.contains("0 start"));

        // hideNotify pauses a running round but leaves the home menu as it is. On the pause
        // screen, 78,216 switches sound and 120,216 goes home.
        game.hideNotify();
        assertEquals(GameState.STATE_PAUSED, GameState.gameState);
        Phone.tap(game, 78, 216);
        assertFalse(GameState.soundEnabled);
        Phone.tap(game, 120, 216);
        assertEquals(GameState.STATE_HOMEPAGE, GameState.gameState);
        game.hideNotify();
        assertEquals(GameState.STATE_HOMEPAGE, GameState.gameState);
    }

    @Test
    public void retryStartsAFreshRound() {
        newRound();
        // Retry at 162,216 resets the score to 0, health to 124 and the level to 1; 120,216 on
        // game over goes home.
        game.score = 42;
        GameState.health = -3;
        game.level = 4;
        GameState.gameState = GameState.STATE_GAME_OVER;
        Phone.frames(game, 1);
        Phone.tap(game, 162, 216);
        assertEquals(GameState.STATE_RUNNING, GameState.gameState);
        assertEquals(0, game.score);
        assertEquals(124, GameState.health);
        assertEquals(1, game.level);

        GameState.gameState = GameState.STATE_GAME_OVER;
        Phone.tap(game, 120, 216);
        assertEquals(GameState.STATE_HOMEPAGE, GameState.gameState);
    }

    @Test
    public void theBestScoreIsKeptInTheRecordStore() {
        // The stores were cleared, so the best score starts at 0. After a round that scores 3 it
        // is 3, and a new canvas reads 3 back from the record store.
        assertEquals(0, game.highScore);
        newRound();
        enemy(0, 0.5f, 0, 3);
        Phone.frames(game, 20);
        assertEquals(3, game.highScore);

        GameCanvas restarted = new GameCanvas(Phone.midlet);
        assertEquals(3, restarted.highScore);
    }

    @Test
    public void soundLoopsWithARoundOnlyWhenSwitchedOn() {
        newRound();
        // A round started with sound on sets player 0 to loop endlessly (-1) and starts it. With
        // sound off a new round stops it instead, and the hit sound on player 2 is never started.
        assertTrue(sounds.contains("0 setLoopCount -1"));
        assertTrue(sounds.contains("0 start"));
        sounds.clear();
        GameState.soundEnabled = false;
        newRound();
        assertFalse(sounds.contains("0 start"));
        assertTrue(sounds.contains("0 stop"));
        enemy(0, 0.5f, 0, 1);
        Phone.frames(game, 12);
        assertFalse(sounds.contains("2 start"));
    }
}
