/*
 * Maps an item place index 0 to 3 to a name and to an icon from Images.itemsPlaces, with getAll
 * listing the valid indices. Unknown places fall back to the unknown-name string or to the first
 * icon.
 */
package wte.items;

import regent3000.application.RImage;

import wte.common.Images;

public class ItemPlaceHelper {
    private static final String[] PLACE_NAMES = { "Голова", "Руки", "Тело", "Ноги" };

    private static final int[] ALL_PLACES = { 0, 1, 2, 3 };

    public static int[] getAll() {
        return ALL_PLACES;
    }

    public static String getName(int place) {
        if (place < 0 || place >= PLACE_NAMES.length) {
            return "Неизвестная";
        }
        return PLACE_NAMES[place];
    }

    public static RImage getImage(int place) {
        // This bound uses the image array's length, not PLACE_NAMES, so the two arrays are checked
        // separately.
        if (place < 0 || place >= Images.itemsPlaces.length) {
            return Images.itemsPlaces[0];
        }
        return Images.itemsPlaces[place];
    }
}
