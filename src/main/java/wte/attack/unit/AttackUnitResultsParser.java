package wte.attack.unit;

import wte.common.CoordinatesParser;
import wte.items.ItemParser;
import wte.server_connection.ResponseData;
import wte.units.UnitParser;

public class AttackUnitResultsParser {
    /**
     * Reads an unsigned byte count, then per result: byte action type, int attacker id, attacker
     * coordinates, int target id, target coordinates, short attacker hp loss, short target hp
     * loss, int crystals from the attacker, int crystals from the defenders, unsigned byte item
     * count and the items, unsigned byte unit count and the units.
     */
    public static AttackUnitResult[] parse(ResponseData data) {
        AttackUnitResult[] results = new AttackUnitResult[data.getUnsignedByte()];
        for (int i = 0; i < results.length; i++) {
            AttackUnitResult result = new AttackUnitResult();
            result.actionType = data.getByte();
            result.attackerId = data.getInt();
            result.attackerCoor = CoordinatesParser.parse(data);
            result.targetId = data.getInt();
            result.targetCoor = CoordinatesParser.parse(data);
            result.attackerHpLoss = data.getShort();
            result.targetHpLoss = data.getShort();
            result.crystalsFromAttacker = data.getInt();
            result.crystalsFromDefenders = data.getInt();
            int itemsCount = data.getUnsignedByte();
            for (int j = 0; j < itemsCount; j++) {
                result.gotItems.add(ItemParser.parse(data));
            }
            int unitsCount = data.getUnsignedByte();
            for (int j = 0; j < unitsCount; j++) {
                result.unitsToUpdate.add(UnitParser.parse(data));
            }
            results[i] = result;
        }
        return results;
    }
}
