package wte.common;

import regent3000.application.RColor;

public class MyColorParser {
	/**
	 * Reads a colour written as six hex digits, red, green then blue, as the nick colour is sent
	 * (GameMath.toHex of each part): "ff8000" is orange.
	 */
	public static RColor parse(String color) {
		return new RColor(
			Integer.parseInt(color.substring(0, 2), 16),
			Integer.parseInt(color.substring(2, 4), 16),
			Integer.parseInt(color.substring(4, 6), 16));
	}
}
