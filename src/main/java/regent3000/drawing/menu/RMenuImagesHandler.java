/*
 * Keeps one static map from item name to image, shared by every menu: add registers an image under
 * each given name, and getOrDefault returns the registered image or the supplied default.
 */
package regent3000.drawing.menu;

import regent3000.application.RImage;
import regent3000.core.RHashMap;

public class RMenuImagesHandler {
    private static final RHashMap nameToImage;

    static {
        nameToImage = new RHashMap();
    }



    public static void add(RImage image, String[] itemsNames) {
        for (int i=0; i<itemsNames.length; i++) {
            nameToImage.add(itemsNames[i], image);
        }
    }

    public static RImage getOrDefault(String itemName, RImage defaultImage) {
        return nameToImage.containsKey(itemName) ? (RImage) nameToImage.get(itemName) : defaultImage;
    }
}
