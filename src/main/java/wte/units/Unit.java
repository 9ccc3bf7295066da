package wte.units;

import wte.common.Coordinates;
import wte.items.Item;
import wte.scrolls.Scroll;

/**
 * One unit with public fields that callers read and write directly. Real units come from
 * UnitParser; hire offers are filled in by hand.
 */
public class Unit {
    public int id;
    public int ownerId;
    public int typeId;

    /**
     * Coordinates.EMPTY for units that are not on the map.
     */
    public Coordinates coor;

    public int lvl;
    public int exp;
    public int attack;
    public int defense;
    public int hp;
    public int maxHp;
    public int mana;

    /**
     * Ability bits of this unit on top of those of its type (see UnitsHelper.getFullAbilities).
     */
    public int abilities;

    public Item[] items = new Item[0];

    /**
     * Null when the unit has no scroll, buff or debuff.
     */
    public Scroll scroll;
    public UnitEffect buff;
    public UnitEffect debuff;

    /**
     * Moment (RTimeHelper time) a dead unit comes back on the map. 0 when it does not.
     */
    public long rebirthTimeMs;

    /**
     * A higher level wins, and at the same level more hp wins. Equal units are not greater, so
     * UnitsOnCoor keeps their order.
     */
    public boolean greaterThan(Unit unit) {
        if (lvl != unit.lvl) {
            return lvl > unit.lvl;
        }
        return hp > unit.hp;
    }
}
