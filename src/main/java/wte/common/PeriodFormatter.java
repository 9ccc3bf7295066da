package wte.common;

public class PeriodFormatter {
	/**
	 * Writes a number of seconds as days and hours, with minutes and seconds when asked, leaving
	 * out zero parts: 90061 with minutes gives "1 д. 1 ч. 1 мин.". A period shorter than the
	 * smallest part shown gives that part as 0.
	 */
	public static String format(int seconds, boolean withMinutes, boolean withSeconds) {
		int days = seconds / 86400;
		int hours = seconds % 86400 / 3600;
		int minutes = seconds % 3600 / 60;
		String result = "";
		result = addPart(result, days, "д.");
		result = addPart(result, hours, "ч.");
		if (withMinutes) {
			result = addPart(result, minutes, "мин.");
		}
		if (withSeconds) {
			result = addPart(result, seconds % 60, "сек.");
		}
		if (result.equals("")) {
			result = "0 " + (withSeconds ? "сек." : withMinutes ? "мин." : "ч.");
		}
		return result;
	}

	private static String addPart(String result, int value, String unit) {
		if (value == 0) {
			return result;
		}
		return (result.equals("") ? "" : result + " ") + value + " " + unit;
	}
}
