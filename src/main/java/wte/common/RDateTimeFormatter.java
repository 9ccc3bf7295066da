package wte.common;

import regent3000.core.RDateTime;

public class RDateTimeFormatter {
	/**
	 * Writes "dd.mm.yyyy", then " hh:mm" when the time is asked for and ":ss" when the seconds
	 * are, e.g. "05.03.2012 14:07".
	 */
	public static String format(RDateTime dateTime, boolean withTime, boolean withSeconds) {
		String result = twoDigits(dateTime.day) + "." + twoDigits(dateTime.month) + "." + dateTime.year;
		if (withTime) {
			result += " " + twoDigits(dateTime.hour) + ":" + twoDigits(dateTime.minute);
			if (withSeconds) {
				result += ":" + twoDigits(dateTime.second);
			}
		}
		return result;
	}

	private static String twoDigits(int value) {
		return value < 10 ? "0" + value : "" + value;
	}
}
