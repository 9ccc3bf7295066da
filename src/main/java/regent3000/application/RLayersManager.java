package regent3000.application;

import android.graphics.Canvas;

import java.util.ArrayList;

/**
 * Paints an ordered set of layers through a view window. Layer 0 is painted last, so it lies on
 * top; append adds a layer at the bottom.
 */
public class RLayersManager {
    private final ArrayList<RLayer> layers = new ArrayList<>();

    private int viewX;
    private int viewY;
    private int viewWidth;
    private int viewHeight;

    public void append(RLayer layer) {
        layers.add(layer);
    }

    /**
     * Layers from index on move one place down.
     */
    public void insert(RLayer layer, int index) {
        layers.add(index, layer);
    }

    public void removeLayerAt(int index) {
        layers.remove(index);
    }

    /**
     * The window is given in layer coordinates; nothing is painted until it is set.
     */
    public void setViewWindow(int x, int y, int width, int height) {
        viewX = x;
        viewY = y;
        viewWidth = width;
        viewHeight = height;
    }

    /**
     * The window's top-left corner lands on destX, destY and nothing outside the window is drawn.
     * E.g. a window at 16, 0 painted at 0, 100 draws a layer at 16, 0 at 0, 100.
     */
    public void paint(Canvas canvas, int destX, int destY) {
        canvas.save();
        canvas.clipRect(destX, destY, destX + viewWidth, destY + viewHeight);
        canvas.translate(destX - viewX, destY - viewY);

        for (int index = layers.size() - 1; index >= 0; index--) {
            layers.get(index).paint(canvas);
        }

        canvas.restore();
    }
}
