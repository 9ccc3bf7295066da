package regent3000.drawing.button;

import regent3000.application.RColor;
import regent3000.drawing.RRectangleImages;
import regent3000.drawing.RTextRectangle;

/**
 * A framed text that can be pressed. A button without text is neither shown nor pressable.
 */
public class RButton extends RTextRectangle {
    public RButton(RRectangleImages rectangleImages, RColor textColor) {
        super(rectangleImages, textColor);
    }

    public boolean isClickable() {
        return !text.equals("");
    }
}
