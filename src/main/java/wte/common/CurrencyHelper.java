package wte.common;

import regent3000.application.RImage;

/**
 * Currencies by code: 1 gold, 2 crystals, 3 coins of east. Any other code is treated as gold.
 */
public class CurrencyHelper {
	/**
	 * Smile codes that show the currency's image inside a text.
	 */
	private static final String[] IMAGE_STRINGS = { ":gold", ":crystal", ":east" };
	private static final String[] NAMES = { "Золото", "Кристаллы", "Монеты Востока" };

	public static String getImageString(int type) {
		return IMAGE_STRINGS[getIndex(type)];
	}

	public static String getName(int type) {
		return NAMES[getIndex(type)];
	}

	public static RImage getImage(int type) {
		return new RImage[] { Images.gold, Images.crystal, Images.coinOfEast }[getIndex(type)];
	}

	private static int getIndex(int type) {
		return type == 2 || type == 3 ? type - 1 : 0;
	}
}
