/*
 * Maps gift codes, counted from 1, to icons and lists all gifts.
 */
package wte.user_profile;

import regent3000.application.RImage;

import wte.common.Images;

public class GiftsHelper {
	public static RImage getImage(int giftCode) {
		if (
			giftCode <= 0 ||
			giftCode > Images.gifts.length
		) {
			// Out-of-range codes fall back to the first icon; with 5 icons, code 6 gives index 0.
			return Images.gifts[0];
		} else {
			return Images.gifts[giftCode - 1];
		}
	}
	
	
	public static Gift[] getAll() {
		Gift[] gifts = new Gift[Images.gifts.length];
		for (int i = 0; i < gifts.length; i++) {
			gifts[i] = new Gift(i + 1);
		}
		return gifts;
	}
}
