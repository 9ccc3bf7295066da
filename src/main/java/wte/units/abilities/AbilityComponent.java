package wte.units.abilities;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

import wte.units.UnitAbilityHelper;

/**
 * One ability row of the unit info: the ability icon and what the ability does for this unit,
 * e.g. "Лечение: 12". Each use costs 1 mana.
 */
public abstract class AbilityComponent extends RDrawableComponent {
    private final int ability;
    private final String label;
    private final int value;

    protected AbilityComponent(int ability, String label, int value) {
        this.ability = ability;
        this.label = label;
        this.value = value;
    }

    @Override
    public void addElements(RElementsList elements, RGraphics g, RDrawingSettings settings) {
        elements.addRowCenterImage(UnitAbilityHelper.getImage(ability));
        elements.addSmallPadding();
        elements.addLabeledInt(label, value);
    }
}
