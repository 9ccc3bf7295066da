/*
 * Checks MarketplaceDealParser on three consecutive deals whose type byte selects the payload, and
 * that together they consume the reply. It also checks MarketplaceHelper's tax rounding and a
 * scroll's deal value for sample numbers.
 */
package wte.trading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import wte.scrolls.Scroll;
import wte.server_connection.ResponseData;
import wte.server_connection.ResponseDataWriter;

public class MarketplaceTest {

    @Test
    public void dealsOfEachTypeReadTheirOwnPayload() {
        // Each deal is an int id, a type byte, the payload and then, for item and scroll deals, an
        // int price and a currency byte. The item payload has the layout of the quest item. The
        // scroll payload is an int, a byte of abilities, a short power and an int duration. A
        // crystals deal (type 3) holds an int count, an int price and a byte.
        ResponseData data = new ResponseDataWriter()
                .i(1).b(1).i(50).b(4).b(2).b(1).b(6).b(0).b(0).b(1).b(0).b(0).i(300).b(1)
                .i(2).b(2).i(0).b(3).s(5).i(7200).i(40).b(2)
                .i(3).b(3).i(12).i(4000).b(1)
                .toResponseData();

        MarketplaceDeal itemDeal = MarketplaceDealParser.parse(data);
        MarketplaceDeal scrollDeal = MarketplaceDealParser.parse(data);
        MarketplaceDeal crystalsDeal = MarketplaceDealParser.parse(data);
        assertFalse(data.hasMoreData());

        assertEquals(1, itemDeal.id);
        assertEquals(50, itemDeal.item.id);
        assertEquals(4, itemDeal.item.typeId);
        // An item deal leaves the scroll field null.
        assertNull(itemDeal.scroll);
        assertEquals(300, itemDeal.price);
        assertEquals(1, itemDeal.priceCurrency);
        assertEquals(3, scrollDeal.scroll.abilities);
        assertEquals(5, scrollDeal.scroll.power);
        assertEquals(7200, scrollDeal.scroll.duration);
        assertEquals(40, scrollDeal.price);
        assertEquals(2, scrollDeal.priceCurrency);
        assertEquals(12, crystalsDeal.crystalsCount);
        assertEquals(4000, crystalsDeal.price);
    }

    @Test
    public void taxIsATenthOfThePriceRoundedUp() {
        // A tenth rounded up: 0 gives 0, 1 gives 1, 10 gives 1, 11 gives 2 and 1500 gives 150.
        // Currencies 1 and 2 follow the same rule for these values.
        assertEquals(0, MarketplaceHelper.getTaxValue(0, (short) 1));
        assertEquals(1, MarketplaceHelper.getTaxValue(1, (short) 2));
        assertEquals(1, MarketplaceHelper.getTaxValue(10, (short) 1));
        assertEquals(2, MarketplaceHelper.getTaxValue(11, (short) 1));
        assertEquals(150, MarketplaceHelper.getTaxValue(1500, (short) 1));
    }

    @Test
    public void scrollDealValueCountsAbilitiesPowerAndWholeHours() {
        // The first scroll lasts 3.5 hours, counted as 3 whole hours, and is worth 30. The second
        // lasts half an hour, counts no whole hour, and is worth 0.
        assertEquals(30, new Scroll(0, 1 | 8, 5, 3 * 3600 + 1800).getDealValue());
        assertEquals(0, new Scroll(0, 4, 5, 1800).getDealValue());
    }
}
