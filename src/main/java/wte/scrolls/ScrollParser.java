package wte.scrolls;

import wte.server_connection.ResponseData;

/**
 * Reads one scroll record and moves the shared response forward.
 */
public class ScrollParser {
	
	/**
	 * Layout: int id, unsigned byte abilities, unsigned short power, int duration in seconds.
	 */
	public static Scroll parse(ResponseData responseData) {
		int id = responseData.getInt();
		int abilities = responseData.getUnsignedByte();
		int power = responseData.getUnsignedShort();
		int duration = responseData.getInt();
		return new Scroll(id, abilities, power, duration);
	}
	
}
