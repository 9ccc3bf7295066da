/*
 * Maps the two debuff types to icons and lists the known types; the map is filled lazily on the
 * first lookup.
 */
package wte.units.debuff;

import regent3000.application.RImage;
import regent3000.core.RArrayHelper;
import regent3000.core.RHashMap;

import wte.common.Images;

public class DebuffTypesHelper {
	private static final int[] ALL_TYPES = new int[] {
		DebuffType.ATTACK,
		DebuffType.DEFENSE,
	};
	private static final RHashMap typeToImage = new RHashMap();
	
	
	public static int[] getAll() {
		return RArrayHelper.createCopy(ALL_TYPES);
	}
	
	
	public static RImage getImage(int debuffType) {
		// Each lookup calls init first, because the map stays empty until then.
		init();
		return (RImage)typeToImage.get(debuffType);
	}
	
	
	private static void init() {
		if (typeToImage.isEmpty() == false) {
			return;
		}
		typeToImage.add(DebuffType.ATTACK, Images.attack);
		typeToImage.add(DebuffType.DEFENSE, Images.defense);
	}
}
