/**
 * A falling object: spawn places it, picks a kind from a range that widens with distance, and sets
 * its points and slowed fall speed. update moves it each tick and bounces it between x of -0.9 and
 * 0.9. Once it falls below -1.4 it is parked and its points are taken from the shared health.
 */
public class FallingObject {

    float posX;
    float posY;
    float velX;
    float velY;
    int kind;
    int points;

    void spawn(float x, float y, float vx, float vy, int distance) {
        posX = x;
        posY = y;
        velX = vx;
        velY = vy;
        // Kinds by distance: under 1000 gives 0-3, under 2000 gives 0-7, under 3000 only 4-7,
        // under 5000 gives 0-11, and anything higher gives 0-14.
        if (distance < 1000) {
            kind = GameState.random.nextInt(4);
        } else if (distance < 2000) {
            kind = GameState.random.nextInt(8);
        } else if (distance < 3000) {
            kind = GameState.random.nextInt(4) + 4;
        } else if (distance < 5000) {
            kind = GameState.random.nextInt(12);
        } else {
            kind = GameState.random.nextInt(15);
        }
        // Higher kinds score more but fall slower; kind 14 with velY -0.05 becomes -0.01.
        switch (kind) {
            case 0:
            case 1:
            case 2:
            case 3:

                points = 1;
                velY *= 0.9f;
                break;

            case 4:
            case 5:
            case 6:
            case 7:

                points = 2;
                velY *= 0.9f;
                break;

            case 8:
            case 9:
            case 10:
            case 11:

                points = 5;
                velY *= 0.8f;
                velX = 0.01f;
                break;

            case 12:

                points = 8;
                velY *= 0.7f;
                break;

            case 13:

                points = 13;
                velY *= 0.4f;
                break;

            case 14:

                points = 25;
                velY *= 0.2f;
                break;
        }
    }

    void update() {
        posX += velX;
        posY += velY;
        if (posX > 0.9) {
            velX = -Math.abs(velX);
        }
        if (posX < -0.9) {
            velX = Math.abs(velX);
        }
        if (posY < -1.4f) {
            posY = -100.0f;
            GameState.health -= points;
            // Zeroing points matters because the parked object stays below -1.4 and re-enters this
            // branch on every later update.
            points = 0;
            // Health may reach exactly zero without ending the game; only a negative value ends
            // it.
            if (GameState.health < 0) {
                GameState.gameState = GameState.STATE_GAME_OVER;
            }
        }
    }
}
