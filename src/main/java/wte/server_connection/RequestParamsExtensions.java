/*
 * Default helpers built on the two add methods an implementor supplies: text can be passed through
 * Coder.encode before it is added, and coordinates are flattened into an int array.
 */
package wte.server_connection;

import wte.common.Coder;
import wte.common.Coordinates;

public interface RequestParamsExtensions
{
    void add(String key, String value);
    void add(String key, int[] values);

    default void encodeAndAdd(String key, String value)
    {
        add(
            key,
            Coder.encode(value));
    }

    default void add(String key, Coordinates coordinates)
    {
        add(key, new Coordinates[] {coordinates});
    }

    default void add(String key, Coordinates[] coordinates)
    {
        // Two slots per point, x then y. Points (3,4) and (5,6) become {3, 4, 5, 6}, which
        // RequestParams packs as 3,4,5,6.
        int[] values = new int[coordinates.length * 2];
        for (int i = 0; i < coordinates.length; i++)
        {
            int correctedIndex = i * 2;
            Coordinates currentCoordinates = coordinates[i];
            values[correctedIndex] = currentCoordinates.x;
            values[correctedIndex + 1] = currentCoordinates.y;
        }
        add(key, values);
    }
}
