package wte.smithy;

import wte.server_connection.ResponseData;

/**
 * Reads one smithy upgrade and moves the shared response forward.
 */
public class SmithyUpgradeParser {
	
	/**
	 * The index in the unit's upgrade list gives the type (index 0 is type 1, attack). Layout:
	 * unsigned byte level, unsigned byte value, unsigned byte next-level value, int next-level
	 * cost.
	 */
	public static SmithyUpgrade parse(ResponseData responseData, int index, short smithyLevel) {
		SmithyUpgrade upgrade = new SmithyUpgrade();
		upgrade.type = index + 1;
		upgrade.smithyLevel = smithyLevel;
		upgrade.level = responseData.getUnsignedByte();
		upgrade.value = responseData.getUnsignedByte();
		upgrade.nextLevelValue = responseData.getUnsignedByte();
		upgrade.nextLevelCost = responseData.getInt();
		return upgrade;
	}
	
}
