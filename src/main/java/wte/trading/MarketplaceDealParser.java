package wte.trading;

import wte.items.ItemParser;
import wte.scrolls.ScrollParser;
import wte.server_connection.ResponseData;

/**
 * Reads one marketplace deal and moves the shared response forward.
 */
public class MarketplaceDealParser {
	
	/**
	 * Layout: int id, unsigned byte deal type, then by type an item record (1), a scroll record (2) or
	 * an int crystal count (3), then int price and unsigned byte price currency.
	 */
	public static MarketplaceDeal parse(ResponseData responseData) {
		MarketplaceDeal deal = new MarketplaceDeal();
		deal.id = responseData.getInt();
		deal.dealType = responseData.getUnsignedByte();
		if (deal.dealType == 1) {
			deal.item = ItemParser.parse(responseData);
		} else if (deal.dealType == 2) {
			deal.scroll = ScrollParser.parse(responseData);
		} else if (deal.dealType == 3) {
			deal.crystalsCount = responseData.getInt();
		}
		deal.price = responseData.getInt();
		deal.priceCurrency = responseData.getUnsignedByte();
		return deal;
	}
	
}
