/*
 * Holds the colour and coefficient that RScrollbar copies in its constructor; its thickness is the
 * space padding times this coefficient, floored.
 */
package regent3000.drawing.scrolling;

import regent3000.application.RColor;

public class RScrollbarConfig {
    public final RColor color;
    public final double thicknessCoef;

    public RScrollbarConfig (RColor color, double thicknessCoef) {
        this.color = color;
        this.thicknessCoef = thicknessCoef;
    }
}
