/*
 * Maps an item color index 0 to 3 to a display RColor and a name, and getAll lists the valid
 * indices. Out-of-range indices fall back to the unknown-name string or to the first color.
 */
package wte.items;

import regent3000.application.RColor;

public class ItemColorHelper {
    private static final RColor[] COLORS = {
        new RColor(150, 150, 200),
        new RColor(0, 200, 0),
        new RColor(0, 0, 200),
        new RColor(200, 200, 0),
    };

    private static final String[] COLOR_NAMES = {
        "Белые",
        "Зелёные",
        "Синие",
        "Желтые",
    };

    /**
     * Must stay in step with the lengths of COLORS and COLOR_NAMES.
     */
    private static final int[] ALL_COLORS = { 0, 1, 2, 3 };

    public static int[] getAll() {
        return ALL_COLORS;
    }

    public static String getColorName(int color) {
        if (color < 0 || color >= COLOR_NAMES.length) {
            return "Неизвестный";
        }

        return COLOR_NAMES[color];
    }

    public static RColor getColor(int color) {
        if (color < 0 || color >= COLORS.length) {
            // For example, color 7 draws with the same color as index 0.
            return COLORS[0];
        }

        return COLORS[color];
    }
}
