package wte.units;

/**
 * A unit type as registered in UnitTypeHelper. Attack, defense and hp are what a unit of this
 * type gains per level.
 */
public class UnitType {
    public final String name;
    public final int abilities;
    public final int mana;
    public final double attack;
    public final double defense;
    public final double hp;

    public UnitType(String name, int abilities, int mana, double attack, double defense, double hp) {
        this.name = name;
        this.abilities = abilities;
        this.mana = mana;
        this.attack = attack;
        this.defense = defense;
        this.hp = hp;
    }
}
