/*
 * Draws one labelled line of the form exp/target, where the target is the total experience needed
 * for the next level.
 */
package wte.units.components;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

import wte.units.Unit;
import wte.units.UnitsHelper;

/**
 * Experience out of what the next level needs.
 */
public class UnitExpComponent extends RDrawableComponent {
    private final Unit unit;

    public UnitExpComponent(Unit unit) {
        this.unit = unit;
    }

    @Override
    public void addElements(RElementsList elements, RGraphics g, RDrawingSettings settings) {
        // The target uses level + 1: a level 3 unit shows exp/600, since getLevelExp(4) = 50*4*3.
        elements.addLabeledString("Опыт", unit.exp + "/" + UnitsHelper.getLevelExp(unit.lvl + 1));
    }
}
