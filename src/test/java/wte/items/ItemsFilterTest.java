/*
 * Checks that ItemsFilter packs its chosen colours and places into the itc and itp keys of a
 * request, both for the default filter and after narrowing it.
 */
package wte.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import wte.server_connection.RequestParams;

public class ItemsFilterTest {
    @Test
    public void packsItsColorsAndPlacesAsRequestKeys() {
        ItemsFilter filter = ItemsFilter.createDefault();
        RequestParams params = new RequestParams("gitt");
        filter.pack(params);
        // The default filter holds all four colours and places, 0 to 3.
        assertEquals("a=gitt&nores=0&itc=0,1,2,3&itp=0,1,2,3", params.pack());

        filter.setColors(new int[] { 0, 2 });
        filter.setPlaces(new int[] { 3 });
        assertTrue(filter.hasColor(2));
        assertFalse(filter.hasColor(1));
        assertTrue(filter.hasPlace(3));
        assertFalse(filter.hasPlace(0));
        params = new RequestParams("gitt");
        filter.pack(params);
        // Only the chosen values are sent, comma-separated in array order.
        assertEquals("a=gitt&nores=0&itc=0,2&itp=3", params.pack());
    }
}
