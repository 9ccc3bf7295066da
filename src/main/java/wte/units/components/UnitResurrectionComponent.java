package wte.units.components;

import regent3000.application.RGraphics;
import regent3000.core.RTimeHelper;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

import wte.units.Unit;

/**
 * For a dead unit: the time left until it comes back, or that it is dead for good.
 */
public class UnitResurrectionComponent extends RDrawableComponent {
    private final Unit unit;

    public UnitResurrectionComponent(Unit unit) {
        this.unit = unit;
    }

    @Override
    public void addElements(RElementsList elements, RGraphics g, RDrawingSettings settings) {
        if (unit.rebirthTimeMs == 0) {
            elements.addString("Погиб");
            return;
        }
        // For example, 125 s left shows "2 мин. 5 сек.".
        long leftMs = Math.max(0, unit.rebirthTimeMs - RTimeHelper.getCurrentTimeMs());
        int leftSeconds = (int) ((leftMs + 999) / 1000);
        elements.addLabeledString("Воскреснет через", leftSeconds / 60 + " мин. " + leftSeconds % 60 + " сек.");
    }
}
