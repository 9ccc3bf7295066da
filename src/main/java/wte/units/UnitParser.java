package wte.units;

import regent3000.core.RTimeHelper;

import wte.common.CoordinatesParser;
import wte.items.Item;
import wte.items.ItemParser;
import wte.scrolls.ScrollParser;
import wte.server_connection.ResponseData;

public class UnitParser {
    /**
     * Reads one unit in this order: int id, int owner id, unsigned byte type, coordinates, short
     * level, int exp, short attack, short defense, unsigned short hp, unsigned short max hp,
     * unsigned byte mana, unsigned short own abilities, unsigned byte item count and the items, a
     * boolean and the scroll when it has one, the same for the buff and the debuff, then an int of
     * seconds until a dead unit comes back (0 when it does not).
     */
    public static Unit parse(ResponseData data) {
        Unit unit = new Unit();
        unit.id = data.getInt();
        unit.ownerId = data.getInt();
        unit.typeId = data.getUnsignedByte();
        unit.coor = CoordinatesParser.parse(data);
        unit.lvl = data.getShort();
        unit.exp = data.getInt();
        unit.attack = data.getShort();
        unit.defense = data.getShort();
        unit.hp = data.getUnsignedShort();
        unit.maxHp = data.getUnsignedShort();
        unit.mana = data.getUnsignedByte();
        unit.abilities = data.getUnsignedShort();

        unit.items = new Item[data.getUnsignedByte()];
        for (int i = 0; i < unit.items.length; i++) {
            unit.items[i] = ItemParser.parse(data);
        }

        if (data.getBoolean()) {
            unit.scroll = ScrollParser.parse(data);
        }
        if (data.getBoolean()) {
            unit.buff = parseEffect(data);
        }
        if (data.getBoolean()) {
            unit.debuff = parseEffect(data);
        }

        int rebirthSeconds = data.getInt();
        if (rebirthSeconds > 0) {
            unit.rebirthTimeMs = RTimeHelper.getCurrentTimeMs() + rebirthSeconds * 1000L;
        }
        return unit;
    }

    /**
     * Unsigned short effect types, short power, int seconds left.
     */
    private static UnitEffect parseEffect(ResponseData data) {
        int types = data.getUnsignedShort();
        int power = data.getShort();
        long endTimeMs = RTimeHelper.getCurrentTimeMs() + data.getInt() * 1000L;
        return new UnitEffect(types, power, endTimeMs);
    }
}
