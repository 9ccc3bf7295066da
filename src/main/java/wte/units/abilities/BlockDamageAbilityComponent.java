package wte.units.abilities;

import wte.units.Unit;

/**
 * Ability 2048: half the unit's defense is taken off every hit it gets.
 */
public class BlockDamageAbilityComponent extends AbilityComponent {
    public BlockDamageAbilityComponent(Unit unit) {
        super(2048, "Блок урона", unit.defense / 2);
    }
}
