package regent3000.core;

/**
 * Parses decimal integers.
 */
public class RNumberParser {
    /**
     * Throws NumberFormatException if the text is not a number.
     */
    public static int parseInt(String text) {
        return Integer.parseInt(text);
    }

    /**
     * Gives defaultValue if the text is not a number, e.g. an empty field.
     */
    public static int parseInt(String text, int defaultValue) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException exception) {
            return defaultValue;
        }
    }
}
