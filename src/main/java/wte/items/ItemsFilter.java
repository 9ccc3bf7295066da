package wte.items;

import wte.server_connection.RequestParams;

/**
 * Item colors and body places the marketplace item list is limited to.
 */
public class ItemsFilter {
    private int[] colors;
    private int[] places;

    /**
     * All colors and all places.
     */
    public static ItemsFilter createDefault() {
        ItemsFilter filter = new ItemsFilter();
        filter.setColors(ItemColorHelper.getAll());
        filter.setPlaces(ItemPlaceHelper.getAll());
        return filter;
    }

    public boolean hasColor(int color) {
        return contains(colors, color);
    }

    public boolean hasPlace(int place) {
        return contains(places, place);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setPlaces(int[] places) {
        this.places = places;
    }

    /**
     * Adds "itc" with the colors and "itp" with the places, e.g. "itc=0,2&itp=1".
     */
    public void pack(RequestParams params) {
        params.add("itc", colors);
        params.add("itp", places);
    }

    private static boolean contains(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return true;
            }
        }
        return false;
    }
}
