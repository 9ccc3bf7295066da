package wte.communications;

import regent3000.application.RColor;
import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

import wte.common.Colors;

/**
 * One player row: the name in the player's colour, whether the player is online, and the last
 * visit. Filled by PlayerHelper.parseAll.
 */
public class Player extends RDrawableComponent {
    public String name;
    public RColor userColor;
    public boolean isOnline;
    public String timeStr;
    private int nameColumnWidth;

    @Override
    public void addElements(RElementsList elements, RGraphics graphics, RDrawingSettings settings) {
        elements.addColor(this.userColor);
        elements.addString(this.name);
        // The name is filled out to the column width plus one space, so the columns line up.
        elements.addPadding(this.nameColumnWidth - graphics.getStringWidth(this.name) + settings.spacePadding);
        elements.addColor(Colors.TEXT);
        elements.addString(this.isOnline ? "да" : "нет");
        elements.addSpacePadding();
        elements.addString(this.timeStr);
    }

    @Override
    public String getName() {
        return this.name;
    }

    public void setNameColumnWidth(int width) {
        this.nameColumnWidth = width;
    }
}
