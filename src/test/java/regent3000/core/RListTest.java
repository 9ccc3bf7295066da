/*
 * Checks RList's typed getters, removal and resizing that keep order, joining and string
 * conversion, and RHashMap lookups with keys of different integer types.
 */
package regent3000.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RListTest {
    @Test
    public void readsNumbersWhateverTypeTheyWereAddedAs() {
        RList list = new RList(2);
        // An int, a short and a boolean are stored; getShort(0) and getInt(1) still read the
        // numbers, whichever type they went in as.
        list.add(100);
        list.add((short) 11);
        list.add(true);

        assertEquals(3, list.size());
        assertEquals((short) 100, list.getShort(0));
        assertEquals(11, list.getInt(1));
        assertTrue(list.getBoolean(2));
    }

    @Test
    public void popRemoveAtAndSetSizeKeepTheOrder() {
        RList list = new RList(new Integer[] {3, 5, 6, 8});

        // pop returns the last element 8, and removeAt(0) drops 3 so the rest move down.
        assertEquals(8, list.pop());
        list.removeAt(0);
        assertEquals("5,6", list.join(","));
        list.add(null);
        list.add(9);
        // setSize(1) cuts off the null and 9 as well; calling it again at the current size changes
        // nothing.
        list.setSize(1);
        assertEquals("5", list.join(","));
        list.setSize(1);
        assertEquals(1, list.size());
    }

    @Test
    public void joinsAndConvertsToStrings() {
        RList list = new RList();
        // An empty list joins to an empty string.
        assertEquals("", list.join("&"));

        list.add("a=gup");
        list.add("nores=0");
        assertEquals("a=gup&nores=0", list.join("&"));
        assertArrayEquals(new String[] {"a=gup", "nores=0"}, list.toStringArray());
    }

    @Test
    public void shortKeyFindsWhatAnIntKeyStored() {
        RHashMap map = new RHashMap();
        map.add(5, "chat");
        short key = 5;

        // The value was stored under int 5 and is found under short 5, so keys match by number.
        assertEquals("chat", map.get(key));
        assertTrue(map.containsKey(key));
        assertEquals(null, map.get(6));
    }
}
