/*
 * Maps buff type codes to their icons and hands out the list of known codes; the map is filled
 * lazily on the first getImage call.
 */
package wte.units.buff;

import regent3000.application.RImage;
import regent3000.core.RArrayHelper;
import regent3000.core.RHashMap;

import wte.common.Images;

public class BuffTypesHelper {
	private static final int[] ALL_TYPES = new int[] {
		2,
		4,
		32,
		128,
		256,
	};
	private static final RHashMap typeToImage = new RHashMap();
	
	
	public static int[] getAll() {
		return RArrayHelper.createCopy(ALL_TYPES);
	}
	
	
	public static RImage getImage(int buffType) {
		init();
		return (RImage)typeToImage.get(buffType);
	}
	
	
	private static void init() {
		// A non-empty map means init already ran, so the five entries are added only once.
		if (typeToImage.isEmpty() == false) {
			return;
		}
		typeToImage.add(2, Images.attack);
		typeToImage.add(4, Images.defense);
		typeToImage.add(32, Images.level);
		typeToImage.add(128, Images.resistance);
		typeToImage.add(256, Images.cantMove);
	}
}
