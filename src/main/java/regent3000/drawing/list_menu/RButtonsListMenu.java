package regent3000.drawing.list_menu;

import regent3000.application.RColor;
import regent3000.application.RGraphics;
import regent3000.core.RList;
import regent3000.core.RMathHelper;
import regent3000.drawing.RDrawableRectangle;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.RRectangle;
import regent3000.drawing.RRectangleImages;

/**
 * Rows of framed values, each with an optional label to the left of its frame; the labels double
 * as lookup keys. Frames line up in one column and are at least as wide as the sample text. The
 * selected row is framed with the selected images.
 */
public class RButtonsListMenu extends RListMenuBase {
    private final String sampleText;
    /**
     * Row height over frame height, e.g. a 40 high frame and 1.15 give rows 46 apart.
     */
    private final double rowHeightCoef;
    private final RColor textColor;
    private final RDrawableRectangle rectangle;
    private final RDrawableRectangle selectedRectangle;

    private final RList labels = new RList();
    private final RList values = new RList();

    public RButtonsListMenu(String sampleText, double rowHeightCoef, RColor textColor,
                            RRectangleImages rectangleImages, RRectangleImages selectedRectangleImages) {
        this.sampleText = sampleText;
        this.rowHeightCoef = rowHeightCoef;
        this.textColor = textColor;
        this.rectangle = new RDrawableRectangle(rectangleImages);
        this.selectedRectangle = new RDrawableRectangle(selectedRectangleImages);
    }

    /**
     * An empty label makes a plain button that shows only its value.
     */
    public void addElement(String label, String value) {
        labels.add(label);
        values.add(value);
    }

    public void draw(RGraphics graphics, RDrawingSettings settings, int y) {
        int labelsWidth = 0;
        int valuesWidth = graphics.getStringWidth(sampleText);

        for (int i = 0; i < labels.size(); i++) {
            labelsWidth = RMathHelper.max(labelsWidth, graphics.getStringWidth((String) labels.get(i)));
            valuesWidth = RMathHelper.max(valuesWidth, graphics.getStringWidth((String) values.get(i)));
        }

        // Frames start after the widest label and a space, e.g. labels 60 and space 10 give 70.
        if (labelsWidth > 0) {
            labelsWidth += settings.spacePadding;
        }

        rectangle.set(valuesWidth + 2 * settings.padding, settings.textHeight);
        selectedRectangle.set(valuesWidth + 2 * settings.padding, settings.textHeight);

        // Labels and frames together are centred, e.g. width 480, labels 70, frame 200 give x 105.
        int x = (settings.width - labelsWidth - rectangle.getWidth()) / 2;
        int rectangleX = x + labelsWidth;
        int rowHeight = getRowHeight(settings);

        // Rebuilt on every draw, so touch hit-testing matches the latest layout.
        elementsRectangles = new RRectangle[labels.size()];

        for (int i = 0; i < labels.size(); i++) {
            RDrawableRectangle drawableRectangle = i == pointer ? selectedRectangle : rectangle;
            String value = (String) values.get(i);
            int textY = y + drawableRectangle.getInnerOffsetY();

            drawableRectangle.draw(graphics, rectangleX, y);

            graphics.setColor(textColor);
            graphics.drawString((String) labels.get(i), x, textY);
            graphics.drawString(
                    value,
                    rectangleX + (drawableRectangle.getWidth() - graphics.getStringWidth(value)) / 2,
                    textY
            );

            // The label is part of the hit area, the gap below the frame is not.
            elementsRectangles[i] = new RRectangle(x, y, labelsWidth + drawableRectangle.getWidth(),
                    drawableRectangle.getHeight());

            y += rowHeight;
        }
    }

    /**
     * Returns "" for a label that is not in the menu.
     */
    public String getValue(String label) {
        int index = getIndex(label);

        return index >= 0 ? (String) values.get(index) : "";
    }

    /**
     * Does nothing for a label that is not in the menu.
     */
    public void setValue(String label, String value) {
        int index = getIndex(label);

        if (index >= 0) {
            values.setAt(index, value);
        }
    }

    /**
     * Returns "" when no row is selected, as getCurrentValue does.
     */
    public String getCurrentLabel() {
        return hasPointer() ? (String) labels.get(pointer) : "";
    }

    public String getCurrentValue() {
        return hasPointer() ? (String) values.get(pointer) : "";
    }

    public void setCurrentValue(String value) {
        if (hasPointer()) {
            values.setAt(pointer, value);
        }
    }

    @Override
    protected int getElementsCount() {
        return labels.size();
    }

    @Override
    protected int getRowHeight(RDrawingSettings settings) {
        return RMathHelper.floor(rectangle.getHeight(settings.textHeight) * rowHeightCoef);
    }

    private boolean hasPointer() {
        return pointer >= 0 && pointer < labels.size();
    }

    /**
     * The first row with this label; buttons all share the empty label.
     */
    private int getIndex(String label) {
        for (int i = 0; i < labels.size(); i++) {
            if (labels.get(i).equals(label)) {
                return i;
            }
        }

        return -1;
    }
}
