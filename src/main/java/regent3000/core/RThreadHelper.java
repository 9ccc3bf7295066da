package regent3000.core;

/**
 * Thread helpers.
 */
public class RThreadHelper {
    /**
     * An interrupt only ends the sleep early; nothing is thrown. An int argument widens to long.
     */
    public static void sleep(long milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException ignored) {
        }
    }
}
