package regent3000.drawing;

import regent3000.application.RColor;
import regent3000.application.RGraphics;

/**
 * One line of text in a frame. The inner area is the text width plus padding on both sides by
 * one text height. An empty text gives no box: it measures 0 by 0 and draws nothing.
 */
public class RTextRectangle {
    private final RDrawableRectangle drawableRectangle;
    private final RColor textColor;
    protected String text = "";

    public RTextRectangle(RRectangleImages rectangleImages, RColor textColor) {
        this.drawableRectangle = new RDrawableRectangle(rectangleImages);
        this.textColor = textColor;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getWidth(RGraphics graphics, RDrawingSettings settings) {
        if (text.equals("")) {
            return 0;
        }

        setSize(graphics, settings);

        return drawableRectangle.getWidth();
    }

    public int getHeight(RGraphics graphics, RDrawingSettings settings) {
        if (text.equals("")) {
            return 0;
        }

        setSize(graphics, settings);

        return drawableRectangle.getHeight();
    }

    public void draw(RGraphics graphics, RDrawingSettings settings, int x, int y) {
        if (text.equals("")) {
            return;
        }

        setSize(graphics, settings);
        drawableRectangle.draw(graphics, x, y);

        graphics.setColor(textColor);
        graphics.drawString(
                text,
                x + drawableRectangle.getInnerOffsetX() + settings.padding,
                y + drawableRectangle.getInnerOffsetY()
        );
    }

    /**
     * Measured with the current font, so sizes follow the font set before the call.
     */
    private void setSize(RGraphics graphics, RDrawingSettings settings) {
        drawableRectangle.set(graphics.getStringWidth(text) + 2 * settings.padding, settings.textHeight);
    }
}
