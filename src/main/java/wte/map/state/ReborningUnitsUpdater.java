package wte.map.state;

import regent3000.core.RList;
import regent3000.core.RTimeHelper;

import wte.common.GameState;
import wte.units.Unit;
import wte.units.UnitTypeHelper;

public class ReborningUnitsUpdater {
    /**
     * Brings back on the map every reborning unit of the current room whose time has come, with
     * full hp and its type's mana, and returns them. The list is empty when none came back.
     */
    public static RList update(GameState gameState) {
        RList rebornUnits = new RList();
        long currentTimeMs = RTimeHelper.getCurrentTimeMs();
        Unit[] units = gameState.reborningUnitsOnMap.getAll(gameState.roomId);
        for (int i = 0; i < units.length; i++) {
            Unit unit = units[i];
            if (unit.rebirthTimeMs <= currentTimeMs) {
                MapStateUnitHelper.remove(gameState, unit);
                unit.hp = unit.maxHp;
                unit.mana = UnitTypeHelper.get(unit.typeId).mana;
                unit.rebirthTimeMs = 0;
                MapStateUnitHelper.add(gameState, unit);
                rebornUnits.add(unit);
            }
        }
        return rebornUnits;
    }
}
