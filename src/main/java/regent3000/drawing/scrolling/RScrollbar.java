package regent3000.drawing.scrolling;

import regent3000.application.RColor;
import regent3000.application.RGraphics;
import regent3000.core.RMathHelper;
import regent3000.drawing.RDrawingSettings;

/**
 * Draws a scrollbar thumb as a filled rectangle in the configured color. Its thickness scales with
 * the drawing settings' space padding.
 */
public class RScrollbar {

    private final RColor color;
    private final double thicknessCoef;

    public RScrollbar (RScrollbarConfig scrollbarConfig) {
        this.color = scrollbarConfig.color;
        this.thicknessCoef = scrollbarConfig.thicknessCoef;
    }

    /**
     * Nothing is drawn when visibleSize is at least contentSize. For non-negative sizes this also
     * means contentSize is never zero when the division runs. Integer arithmetic: shift=200,
     * visibleSize=50, contentSize=100 gives offset y+100 and length 25.
     */
    public void drawVertical (RGraphics graphics, RDrawingSettings drawingSettings, int x, int y, int shift, int visibleSize,
                              int contentSize) {
        if (visibleSize >= contentSize) return;
        graphics.setColor(color);
        // The multiplication comes before the division so that integer truncation happens only
        // once.
        graphics.fillRectangle(x, y + shift * visibleSize / contentSize, getThickness(drawingSettings),
                visibleSize * visibleSize / contentSize);
    }

    public void drawHorizontal (RGraphics graphics, RDrawingSettings drawingSettings, int x, int y, int shift, int visibleSize,
                                int contentSize) {
        if (visibleSize >= contentSize) return;
        graphics.setColor(color);
        graphics.fillRectangle(x + shift * visibleSize / contentSize, y, visibleSize * visibleSize / contentSize,
                getThickness(drawingSettings));
    }

    /**
     * Floors padding times the coefficient, so padding 10 with coefficient 0.45 gives 4.
     */
    public int getThickness (RDrawingSettings drawingSettings) {
        return RMathHelper.floor(drawingSettings.spacePadding * thicknessCoef);
    }

}
