package wte.units.abilities;

import wte.units.Unit;

/**
 * Ability 4: the magic attack equals the unit's attack.
 */
public class WizardAbilityComponent extends AbilityComponent {
    public WizardAbilityComponent(Unit unit) {
        super(4, "Магическая атака", unit.attack);
    }
}
