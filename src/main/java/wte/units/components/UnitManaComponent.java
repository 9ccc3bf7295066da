/*
 * Draws one row: the mana icon, small padding, then current/maximum. The maximum comes from the
 * UnitType, not the unit, so the caller must pass the type matching unit.typeId.
 */
package wte.units.components;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

import wte.common.Images;
import wte.units.Unit;
import wte.units.UnitType;

/**
 * Mana of the unit out of its type's full mana.
 */
public class UnitManaComponent extends RDrawableComponent {
    private final Unit unit;
    private final UnitType unitType;

    public UnitManaComponent(Unit unit, UnitType unitType) {
        this.unit = unit;
        this.unitType = unitType;
    }

    @Override
    public void addElements(RElementsList elements, RGraphics g, RDrawingSettings settings) {
        elements.addRowCenterImage(Images.mana);
        elements.addSmallPadding();
        // For example, mana 3 with type mana 5 shows 3/5.
        elements.addString(unit.mana + "/" + unitType.mana);
    }
}
