package wte.items;

public class ItemsSorter {
    /**
     * Returns a new array ordered by body place (head, hands, body, legs). Items of one place keep
     * their order. The given array is left as it is.
     */
    public static Item[] getSorted(Item[] items) {
        Item[] sorted = new Item[items.length];
        for (int i = 0; i < items.length; i++) {
            // Insertion sort: an item moves before those of a greater place only.
            int j = i;
            while (j > 0 && getPlace(sorted[j - 1]) > getPlace(items[i])) {
                sorted[j] = sorted[j - 1];
                j--;
            }
            sorted[j] = items[i];
        }
        return sorted;
    }

    private static int getPlace(Item item) {
        return ItemTypeHelper.get(item.typeId).place;
    }
}
