/*
 * Immutable description of an item type: its id, name and the body place ItemsSorter orders by.
 */
package wte.items;

public class ItemType {
    public final int id;
    public final String name;

    /**
     * Body place, see ItemPlaceHelper.
     */
    public final int place;

    public ItemType(int id, String name, int place) {
        this.id = id;
        this.name = name;
        this.place = place;
    }
}
