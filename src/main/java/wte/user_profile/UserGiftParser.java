package wte.user_profile;

import regent3000.drawing.component.text.RTextComponent;

import wte.server_connection.ResponseData;

/**
 * Reads one received gift and moves the shared response forward.
 */
public class UserGiftParser {
	
	/**
	 * Layout: int id, unsigned byte gift code, string giver name, string time, string message.
	 */
	public static UserGift parse(ResponseData responseData) {
		UserGift gift = new UserGift();
		gift.id = responseData.getInt();
		gift.type = responseData.getUnsignedByte();
		gift.fromName = responseData.getString();
		gift.timeStr = responseData.getString();
		gift.message = new RTextComponent(responseData.getString());
		return gift;
	}
	
}
