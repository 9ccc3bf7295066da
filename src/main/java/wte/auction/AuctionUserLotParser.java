package wte.auction;

import wte.items.ItemParser;
import wte.scrolls.ScrollParser;
import wte.server_connection.ResponseData;

/**
 * Reads one lot of the user's auction history and moves the shared response forward.
 */
public class AuctionUserLotParser {
	
	/**
	 * Layout: int id, cancel flag byte, object type byte (1 an item record, 2 a scroll record,
	 * any other value no record), int bet, unsigned byte currency, unsigned byte status, string
	 * time.
	 */
	public static AuctionUserLot parse(ResponseData responseData) {
		AuctionUserLot lot = new AuctionUserLot();
		lot.id = responseData.getInt();
		lot.canCancelLot = responseData.getBoolean();
		byte objectType = responseData.getByte();
		if (objectType == 1) {
			lot.object = ItemParser.parse(responseData);
		} else if (objectType == 2) {
			lot.object = ScrollParser.parse(responseData);
		}
		lot.bet = responseData.getInt();
		lot.currency = responseData.getUnsignedByte();
		lot.status = responseData.getUnsignedByte();
		lot.timeStr = responseData.getString();
		return lot;
	}
	
}
