package wte.common;

import regent3000.core.RRandomHelper;

/**
 * Number-to-text conversions whose output the request packer carries as is (digits and small
 * letters).
 */
public class GameMath {
	private static final int HEX36_RADIX = 36;

	/**
	 * The hash read as an unsigned number, in base 36.
	 */
	public static String toHex36(long value) {
		return Long.toUnsignedString(value, HEX36_RADIX);
	}

	/**
	 * One of 0-9 and a-z.
	 */
	public static String getRandomHex36Symbol() {
		return String.valueOf(Character.forDigit(RRandomHelper.getInt(HEX36_RADIX), HEX36_RADIX));
	}

	/**
	 * A value of 0..255 as two small hex digits, e.g. 10 gives "0a".
	 */
	public static String toHex(int value) {
		return "" + Character.forDigit((value >> 4) & 15, 16) + Character.forDigit(value & 15, 16);
	}
}
