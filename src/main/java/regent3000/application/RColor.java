package regent3000.application;

/**
 * An RGB colour; each component is 0 to 255.
 */
public class RColor {
    public final int red;
    public final int green;
    public final int blue;

    public RColor(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
}
