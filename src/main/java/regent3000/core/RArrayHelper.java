package regent3000.core;

import java.util.Objects;

/**
 * Array helpers.
 */
public class RArrayHelper {
    /**
     * Copies length elements like System.arraycopy.
     */
    public static void copy(Object[] source, int sourcePosition, Object[] destination, int destinationPosition, int length) {
        System.arraycopy(source, sourcePosition, destination, destinationPosition, length);
    }

    /**
     * The copy can be changed without touching the source.
     */
    public static int[] createCopy(int[] source) {
        return source.clone();
    }

    /**
     * Compares with equals, so an equal value counts even if it is another object.
     */
    public static boolean contains(Object[] array, Object value) {
        for (int index = 0; index < array.length; index++) {
            if (Objects.equals(array[index], value)) {
                return true;
            }
        }

        return false;
    }
}
