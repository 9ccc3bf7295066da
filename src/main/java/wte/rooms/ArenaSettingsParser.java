package wte.rooms;

import wte.server_connection.ResponseData;

/**
 * Reads the arena settings of a class 2 room and moves the shared response forward.
 */
public class ArenaSettingsParser {
	
	/**
	 * Layout, in the order the creation request sends the settings: short max unit level,
	 * unsigned byte max unit count, unsigned short turn time, unsigned byte regeneration, unsigned
	 * byte resistance, then the scroll, rented units and fixed army flags, then int bet. The fixed
	 * units are not in it; they are fetched separately.
	 */
	public static ArenaSettings parse(ResponseData responseData) {
		ArenaSettings settings = new ArenaSettings();
		settings.unitsMaxLevel = responseData.getShort();
		settings.unitsMaxCount = responseData.getUnsignedByte();
		settings.turnTime = responseData.getUnsignedShort();
		settings.unitRegen = responseData.getUnsignedByte();
		settings.unitResistance = responseData.getUnsignedByte();
		settings.allowScrolls = responseData.getBoolean();
		settings.allowRentedUnits = responseData.getBoolean();
		settings.fixedArmy = responseData.getBoolean();
		settings.bet = responseData.getInt();
		return settings;
	}
	
}
