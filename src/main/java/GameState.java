/*
 * Shared static game state read and written across classes: state codes 0-7 for gameState, health
 * starting at 124, sound and music flags, screen and game-area sizes, and one Random used for
 * spawning.
 */
import java.util.Random;

public class GameState {

    static final int STATE_SPLASH = 0;
    static final int STATE_PAUSED = 1;
    static final int STATE_HOMEPAGE = 2;
    static final int STATE_RUNNING = 3;
    static final int STATE_HELP = 4;
    static final int STATE_GAME_OVER = 5;
    static final int STATE_ABOUT = 6;
    static final int STATE_HIGHSCORE = 7;

    public static int health = 124;
    public static boolean soundEnabled = true;
    public static boolean musicEnabled = true;
    static int screenWidth;
    static int screenHeight;
    static float gameWidth;
    static float gameHeight;

    public static Random random = new Random();
    public static int gameState;
}
