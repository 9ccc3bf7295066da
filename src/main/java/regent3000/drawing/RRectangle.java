package regent3000.drawing;

/**
 * Area in screen coordinates, used mainly for hit-testing touches.
 */
public class RRectangle {
    public final int x;
    public final int y;
    public final int width;
    public final int height;

    public RRectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Half-open on the right and bottom edges, e.g. x 10 and width 20 contain 10 to 29.
     */
    public boolean contains(int pointX, int pointY) {
        return pointX >= x && pointX < x + width && pointY >= y && pointY < y + height;
    }
}
