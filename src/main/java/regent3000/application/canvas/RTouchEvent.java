/*
 * Coordinates of a tap, made by RCanvas.getTouchEvent when either coordinate is nonzero.
 */
package regent3000.application.canvas;

public class RTouchEvent {
    public final int x;
    public final int y;

    public RTouchEvent(int xpos, int ypos) {
        x = xpos;
        y = ypos;
    }
}
