/*
 * Checks that AuctionUserLotParser reads three lot records laid end to end in one ResponseData
 * stream: one holding an item, one a scroll and one with no object. The parses share the stream's
 * read position, so they must run in the written order. The closing hasMoreData check shows that
 * each record took exactly its own bytes.
 */
package wte.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import wte.items.Item;
import wte.scrolls.Scroll;
import wte.server_connection.ResponseData;
import wte.server_connection.ResponseDataWriter;

public class AuctionUserLotParserTest {

    @Test
    public void lotsReadTheirObjectByType() {
        ResponseData data = new ResponseDataWriter()
                .i(11).b(1).b(1).i(50).b(4).b(2).b(1).b(6).b(0).b(0).b(1).b(0).b(0).i(90).b(1).b(2).t("вчера")
                .i(12).b(0).b(2).i(8).b(16).s(3).i(3600).i(5).b(2).b(1).t("сегодня")
                .i(13).b(0).b(0).i(7).b(1).b(9).t("")
                .toResponseData();

        AuctionUserLot itemLot = AuctionUserLotParser.parse(data);
        AuctionUserLot scrollLot = AuctionUserLotParser.parse(data);
        AuctionUserLot emptyLot = AuctionUserLotParser.parse(data);
        assertFalse(data.hasMoreData());

        assertEquals(11, itemLot.id);
        assertTrue(itemLot.canCancelLot);
        assertEquals(50, ((Item) itemLot.object).id);
        assertEquals(90, itemLot.bet);
        assertEquals(1, itemLot.currency);
        assertEquals("Продан", itemLot.getStatusString());
        assertEquals("вчера", itemLot.timeStr);
        assertEquals(16, ((Scroll) scrollLot.object).abilities);
        assertEquals("Торги идут", scrollLot.getStatusString());
        // The third record has no object, so object stays null and its status text is empty.
        assertNull(emptyLot.object);
        assertEquals("", emptyLot.getStatusString());
    }
}
