package wte.units.abilities;

import wte.units.Unit;

/**
 * Ability 512: the target's attack drops by the unit's level.
 */
public class ScareAbilityComponent extends AbilityComponent {
    public ScareAbilityComponent(Unit unit) {
        super(512, "Снижение атаки", unit.lvl);
    }
}
