package wte.units.abilities;

import wte.units.Unit;

/**
 * Ability 32: one heal restores as much hp as the unit's attack.
 */
public class HealAbilityComponent extends AbilityComponent {
    public HealAbilityComponent(Unit unit) {
        super(32, "Лечение", unit.attack);
    }
}
