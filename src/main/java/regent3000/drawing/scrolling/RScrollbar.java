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
     * Nothing is drawn when value is at least maxValue. For non-negative values this also means
     * maxValue is never zero when the division runs. Integer arithmetic: maxY=200, value=50,
     * maxValue=100 gives offset y+100 and length 25.
     */
    public void drawVertical (RGraphics graphics, RDrawingSettings drawingSettings, int x, int y, int maxY, int value,
                              int maxValue) {
        if (value >= maxValue) return;
        graphics.setColor(color);
        // The multiplication comes before the division so that integer truncation happens only
        // once.
        graphics.fillRectangle(x, y + maxY * value / maxValue, getThickness(drawingSettings),
                value * value / maxValue);
    }

    public void drawHorizontal (RGraphics graphics, RDrawingSettings drawingSettings, int x, int y, int maxX, int value,
                                int maxValue) {
        if (value >= maxValue) return;
        graphics.setColor(color);
        graphics.fillRectangle(x + maxX * value / maxValue, y, value * value / maxValue,
                getThickness(drawingSettings));
    }

    /**
     * Floors padding times the coefficient, so padding 10 with coefficient 0.45 gives 4.
     */
    public int getThickness (RDrawingSettings drawingSettings) {
        return RMathHelper.floor(drawingSettings.spacePadding * thicknessCoef);
    }

}
