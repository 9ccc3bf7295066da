package regent3000.core;

/**
 * Integer math helpers.
 */
public class RMathHelper {
    public static int abs(int value) {
        return Math.abs(value);
    }

    /**
     * Rounds down, so -0.5 gives -1. A float argument widens to double.
     */
    public static int floor(double value) {
        return (int) Math.floor(value);
    }

    public static int max(int first, int second) {
        return Math.max(first, second);
    }

    /**
     * An empty array gives 0.
     */
    public static int max(int[] values) {
        int result = values.length > 0 ? values[0] : 0;

        for (int index = 1; index < values.length; index++) {
            result = Math.max(result, values[index]);
        }

        return result;
    }

    public static int min(int first, int second) {
        return Math.min(first, second);
    }

    /**
     * Whole-number power, e.g. pow(2, 6) gives 64.
     */
    public static int pow(int base, int exponent) {
        int result = 1;

        for (int index = 0; index < exponent; index++) {
            result *= base;
        }

        return result;
    }

    /**
     * True if value has every bit of flag, e.g. has(6, 4) but not has(6, 1).
     */
    public static boolean has(int value, int flag) {
        return (value & flag) == flag;
    }

    /**
     * True if the two values share at least one bit.
     */
    public static boolean intersects(int first, int second) {
        return (first & second) != 0;
    }
}
