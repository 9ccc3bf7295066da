/*
 * Callback that RCanvas.myDraw invokes with graphics bound to the locked surface canvas.
 */
package regent3000.application.canvas;

import regent3000.application.RGraphics;

public interface RCanvasDrawable {
    public void draw(RGraphics graphics);
}
