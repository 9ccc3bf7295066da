package wte.common;

import regent3000.core.RDateTime;

import wte.server_connection.ResponseData;

public class RDateTimeParser {
	/**
	 * Reads the year as an unsigned short, then month, day, hour, minute and second as unsigned
	 * bytes.
	 */
	public static RDateTime parse(ResponseData data) {
		RDateTime dateTime = new RDateTime();
		dateTime.year = data.getUnsignedShort();
		dateTime.month = data.getUnsignedByte();
		dateTime.day = data.getUnsignedByte();
		dateTime.hour = data.getUnsignedByte();
		dateTime.minute = data.getUnsignedByte();
		dateTime.second = data.getUnsignedByte();
		return dateTime;
	}
}
