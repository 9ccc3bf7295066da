package regent3000.application;

import android.graphics.Canvas;

/**
 * A visual element with a position and a size, painted by RLayersManager. A new layer is visible
 * and placed at 0, 0.
 */
public abstract class RLayer {
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected boolean visible = true;

    protected RLayer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Places the top-left corner, in the coordinates of the manager's view window.
     */
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    protected void setWidthImpl(int width) {
        this.width = width;
    }

    protected void setHeightImpl(int height) {
        this.height = height;
    }

    /**
     * Draws at x, y on the canvas as it is; the manager has already moved and clipped it.
     */
    public abstract void paint(Canvas canvas);
}
