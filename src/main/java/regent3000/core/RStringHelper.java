package regent3000.core;

/**
 * String helpers.
 */
public class RStringHelper {
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * Splits on a plain delimiter and keeps empty parts: "a  b" with " " gives "a", "", "b". An
     * empty text gives no parts.
     */
    public static String[] split(String text, String delimiter) {
        RList parts = new RList();

        if (text.isEmpty()) {
            return new String[0];
        }

        int start = 0;
        int end = text.indexOf(delimiter);

        while (end >= 0) {
            parts.add(text.substring(start, end));
            start = end + delimiter.length();
            end = text.indexOf(delimiter, start);
        }

        parts.add(text.substring(start));

        return parts.toStringArray();
    }

    /**
     * {3, 7} with "," gives "3,7".
     */
    public static String join(String delimiter, int[] values) {
        StringBuilder result = new StringBuilder();

        for (int index = 0; index < values.length; index++) {
            if (index > 0) {
                result.append(delimiter);
            }
            result.append(values[index]);
        }

        return result.toString();
    }

    public static String join(String delimiter, Object[] values) {
        return new RList(values).join(delimiter);
    }

    /**
     * Bounds are clamped to the text, so cutting "Ann" to 0..10 gives "Ann".
     */
    public static String safeSubstring(String text, int start, int end) {
        int safeEnd = Math.max(0, Math.min(end, text.length()));
        int safeStart = Math.max(0, Math.min(start, safeEnd));

        return text.substring(safeStart, safeEnd);
    }

    /**
     * The number with the Russian noun form that fits it: one for 1, 21, 31...; few for 2-4,
     * 22-24...; many for 0, 5-20, 25-30... E.g. 1, 3 and 11 give "1 кристалл", "3 кристалла" and
     * "11 кристаллов".
     */
    public static String getWithNumberCase(int number, String one, String few, String many) {
        int lastTwoDigits = Math.abs(number) % 100;
        int lastDigit = lastTwoDigits % 10;
        String form;

        if (lastTwoDigits >= 11 && lastTwoDigits <= 14) {
            form = many;
        } else if (lastDigit == 1) {
            form = one;
        } else if (lastDigit >= 2 && lastDigit <= 4) {
            form = few;
        } else {
            form = many;
        }

        return number + " " + form;
    }
}
