package wte.items;

import wte.server_connection.ResponseData;

public class ItemUpgradeParser {
    /**
     * Reads one upgrade in this order: unsigned bytes type, upgrade value and upgrade level, an
     * int cost (non-positive for a required unit level), then unsigned bytes current value and
     * current level.
     */
    public static ItemUpgrade parse(ResponseData data) {
        ItemUpgrade upgrade = new ItemUpgrade();
        upgrade.type = data.getUnsignedByte();
        upgrade.upgradeLevelValue = data.getUnsignedByte();
        upgrade.upgradeLevel = data.getUnsignedByte();
        upgrade.upgradeLevelCost = data.getInt();
        upgrade.currentValue = data.getUnsignedByte();
        upgrade.currentLevel = data.getUnsignedByte();
        return upgrade;
    }
}
