/*
 * Snapshot of a drag, holding the position plus the change on each axis; RCanvas.getDragEvent
 * builds one only when a change is nonzero.
 */
package regent3000.application.canvas;

public class RDragEvent {
    public final int x;
    public final int y;

    public final int xChange;
    public final int yChange;

    public RDragEvent(int xpos, int ypos, int xChg, int yChg) {
        x = xpos;
        y = ypos;

        xChange = xChg;
        yChange = yChg;
    }
}
