package wte.units.abilities;

import wte.units.Unit;

/**
 * Ability 128: every other unit on the target cell takes half the attack.
 */
public class SplashAbilityComponent extends AbilityComponent {
    public SplashAbilityComponent(Unit unit) {
        super(128, "Урон по клетке", unit.attack / 2);
    }
}
