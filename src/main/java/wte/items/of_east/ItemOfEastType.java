package wte.items.of_east;

/**
 * An item type that can be made from particles of East, with its base stats at level 1.
 */
public class ItemOfEastType {
    public int itemTypeId;
    public int attack;
    public int defense;
    public int hp;
}
