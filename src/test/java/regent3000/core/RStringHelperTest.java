/*
 * Checks Russian noun forms chosen by a number's last digits, splitting that keeps empty parts,
 * joining int and Object arrays, and substrings cut to the string's length.
 */
package regent3000.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RStringHelperTest {
    @Test
    public void numberCaseFollowsTheLastDigitsAndKeepsTheNumber() {
        String[] results = new String[6];
        int[] numbers = {1, 2, 5, 11, 21, 112};

        for (int index = 0; index < numbers.length; index++) {
            // 1 and 21 end in 1 and take the first form, 2 takes the second, 5 the third; 11 and
            // 112 end in 11 and 12, so they take the third form despite their last digit.
            results[index] = RStringHelper.getWithNumberCase(numbers[index], "кристалл", "кристалла", "кристаллов");
        }

        assertArrayEquals(new String[] {"1 кристалл", "2 кристалла", "5 кристаллов", "11 кристаллов",
                "21 кристалл", "112 кристаллов"}, results);
    }

    @Test
    public void splitKeepsEmptyParts() {
        // The double space gives an empty part between "a" and "b", and the trailing space an
        // empty last part.
        assertArrayEquals(new String[] {"a", "", "b", ""}, RStringHelper.split("a  b ", " "));
        assertArrayEquals(new String[] {"12", "34"}, RStringHelper.split("12,34", ","));
        assertArrayEquals(new String[] {"word"}, RStringHelper.split("word", " "));
        // An empty input gives no parts at all, not one empty part.
        assertEquals(0, RStringHelper.split("", " ").length);
    }

    @Test
    public void joinsArraysAndCutsSafely() {
        assertEquals("3,7", RStringHelper.join(",", new int[] {3, 7}));
        assertEquals("x,4", RStringHelper.join(",", new Object[] {"x", 4}));
        assertEquals("", RStringHelper.join(",", new int[0]));
        // An end past the string's length is cut to it: "Ann" comes back whole, while the
        // 13-letter name is cut to 10.
        assertEquals("Ann", RStringHelper.safeSubstring("Ann", 0, 10));
        assertEquals("Alexandrov", RStringHelper.safeSubstring("Alexandrovich", 0, 10));
    }
}
