package wte.clan;

import wte.server_connection.ResponseData;

/**
 * The clan treasury, totem type and buildings from the "gcls" reply.
 */
public class ClanState {
	
	public int treasuryGold;
	public int treasuryCrystals;
	
	/**
	 * 1 attack, 2 defense, 3 hp; 0 while no totem is built.
	 */
	public short totemType;
	public ClanBuilding[] buildings;
	
	/**
	 * Layout: int treasury gold, int treasury crystals, unsigned byte totem type, unsigned byte
	 * building count, then per building: unsigned byte type, string name, unsigned byte level,
	 * unsigned byte cost type, int current value, int next-level value, int next-level cost.
	 */
	public static ClanState parse(ResponseData responseData) {
		ClanState state = new ClanState();
		state.treasuryGold = responseData.getInt();
		state.treasuryCrystals = responseData.getInt();
		state.totemType = responseData.getUnsignedByte();
		state.buildings = new ClanBuilding[responseData.getUnsignedByte()];
		for (int i = 0; i < state.buildings.length; i++) {
			ClanBuilding building = new ClanBuilding();
			building.type = responseData.getUnsignedByte();
			building.name = responseData.getString();
			building.level = responseData.getUnsignedByte();
			building.costType = responseData.getUnsignedByte();
			building.currentValue = responseData.getInt();
			building.nextLevelValue = responseData.getInt();
			building.nextLevelCost = responseData.getInt();
			state.buildings[i] = building;
		}
		return state;
	}
	
}
