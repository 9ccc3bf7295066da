package wte.items;

import wte.server_connection.ResponseData;

public class ItemParser {
    /**
     * Reads one item in this order: int id, then unsigned bytes type, level, color, attack,
     * defense, hp and the attack, defense and hp upgrade levels.
     */
    public static Item parse(ResponseData data) {
        Item item = new Item();
        item.id = data.getInt();
        item.typeId = data.getUnsignedByte();
        item.level = data.getUnsignedByte();
        item.color = data.getUnsignedByte();
        item.attack = data.getUnsignedByte();
        item.defense = data.getUnsignedByte();
        item.hp = data.getUnsignedByte();
        item.attackUpgradeLevel = data.getUnsignedByte();
        item.defenseUpgradeLevel = data.getUnsignedByte();
        item.hpUpgradeLevel = data.getUnsignedByte();
        return item;
    }
}
