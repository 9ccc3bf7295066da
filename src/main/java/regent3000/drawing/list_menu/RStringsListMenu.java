/*
 * Draws string items one per row downward from a given y, each centred horizontally, with the item
 * at the base-class pointer in the selected colour. Each draw records every item's bounds so the
 * inherited touchHandler can move the pointer. getSelected returns the item at the pointer.
 */
package regent3000.drawing.list_menu;

import regent3000.application.RColor;
import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.RRectangle;

/**
 * Used to draw a menu with some string items
 * and keep track of the selected one.
 */
public class RStringsListMenu extends RListMenuBase {
    private final String[] items;
    private final RColor elementColor;
    private final RColor selectedElementColor;

    public RStringsListMenu(String[] items, RColor elementColor, RColor selectedElementColor) {
        this.items = items;
        this.elementColor = elementColor;
        this.selectedElementColor = selectedElementColor;
    }

    public void draw(RGraphics graphics, RDrawingSettings settings, int y) {
        // Rebuilt on every draw, so touches are tested against the last drawn layout.
        elementsRectangles = new RRectangle[items.length];
        for (int i = 0; i < items.length; i++) {
            graphics.setColor(i == pointer ? selectedElementColor : elementColor);
            int menuStringWidth = graphics.getStringWidth(items[i]);
            // Centres the string, e.g. width 240 and string width 60 give x = 90.
            int x = (settings.width - menuStringWidth) / 2;
            elementsRectangles[i] = new RRectangle(x, y, menuStringWidth, settings.rowHeight);
            graphics.drawString(items[i], x, y);
            y += settings.rowHeight;
        }
    }

    @Override
    protected int getElementsCount() {
        return items.length;
    }

    @Override
    protected int getRowHeight(RDrawingSettings settings) {
        return settings.rowHeight;
    }

    public String getSelected() {
        if (pointer >= 0 && pointer < items.length) {
            return items[pointer];
        }
        // Returned when no item is pointed at, such as after removePointer sets the pointer to -1.
        return "";
    }
}
