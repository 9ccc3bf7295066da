package wte.map;

/**
 * Splits the 16-bit landscape value of a cell into its layer types: bits 0-3 hold the ground
 * ("down") type, bits 4-10 the object ("up") type and bits 11-15 the fog type. For example, 0x0835
 * is ground 5, object 3 and fog 1.
 */
public class MapHelper {
    public static int getMapDownLayerType(int landscape) {
        return landscape & 0xF;
    }

    public static int getMapUpLayerType(int landscape) {
        return (landscape >> 4) & 0x7F;
    }

    public static int getMapFogLayerType(int landscape) {
        return (landscape >> 11) & 0x1F;
    }

    public static boolean isPassable(int landscape) {
        return PassableMapHelper.isPassable(getMapUpLayerType(landscape), getMapDownLayerType(landscape));
    }
}
