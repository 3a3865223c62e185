import java.util.Random;

public class GameState {

    /**
     * Reset to 124 by GameCanvas.resetGame at the start of each game.
     */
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
