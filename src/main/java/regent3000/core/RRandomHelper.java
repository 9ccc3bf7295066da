package regent3000.core;

import java.util.Random;

/**
 * Random numbers from one shared generator.
 */
public class RRandomHelper {
    private static final Random random = new Random();

    /**
     * From 0 to max - 1.
     */
    public static int getInt(int max) {
        return random.nextInt(max);
    }
}
