public class Bullet {

    float posX;
    float posY;
    float velX;
    float velY;
    float life;
    float fullLife;
    int smokeIndex;

    /**
     * A puff starts with the given life and fades through the three smoke images as it runs down;
     * a life of 0 parks it at once.
     */
    void spawn(float x, float y, float life, float vx, float vy, float fullLife) {
        // fullLife must be above zero for any puff that still has life, since update divides by
        // it.
        posX = x;
        posY = y;
        velX = vx;
        velY = vy;
        this.life = life;
        this.fullLife = fullLife;
        smokeIndex = 0;
    }

    /**
     * A puff that has run out or left the field parks at x = -100, which frees its slot for the
     * next burst.
     */
    void update() {
        posX += velX;
        posY += velY;
        life -= 0.04f;
        if (life <= 0 || posX < -1.5f || posX > 1.5f || posY < -1.5f || posY > 1.5f) {
            // -100 is far outside the field, so a parked puff keeps failing this check on later
            // updates.
            posX = -100.0f;
            return;
        }
        // Gives 0..2 while 0 < life <= fullLife; with fullLife 1 and life 0.5, 3 * 0.5 / 1 = 1.5
        // truncates to image 1.
        smokeIndex = (int) (3 * (fullLife - life) / fullLife);
    }
}
