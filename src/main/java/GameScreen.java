/*
 * Draws each screen of a small shooter game and handles pointer input for it, choosing both by the
 * shared GameState.gameState value. Positions use normalized coordinates from -1 to 1 with y
 * pointing up, and toPixelX/toPixelY turn them into pixels. render advances frameCount, which also
 * times the splash, enemy waves, pickups and levels. In the running state renderGame draws and
 * then calls updateGame, so game logic advances once per rendered frame. Pointer handlers store
 * the highlighted item in game.selection and act only on touchType 2, then clear it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen {

    /**
     * Canvas that holds the images, entity arrays, score, level and selection read and written
     * here. It also provides sound playback, resetGame, saveRecord and exit.
     */
    GameCanvas game;
    /**
     * Counts render calls and is never reset in this class, so splash timing, animation parity and
     * the spawn and level intervals all follow total frames, menus included.
     */
    int frameCount = 0;

    GameScreen(GameCanvas game) {
        this.game = game;
    }

    /**
     * Scales a pixel width to the normalized span, where the full screen width is 2 units.
     */
    float toNormX(int width) {
        return (width / GameState.gameWidth) * 2f;
    }

    /**
     * Converts the normalized point to pixels and anchors the image by its center, so x and y are
     * where the middle of the image lands.
     */
    void drawImageAt(Graphics g, Image img, float x, float y) {
        g.drawImage(img, toPixelX(x), toPixelY(y), Graphics.VCENTER | Graphics.HCENTER);
    }

    public void render(Graphics g) {
        // Incremented before branching, so updateGame never sees frameCount equal to 0 and its
        // modulo checks fire at 1000, 3000 and so on.
        frameCount++;
        switch (GameState.gameState) {
            case GameState.STATE_SPLASH:
                drawImageAt(g, game.studioLogo, 0, 0);
                // The splash stays for frameCount 1 to 80, and the 81st render moves to the menu.
                if (frameCount > 80) {
                    GameState.gameState = GameState.STATE_HOMEPAGE;
                }
                break;

            // Both states share one popup. renderOptions picks the title and the continue or retry
            // image by checking the state again.
            case GameState.STATE_PAUSED:
            case GameState.STATE_GAME_OVER:
                renderOptions(g);
                break;

            case GameState.STATE_HOMEPAGE:
                renderMainMenu(g);
                break;

            case GameState.STATE_RUNNING:
                renderGame(g);
                break;

            case GameState.STATE_HELP:
            case GameState.STATE_ABOUT:
                renderCredits(g);
                break;

            // The results screen is drawn here but its touches go to handleCreditsPointer, because
            // it uses the same back button and selection value 100.
            case GameState.STATE_HIGHSCORE:
                renderResults(g);
                break;
        }
    }

    public boolean handlePointer(int touchType, int x, int y) {
        // STATE_SPLASH has no case, so touches during the splash are ignored.
        switch (GameState.gameState) {
            case GameState.STATE_PAUSED:
            case GameState.STATE_GAME_OVER:
                handleOptionsPointer(touchType, x, y);
                break;

            case GameState.STATE_HOMEPAGE:
                handleMainMenuPointer(touchType, x, y);
                break;

            case GameState.STATE_RUNNING:
                handleGamePointer(touchType, x, y);
                break;

            case GameState.STATE_HELP:
            case GameState.STATE_HIGHSCORE:
            case GameState.STATE_ABOUT:
                handleCreditsPointer(touchType, x, y);
                break;
        }
        return true;
    }

    void renderMainMenu(Graphics g) {

        // menuX is the left column for the four menu buttons. soundX is the right column, shared
        // by the sound toggle and exit.
        float menuX = -0.75f;
        float soundX = 0.85f;

        // -------- Background --------
        drawImageAt(g, game.splashImage, 0, 0);

        // -------- Buttons --------
        drawImageAt(g, game.newGameButton, menuX, 0.1f);
        // Rows step 0.25 down from 0.1, giving y values -0.15, -0.4 and -0.65.
        // handleMainMenuPointer tests the same centers.
        drawImageAt(g, game.helpButton, menuX, 0.1f - (1 * 0.25f));
        drawImageAt(g, game.aboutButton, menuX, 0.1f - (2 * 0.25f));
        drawImageAt(g, game.highScoreButton, menuX, 0.1f - (3 * 0.25f));

        // -------- Sound icon --------
        if (GameState.soundEnabled) {
            // Index 0 is shown while sound is on and index 1 while it is off.
            drawImageAt(g, game.soundIcons[0], soundX, -0.56f);
        } else {
            drawImageAt(g, game.soundIcons[1], soundX, -0.56f);
        }

        // -------- Exit --------
        drawImageAt(g, game.exitImage, soundX, -0.85f);

        // -------- Selection --------
        switch (game.selection) {
            // game.selection holds the highlighted item: 1-4 are the menu buttons top to bottom, 5 is
            // sound, 6 is exit. These numbers must match handleMainMenuPointer.
            case 1:
                drawImageAt(g, game.bigSelection, menuX, 0.1f);
                break;

            case 2:
                drawImageAt(g, game.bigSelection, menuX, 0.1f - (1 * 0.25f));
                break;

            case 3:
                drawImageAt(g, game.bigSelection, menuX, 0.1f - (2 * 0.25f));
                break;

            case 4:
                drawImageAt(g, game.bigSelection, menuX, 0.1f - (3 * 0.25f));
                break;

            case 5:
                drawImageAt(g, game.smallSelection, soundX, -0.56f);
                break;

            case 6:
                drawImageAt(g, game.smallSelection, soundX, -0.85f);
                break;
        }
    }

    boolean handleMainMenuPointer(int touchType, int x, int y) {

        // Cleared on every event, so a touch outside all buttons also removes the highlight.
        game.selection = 0;
        float menuX = -0.75f;

        // Half sizes of the new-game button serve as the hit box for every item. The int division
        // happens before the value is widened to float.
        float bw = game.newGameButton.getWidth() / 2;
        float bh = game.newGameButton.getHeight() / 2;
        int touchSize = 5;

        // -------- Touch detection --------
        if (overlaps(toPixelX(menuX), toPixelY(0.10f), bw, bh, x, y, touchSize))
            game.selection = 1;

        // The tests run in order, so if two boxes overlap the later item wins.
        if (overlaps(toPixelX(menuX), toPixelY(0.10f - 0.25f), bw, bh, x, y, touchSize))
            game.selection = 2;

        if (overlaps(toPixelX(menuX), toPixelY(0.10f - 0.50f), bw, bh, x, y, touchSize))
            game.selection = 3;

        if (overlaps(toPixelX(menuX), toPixelY(0.10f - 0.75f), bw, bh, x, y, touchSize))
            game.selection = 4;

        // The sound and exit boxes use half of bw, so they are narrower than the menu buttons.
        if (overlaps(toPixelX(0.85f), toPixelY(-0.56f), bw / 2, bh, x, y, touchSize))
            game.selection = 5;

        if (overlaps(toPixelX(0.85f), toPixelY(-0.85f), bw / 2, bh, x, y, touchSize))
            game.selection = 6;

        // -------- Release --------
        if (touchType == 2) {
            // touchType 2 is the release. Other types only move the highlight, so a press can be
            // slid off a button without triggering it.
            switch (game.selection) {

                case 1: // Start
                    if (GameState.soundEnabled)
                        game.loopSound(0);
                    else
                        game.stopSounds();

                    GameState.gameState = GameState.STATE_RUNNING;
                    // The state is set before resetGame, so the next render already runs the new
                    // game.
                    game.resetGame();
                    break;

                case 2:
                    GameState.gameState = GameState.STATE_HELP;
                    break;

                case 3:
                    GameState.gameState = GameState.STATE_ABOUT;
                    break;

                case 4:
                    GameState.gameState = GameState.STATE_HIGHSCORE;
                    break;

                case 5: // Sound toggle
                    // Only flips the flag. Music is started or stopped the next time a game is
                    // entered or resumed.
                    GameState.soundEnabled = !GameState.soundEnabled;
                    break;

                case 6: // Exit
                    game.exit();
                    break;
            }
            game.selection = 0;
        }

        return true;
    }

    void renderOptions(Graphics g) {

        // Background
        drawImageAt(g, game.gameBgImage, 0, 0);

        // Popup
        drawImageAt(g, game.bigPopup, 0, -0.25f);

        // Title
        if (GameState.gameState == GameState.STATE_PAUSED)
            drawImageAt(g, game.gamePausedImage, 0, 0.55f);
        else
            drawImageAt(g, game.gameOverImage, 0, 0.55f);

        // SCORE TEXT
        drawImageAt(g, game.newScoreText, -0.30f, 0.32f);

        // Score box
        drawImageAt(g, game.scoreBox, 0.25f, 0.30f);

        // Score number (centered)
        int scoreLength = ("" + game.score).length();
        // Centers the number on the box at x 0.25. For example, score 123 with a 16-px digit on a
        // 240-px screen gives toNormX(8) ≈ 0.067, times 3 = 0.2, so the first digit is placed at
        // 0.15.
        float scoreBoxWidth = toNormX(game.fontDigits[0].getWidth() / 2) * scoreLength;
        float startScoreX = 0.25f - scoreBoxWidth / 2;

        drawNumber(g, game.score, startScoreX, 0.30f);

        // BEST SCORE TEXT
        drawImageAt(g, game.bestScoreText, -0.30f, 0.12f);

        // Best score box
        drawImageAt(g, game.scoreBox, 0.25f, 0.10f);

        // Best score number (centered)
        int bestLength = ("" + game.highScore).length();
        // Same centering as the score, but driven by the digit count of the high score.
        float bestBoxWidth = toNormX(game.fontDigits[0].getWidth() / 2) * bestLength;
        float startBestX = 0.25f - bestBoxWidth / 2;

        drawNumber(g, game.highScore, startBestX, 0.10f);

        // Bottom buttons

// Sound (left)
            if (GameState.soundEnabled)
                drawImageAt(g, game.soundIcons[0], -0.35f, -0.35f);
            else
                drawImageAt(g, game.soundIcons[1], -0.35f, -0.35f);

// Menu (center)
            drawImageAt(g, game.menuImage, 0f, -0.35f);

// Play / Continue (right)
            if (GameState.gameState == GameState.STATE_PAUSED)
                drawImageAt(g, game.continueImage, 0.35f, -0.35f);
            else drawImageAt(g, game.retryImage, 0.35f, -0.35f);

// Selection
            switch (game.selection) {
                // On this screen the numbers mean sound, menu and continue or retry. They are set
                // by handleOptionsPointer and differ from the main-menu meanings.
                case 1:
                    drawImageAt(g, game.smallSelection, -0.35f, -0.35f);
                    break;

                case 2:
                    drawImageAt(g, game.smallSelection, 0f, -0.35f);
                    break;

                case 3:
                    drawImageAt(g, game.smallSelection, 0.35f, -0.35f);
                    break;
            }
    }

    boolean handleOptionsPointer(int touchType, int x, int y) {

        game.selection = 0;

        // All three hit boxes are taken from the high-score button, with the width halved.
        float bw = game.highScoreButton.getWidth() / 2;
        float bh = game.highScoreButton.getHeight() / 2;
        int touchSize = 5;

        // -------- Touch detection --------
        if (overlaps(toPixelX(-0.35f), toPixelY(-0.35f), bw / 2, bh, x, y, touchSize))
            game.selection = 1;   // sound

        if (overlaps(toPixelX(0.00f), toPixelY(-0.35f), bw / 2, bh, x, y, touchSize))
            game.selection = 2;   // menu

        if (overlaps(toPixelX(0.35f), toPixelY(-0.35f), bw / 2, bh, x, y, touchSize))
            game.selection = 3;   // play / continue

        // -------- Release --------
        if (touchType == 2) {
            switch (game.selection) {

                case 1: // Sound toggle
                    GameState.soundEnabled = !GameState.soundEnabled;
                    break;

                case 2: // Menu
                    // Returns to the menu without resetting. Starting from the menu then calls
                    // resetGame.
                    GameState.gameState = GameState.STATE_HOMEPAGE;
                    break;

                case 3: // Play / Continue
                    // Pausing keeps the game as it was, so continue just resumes. After game over,
                    // retry resets first.
                    if (GameState.gameState == GameState.STATE_PAUSED) {
                        if (GameState.soundEnabled)
                            game.loopSound(0);
                        else
                            game.stopSounds();

                        GameState.gameState = GameState.STATE_RUNNING;
                    } else {
                        if (GameState.soundEnabled)
                            game.loopSound(0);
                        else
                            game.stopSounds();

                        game.resetGame();
                        GameState.gameState = GameState.STATE_RUNNING;
                    }
                    break;
            }

            game.selection = 0;
        }

        return true;
    }

    void renderCredits(Graphics g) {

        // Background
        drawImageAt(g, game.gameBgImage, 0, 0);

        // Popup
        drawImageAt(g, game.bigPopup, 0, -0.25f);

        // Title image (Help / About)
        if (GameState.gameState == GameState.STATE_HELP) {
            // The two checks are independent, and only the one matching the current state draws.
            drawImageAt(g, game.helpImage, 0, 0.55f);
            drawImageAt(g, game.helpText, 0, 0);
        }

        if (GameState.gameState == GameState.STATE_ABOUT) {
            drawImageAt(g, game.aboutUsImage, 0, 0.55f);
            drawImageAt(g, game.aboutText, 0, 0);
        }

        // Back button
        drawImageAt(g, game.backImage, 0.85f, -0.85f);

        // Selection highlight
        if (game.selection == 100) {
            // 100 marks the back button, kept apart from the 1–6 used by the menus.
            drawImageAt(g, game.smallSelection, 0.85f, -0.85f);
        }
    }


    boolean handleCreditsPointer(int touchType, int x, int y) {

        game.selection = 0;

        // BACK button touch area
        if (overlaps(
                toPixelX(0.85f),
                toPixelY(-0.85f),
                game.backImage.getWidth() / 2,
                game.backImage.getHeight() / 2,
                x, y, 5f)) {
            // Uses the back image's own half size plus 5 px as its hit box.
            game.selection = 100;
        }

        // Release action
        if (touchType == 2) {
            // Only value 100 acts. Any release elsewhere just clears the selection.
            switch (game.selection) {
                case 100: // Back
                    GameState.gameState = GameState.STATE_HOMEPAGE;
                    break;
            }
            game.selection = 0;
        }

        return true;
    }

    void renderResults(Graphics g) {

        // Background
        drawImageAt(g, game.gameBgImage, 0, 0);

        // Popup
        drawImageAt(g, game.bigPopup, 0, 0);

        // Highscore box (center)
        drawImageAt(g, game.highScoreButton, 0, 0.3f);

        // Highscore number (center)
        int length = ("" + game.highScore).length();
        // Same digit-count centering as renderOptions, here around x 0.
        float boxWidth = toNormX(game.fontDigits[0].getWidth() / 2) * length;
        float startX = 0f - boxWidth / 2;

        drawNumber(g, game.highScore, startX, 0f);

        // BACK button (bottom right)
        drawImageAt(g, game.backImage, 0.85f, -0.85f);

        // Selection (if pressed)
        if (game.selection == 100) {
            drawImageAt(g, game.smallSelection, 0.85f, -0.85f);
        }
    }

    boolean handleGamePointer(int touchType, int x, int y) {

        // PAUSE
        if (touchType == 2) {
            // Pause triggers only on release. There is no return, so the power buttons and the
            // ship move below are still checked for the same touch.
            if (overlaps(toPixelX(0.85f), toPixelY(0.85f),
                    game.pauseImage.getWidth() * 0.5f,
                    game.pauseImage.getHeight() * 0.5f,
                    x, y, 5)) {
                GameState.gameState = GameState.STATE_PAUSED;
                game.stopSounds();
            }

            // Power / weapon buttons
            for (int t = 0; t < 3; t++) {
                // Buttons sit at x 0.9 and y 0, -0.3, -0.6, matching renderGame. They respond only
                // while that power has at least one charge.
                if (game.ship.powers[t] > 0 &&
                        overlaps(
                                toPixelX(0.9f),
                                toPixelY(0f - t * 0.3f),
                                game.powerImages[0].getWidth() * 0.5f,
                                game.powerImages[0].getHeight() * 0.5f,
                                x, y, 5)) {

                    // The two weapons spend a charge only when not already active. They set the
                    // weapon to 1 or 2 for 500 frames, which updateGame counts down.
                    if (t == 0 && game.ship.weapon != 1) {
                        game.ship.powers[t]--;
                        game.ship.weapon = t + 1;
                        game.ship.timer = 500;
                    }
                    if (t == 1 && game.ship.weapon != 2) {
                        game.ship.powers[t]--;
                        game.ship.weapon = t + 1;
                        game.ship.timer = 500;
                    }
                    // The third power works only while the shield is parked above the top (posY >
                    // 1.1). It relaunches it from the bottom at -1.1, rising 0.05 per update.
                    if (game.shield.posY > 1.1 && t == 2) {
                        game.ship.powers[t]--;
                        game.shield.spawn(
                                0, -1.1f, 0, 0.05f, 0);
                    }
                }
            }
        }

        // Move player
        if (pixelToNormY(y) < 0.80f) {
            // The ship follows every touch type, including presses and drags. Touches above 0.8,
            // the strip with the pause button, are ignored. The power buttons lie below that line,
            // so tapping one also moves the ship there.
            game.ship.posX = pixelToNormX(x);
            game.ship.posY = pixelToNormY(y);
        }

        return true;
    }


    void spawnSmoke(float x, float y) {
        // Counts every free slot seen, and spawning stops once 30 have been used.
        int spawned = 0;

        for (int i = 0; i < game.smokePuffs.length; i++) {
            // A puff whose posX is below -10 counts as a free slot.
            if (game.smokePuffs[i].posX < -10) {
                if (spawned < 30) {
                    // Each velocity component is random within (-0.01, 0.01).
                    game.smokePuffs[i].spawn(
                            x,
                            y,
                            1f,
                            ((randomSign() ? GameState.random.nextFloat() : -GameState.random.nextFloat()) * 0.01f),
                            ((randomSign() ? GameState.random.nextFloat() : -GameState.random.nextFloat()) * 0.01f),
                            1f
                    );
                }
                spawned++;
            }
        }
    }

    void spawnEnemy() {
        for (int i = 0; i < game.fallingEnemies.length; i++) {
            // Reuses the first enemy slot below -1.5. The break limits this to one enemy per call,
            // and no enemy appears if no slot is free.
            if (game.fallingEnemies[i].posY < -1.5) {
                // Starts at a random x in (-1, 1) just above the top at 1.5, falling at 0.008,
                // with the current frameCount as the last argument.
                game.fallingEnemies[i].spawn(
                        (randomSign() ? GameState.random.nextFloat() : -GameState.random.nextFloat()), 1.5f, 0, -0.008f, frameCount);
                break;
            }
        }
    }

    void updateGame() {

        for (int i = 0; i < game.fallingEnemies.length; i++) {
            // Only enemies still above -1.5 are advanced. Parked ones at -100 stay put until
            // spawnEnemy reuses them.
            if (game.fallingEnemies[i].posY > -1.5f)
                game.fallingEnemies[i].update();

            if (GameState.gameState == GameState.STATE_GAME_OVER)
                game.stopSounds();

        }

        // Levels rise every 3000 frames and arm a 50-frame banner.
        if (frameCount % 3000 == 0) {
            game.level++;
            game.levelBannerFrames = 50;
        }
        // Decremented every frame and allowed to go negative. renderGame draws the banner only
        // while it is above 0.
        game.levelBannerFrames--;
        if (frameCount % 1000 == 0) {
            // Every 1000 frames one pickup drops from y 1.2. It moves sideways at 0.005 to 0.009
            // (5 plus nextInt(5), divided by 1000) and falls at 0.008.
            game.pickup.spawn(
                    (randomSign() ? GameState.random.nextFloat() : -GameState.random.nextFloat()),
                    1.2f,
                    (5 + GameState.random.nextInt(5)) / 1000.0f,
                    -0.008f,
                    0);
            // Kinds 0–2 add a charge to the matching power, and kind 3 restores health.
            game.pickup.kind = GameState.random.nextInt(4);
            System.out.println(game.pickup.kind + "  ~~~!!!!!!~~~~~~~ " + game.pickup.posX + "  ~~~~~!!!!!!!1~~~~~ " + game.pickup.posY);

        }
        // One spawn attempt every 20 frames.
        if (frameCount % 20 == 0)
            spawnEnemy();

        //Update all smoke
        for (int i = 0; i < game.smokePuffs.length; i++) {
            // Puffs outside the ±1.5 square are no longer updated, which leaves them parked.
            if (game.smokePuffs[i].posY > -1.5 && game.smokePuffs[i].posY < 1.5) {
                if (game.smokePuffs[i].posX > -1.5 && game.smokePuffs[i].posX < 1.5) {
                    game.smokePuffs[i].update();
                }

            }
        }

        //Update all shots
        int shotsSpawned = 0;
        // Slots outside the area are reused. At most one new shot is fired every second frame,
        // from the player's position, carrying the weapon as its points.
        for (int i = 0; i < game.shots.length; i++) {
            if (game.shots[i].posY > -1.5 && game.shots[i].posY < 1.1
                    && game.shots[i].posX > -1.5 && game.shots[i].posX < 1.5) {
                game.shots[i].update();
            } else {
                if (shotsSpawned == 0 && frameCount % 2 == 0) {
                    // A new shot copies the ship's velocity and stores the weapon as its points.
                    // renderGame and the damage step both read that value.
                    game.shots[i].spawn(game.ship.posX, game.ship.posY, game.ship.velX, game.ship.velY, game.ship.weapon);
                    shotsSpawned++;
                }
            }
        }

        // Shots against falling enemies

        for (int i = 0; i < game.fallingEnemies.length; i++) {
            if (game.fallingEnemies[i].posY > -1.5 && game.fallingEnemies[i].posY < 1.5) {
                if (game.fallingEnemies[i].posX > -1.5 && game.fallingEnemies[i].posX < 1.5) {
                    for (int j = 0; j < game.shots.length; j++) {
                        // Only shots below 1.0 can hit, which is tighter than the 1.1 limit used
                        // when updating shots.
                        if (game.shots[j].posY > -1.5 && game.shots[j].posY < 1.0) {
                            if (game.shots[j].posX > -1.5 && game.shots[j].posX < 1.5) {
                                // Enemy kinds 5 and up use 0.4 of their own width as the hit
                                // extent. Lower kinds use 0.9 of the height of kind 0's first
                                // frame.
                                float boxSize = game.enemyFrames[game.fallingEnemies[i].kind][0].getWidth() * 0.4f;
                                if (game.fallingEnemies[i].kind < 5) {
                                    boxSize = game.enemyFrames[0][0].getHeight() * 0.9f;
                                }
                                // The shot is the box, with half size 0.4 of the bullet width. The
                                // enemy center is the point, and boxSize is added to both half
                                // sizes.
                                if (overlaps(toPixelX(game.shots[j].posX),
                                        toPixelY(game.shots[j].posY),
                                        game.bulletImages[0].getWidth() * 0.4f,
                                        game.bulletImages[0].getWidth() * 0.4f,
                                        toPixelX(game.fallingEnemies[i].posX),
                                        toPixelY(game.fallingEnemies[i].posY),
                                        boxSize)) {
                                    // Damage and score gain are points + 1, so weapons 0, 1 and 2
                                    // deal 1, 2 and 3. An enemy with 3 points needs three plain
                                    // shots or one weapon-2 shot.
                                    game.fallingEnemies[i].points -= game.shots[j].points + 1;
                                    game.score += game.shots[j].points + 1;
                                    if (game.fallingEnemies[i].points <= 0) {
                                        game.playSound(2);
                                        spawnSmoke(game.fallingEnemies[i].posX, game.fallingEnemies[i].posY);
                                        // Parking at -100 puts the enemy outside every bounds
                                        // check, so it is no longer drawn or updated and
                                        // spawnEnemy can reuse it.
                                        game.fallingEnemies[i].posY = game.fallingEnemies[i].posX = -100;
                                        game.fallingEnemies[i].velY = game.fallingEnemies[i].velX = 0;
                                    }
                                    // A posX of -10 fails the bounds test, so this shot cannot hit
                                    // another enemy in this loop and its slot refires on a later
                                    // frame.
                                    game.shots[j].posX = -10;
                                }
                            }
                        }
                    }
                }
            }
        }
        if (game.pickup.posY > -1.5 && game.pickup.posY < 1.5) {
            if (game.pickup.posX > -1.5 && game.pickup.posX < 1.5) {
                // Uses a ship box of 0.4 of the ship width, widened by the full width of a power
                // image.
                if (overlaps(toPixelX(game.ship.posX),
                        toPixelY(game.ship.posY),
                        game.userImages[0].getWidth() * 0.4f,
                        game.userImages[0].getWidth() * 0.4f,
                        toPixelX(game.pickup.posX),
                        toPixelY(game.pickup.posY),
                        game.powerImages[0].getWidth())) {
                    // Parking the pickup ends its drawing and collision checks until the next
                    // timed spawn.
                    game.pickup.posX = game.pickup.posY = -100;
                    if (game.pickup.kind < 3)
                        game.ship.powers[game.pickup.kind]++;
                    else {
                        GameState.health += 5;
                        // Health is capped at 124. The health bar draws 2 px per point, so the bar
                        // is at most 248 px wide.
                        if (GameState.health > 124) {
                            GameState.health = 124;
                        }
                    }

                }
            }
        }

        // The pickup is moved here directly. It bounces between x = -1 and 1 by flipping the sign
        // of velX while it keeps falling.
        game.pickup.posX += game.pickup.velX;
        game.pickup.posY += game.pickup.velY;
        if (game.pickup.posX > 1)
            game.pickup.velX = -Math.abs(game.pickup.velX);
        if (game.pickup.posX < -1)
            game.pickup.velX = Math.abs(game.pickup.velX);

        // Always updated once per frame. While below 1.2 it is updated a second time, so an active
        // shield moves two steps per frame.
        game.shield.update();
        if (game.shield.posY < 1.2) {

            game.shield.update();
            for (int i = 0; i < game.fallingEnemies.length; i++) {
                if (game.fallingEnemies[i].posY > -1.5 && game.fallingEnemies[i].posY < 1.5) {
                    if (game.fallingEnemies[i].posX > -1.5 && game.fallingEnemies[i].posX < 1.5) {
                        // check intersection
                        if (overlaps(
                                toPixelX(game.shield.posX),
                                toPixelY(game.shield.posY),
                                game.shieldImages[0].getWidth() * 0.5f,
                                game.shieldImages[0].getWidth() * 0.4f,
                                toPixelX(game.fallingEnemies[i].posX),
                                toPixelY(game.fallingEnemies[i].posY),
                                game.enemyFrames[game.fallingEnemies[i].kind][0].getWidth() * 0.4f)) {
                            game.playSound(1);
                            // A shield hit awards the enemy's remaining points, rather than points
                            // per shot.
                            game.score += game.fallingEnemies[i].points;
                            game.fallingEnemies[i].points = 0;
                            spawnSmoke(game.fallingEnemies[i].posX, game.fallingEnemies[i].posY);
                            game.fallingEnemies[i].posY = game.fallingEnemies[i].posX = -100;
                            game.fallingEnemies[i].velY = game.fallingEnemies[i].velX = 0;
                        }
                    }
                }
            }
        }
        // The weapon lasts while the timer runs, then falls back to 0.
        if (game.ship.timer > 0) {
            // The weapon resets only on the frame after the timer reaches 0, so a timer of 500
            // keeps the weapon for 501 frames.
            game.ship.timer--;
        } else {
            game.ship.weapon = 0;
        }

        // Compared every frame, so the record follows the score while it climbs.
        if (game.score > game.highScore) {
            game.highScore = game.score;
            // saveRecord is called each time the high score rises, with the new score.
            game.saveRecord(game.score, 0);
        }
    }

    void renderGame(Graphics g) {
        // Draw falling enemies
        for (int i = 0; i < game.fallingEnemies.length; i++) {
            if (game.fallingEnemies[i].posY > -1.5 && game.fallingEnemies[i].posY < 1.5) {
                // Only y is checked here. frameCount parity alternates between two animation
                // frames per kind.
                drawImageAt(g, game.enemyFrames[game.fallingEnemies[i].kind][frameCount % 2], game.fallingEnemies[i].posX, game.fallingEnemies[i].posY);
            }
        }

        for (int i = 0; i < game.smokePuffs.length; i++) {
            if (game.smokePuffs[i].posX > -1.5 && game.smokePuffs[i].posX < 1.5 && game.smokePuffs[i].posY > -1.5 && game.smokePuffs[i].posY < 1.5) {
                // smokeIndex picks the puff image.
                drawImageAt(g, game.smokeImages[game.smokePuffs[i].smokeIndex], game.smokePuffs[i].posX, game.smokePuffs[i].posY);
            }
        }

        for (int i = 0; i < game.shots.length; i++) {
            if (game.shots[i].posX > -1.5 && game.shots[i].posX < 1.5) {
                if (game.shots[i].posY > -1.5 && game.shots[i].posY < 1.5) {

                    // points holds the weapon at spawn. Weapon 1 is drawn as a pair of bullets
                    // 0.005 apart, weapon 2 uses its own image, and weapon 0 uses a single bullet.
                    if (game.shots[i].points == 1) {
                        // double bullet
                        drawImageAt(g, game.bulletImages[game.shots[i].kind], game.shots[i].posX - 0.005f, game.shots[i].posY);
                        drawImageAt(g, game.bulletImages[game.shots[i].kind], game.shots[i].posX + 0.005f, game.shots[i].posY);
                    } else if (game.shots[i].points == 2) {
                        drawImageAt(g, game.bulletImage2, game.shots[i].posX, game.shots[i].posY);
                    } else {
                        drawImageAt(g, game.bulletImages[game.shots[i].kind], game.shots[i].posX, game.shots[i].posY);
                    }
                }
            }
        }

        // The pickup is drawn only within ±1 in y, while it can still be collected anywhere within
        // ±1.5.
        if (game.pickup.posY < 1 && game.pickup.posY > -1) {
            drawImageAt(g, game.powerImages[ game.pickup.kind], game.pickup.posX, game.pickup.posY);
        }

        // Draw user
        drawImageAt(g, game.userImages[frameCount % 2], game.ship.posX, game.ship.posY);

        // Draw shield
        if (game.shield.posY < 1.2) {
            // Same 1.2 limit that updateGame uses to decide whether the shield is active.
            drawImageAt(g, game.shieldImages[frameCount % 2], game.shield.posX, game.shield.posY);
        }

        // Draw Score Text
        drawImageAt(g, game.scoreText, -0.9f, 0.9f);

        // Draw score number
        drawNumber(g, game.score, -0.75f, 0.9f);

        // Draw level text
        drawImageAt(g, game.levelText, -0.9f, 0.75f);

        // Draw level number
        drawNumber(g, game.level, -0.75f, 0.75f);

        // Draw level banner
        if (game.levelBannerFrames > 0) {
            drawImageAt(g, game.levelUpImage, 0, 0);
        }
//pause Image
        drawImageAt(g, game.pauseImage, 0.85f, 0.85f);
        drawImageAt(g, game.lifeBarImage, 0f, 0.90f);
        System.out.println("M.Plife================         " + GameState.health);
        g.setColor(255, 0, 0);
        // Red bar with its left edge at x -0.28 and its top at y 0.93, 16 px tall and 2 px per
        // health point. For example, health 124 draws 248 px.
        g.fillRect(toPixelX(-0.28f), toPixelY(0.93f), 2 * GameState.health, 16);

        // Both branches draw the same image, so every power icon shows whatever its charge count.
        for (int i = 0; i < 3; i++) {
            // Draw Powerup

            if (game.ship.powers[i] > 0) {
                drawImageAt(g, game.powerImages[i], 0.9f, 0f - i * 0.3f);
            } else
                drawImageAt(g, game.powerImages[i], 0.9f, 0f - i * 0.3f);
        }

        // Logic runs after drawing, so each frame shows the state from before this frame's update.
        updateGame();

    }

    void drawNumber(Graphics g, int number, float x, float y) {
        // Digits are placed one full digit width apart, left to right, with each digit centered
        // through drawImageAt.
        float letterWidth = toNormX(game.fontDigits[0].getWidth());
        String numberText = "" + number;
        for (int i = 0; i < numberText.length(); i++) {
            int digit = numberText.charAt(i) - '0';
            // Characters that map to no digit image are skipped, such as the minus sign of a
            // negative number.
            if (digit >= 0 && digit < game.fontDigits.length) {
                drawImageAt(g, game.fontDigits[digit], x + i * letterWidth, y);
            }
        }
    }

    /**
     * Tests point (bx, by) against a box centered at (ax, ay) with half sizes aw and ah, both
     * enlarged by extentPixels. For example, ax 100, aw 10 and extent 5 accept bx 114 and reject
     * bx 116.
     */
    boolean overlaps(float ax, float ay, float aw, float ah, float bx, float by, float extentPixels) {
        aw += extentPixels;
        ah += extentPixels;
        if (Math.abs(bx - ax) > aw) {
            return false;
        }

        if (Math.abs(by - ay) > ah) {
            return false;
        }
        return true;
    }

    public boolean randomSign() {

        // nextInt can be negative, so % 2 gives -1, 0 or 1, and abs folds this to 0 or 1. The
        // method returns true for odd values.
        int value = GameState.random.nextInt();
        value = Math.abs(value % 2);
        if (value < 1) {
            return false;
        }
        return true;

    }

    int toPixelX(float x) {
        // Maps -1 to 0, 0 to gameWidth/2 and 1 to gameWidth.
        return (int) ((1f + x) * GameState.gameWidth / 2);
    }

    int toPixelY(float y) {
        // Flips y so that 1 is the top pixel row 0 and -1 is gameHeight.
        return (int) ((1f - y) * GameState.gameHeight / 2);
    }

    float pixelToNormX(float x) {
        // Inverse of toPixelX: pixel 0 gives -1 and gameWidth gives 1.
        return (x / GameState.gameWidth - 0.5f) * 2f;
    }

    float pixelToNormY(float y) {
        // Inverse of toPixelY, with the -2 factor turning downward pixels into upward normalized
        // y.
        return (y / GameState.gameHeight - 0.5f) * -2f;
    }

}
