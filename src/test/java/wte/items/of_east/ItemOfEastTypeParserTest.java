/*
 * Checks that ItemOfEastTypeParser reads two type records in turn from one stream and leaves
 * nothing unread.
 */
package wte.items.of_east;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import wte.server_connection.ResponseData;
import wte.server_connection.ResponseDataWriter;

public class ItemOfEastTypeParserTest {

    @Test
    public void typesAreReadRecordByRecord() {
        // Each record is a byte type id followed by three shorts: attack, defense and hp.
        ResponseData data = new ResponseDataWriter().b(4).s(20).s(7).s(300).b(9).s(1).s(2).s(3).toResponseData();

        ItemOfEastType first = ItemOfEastTypeParser.parse(data);
        ItemOfEastType second = ItemOfEastTypeParser.parse(data);
        assertFalse(data.hasMoreData());

        assertEquals(4, first.itemTypeId);
        assertEquals(20, first.attack);
        assertEquals(7, first.defense);
        assertEquals(300, first.hp);
        assertEquals(9, second.itemTypeId);
        assertEquals(3, second.hp);
    }
}
