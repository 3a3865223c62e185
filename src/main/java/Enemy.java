public class Enemy {

    float posX;
    float posY;
    float velX;
    float velY;
    int kind;
    int points;

    /**
     * Used for the player's shots, the falling pickup and the shield; kind is left as it is, so
     * it stays a valid bullet image index.
     */
    void spawn(float x, float y, float vx, float vy, int points) {
        posX = x;
        posY = y;
        velX = vx;
        velY = vy;
        this.points = points;
    }

    void update() {
        // No bounds check here, so the position keeps moving until something resets it.
        posX += velX;
        posY += velY;
    }
}
