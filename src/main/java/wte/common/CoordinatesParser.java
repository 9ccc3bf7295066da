package wte.common;

import wte.server_connection.ResponseData;

public class CoordinatesParser {
	/**
	 * Reads x then y, each an unsigned short.
	 */
	public static Coordinates parse(ResponseData data) {
		int x = data.getUnsignedShort();
		int y = data.getUnsignedShort();
		return new Coordinates(x, y);
	}
}
