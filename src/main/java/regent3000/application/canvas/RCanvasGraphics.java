/*
 * Implements RGraphics drawing on an Android Canvas, which RCanvas binds with setGraphics before
 * each draw callback. Every call draws with the application's single Paint, so colour and style
 * changes persist between calls. The drawing methods that return an int return the x just past
 * what they drew.
 */
package regent3000.application.canvas;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import regent3000.application.RApplication;
import regent3000.application.RColor;
import regent3000.application.RFont;
import regent3000.application.RGraphics;
import regent3000.application.RImage;
import regent3000.application.RLayersManager;

public class RCanvasGraphics extends RGraphics {
    private final RApplication application;

    /**
     * Null until setGraphics is called; drawing before that fails.
     */
    private Canvas canvas; //used only for drawing

    public RCanvasGraphics(RApplication application) {
        this.application = application;
    }

    public void setFont(RFont font) {
        super.setFont(font);
        font.set();
    }

    public int getStringWidth(String str, RFont font) {
        return font.getStringWidth(str);
    }

    public int drawString(String str, int destX, int destY) {
        Paint p = getPaint();
        // destY is taken as the top of the text, and the baseline sits text size minus 2 below it,
        // so size 20 at y 100 draws on y 118.
        canvas.drawText(str, destX, destY + p.getTextSize() - 2, p);
        return destX + getStringWidth(str);
    }

    public void fillRectangle(int destX, int destY, int width, int height) {
        Paint p = getPaint();
        // The style stays on the shared Paint for later calls.
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawRect(destX, destY, destX + width, destY + height, p);
    }

    public int drawImage(RImage image, int destX, int destY) {
        canvas.drawBitmap(image.getBitmap(), destX, destY, null);
        return destX + image.getWidth();
    }

    public int drawImage(RImage image, int destX, int destY, int srcX, int srcY, int width, int height) {
        Rect src = new Rect(srcX, srcY, srcX + width, srcY + height);
        Rect dest = new Rect(destX, destY, destX + width, destY + height);

        canvas.drawBitmap(image.getBitmap(), src, dest, null);
        return destX + width;
    }

    public void drawLayerManager(RLayersManager layerManager, int destX, int destY) {
        layerManager.paint(canvas, destX, destY);
    }

    @Override
    public void setColor(RColor color) {
        // Packs an opaque ARGB value; with components from 0 to 255, red 255, green 128 and blue 0
        // give 0xFFFF8000.
        int rgb = (0xFF << 24) | (((color.red*256 + color.green)*256 + color.blue));
        getPaint().setColor(rgb);
    }

    public void setGraphics(Canvas graphics) {
        canvas = graphics;
    }

    private Paint getPaint() {
        return application.paint;
    }
}
