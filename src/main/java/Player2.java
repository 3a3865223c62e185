/**
 * Holds the ship's position, velocity, three power charges, active weapon and its frame timer.
 * reset clears the charges, weapon and timer.
 */
public class Player2 {

    float posX, posY, velX, velY;
    int powers[] = new int[3];
    int weapon;
    int timer = 0;

    void reset(float posX, float posY, float velX, float velY) {
        this.posX = posX;
        this.posY = posY;
        this.velX = velX;
        this.velY = velY;
        for (int i = 0; i < powers.length; i++) {
            powers[i] = 0;
        }
        weapon = 0;
        timer = 0;
    }
}
