package wte.units.abilities;

import wte.units.Unit;

/**
 * Ability 1024: a buff adds the unit's level to the target's stat.
 */
public class BuffAbilityComponent extends AbilityComponent {
    public BuffAbilityComponent(Unit unit) {
        super(1024, "Усиление", unit.lvl);
    }
}
