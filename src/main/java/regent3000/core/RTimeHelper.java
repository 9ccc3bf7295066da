package regent3000.core;

/**
 * Time helpers.
 */
public class RTimeHelper {
    /**
     * Wall-clock time in milliseconds.
     */
    public static long getCurrentTimeMs() {
        return System.currentTimeMillis();
    }
}
