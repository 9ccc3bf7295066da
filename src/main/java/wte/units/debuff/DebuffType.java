package wte.units.debuff;

/**
 * Debuff type bits, the same values buffs use for attack and defense (BuffTypesHelper).
 */
public class DebuffType {
	public static final int ATTACK = 2;
	public static final int DEFENSE = 4;
}
