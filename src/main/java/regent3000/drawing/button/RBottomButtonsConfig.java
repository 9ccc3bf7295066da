/*
 * Bundles the frame images and text colour shared by all three bottom buttons with the factor that
 * scales their height and touch area.
 */
package regent3000.drawing.button;

import regent3000.application.RColor;
import regent3000.drawing.RRectangleImages;

public class RBottomButtonsConfig {
    final public RRectangleImages rectangleImages;
    final public RColor textColor;
    final public double heightCoef;

    public RBottomButtonsConfig(RRectangleImages rectangleImages, RColor textColor, double heightCoef) {
        this.rectangleImages = rectangleImages;
        this.textColor = textColor;
        this.heightCoef = heightCoef;
    }
}
