package wte.map.global_map;

import wte.common.GameState;
import wte.units.Unit;
import wte.units.UnitTypeHelper;

/**
 * Restoring the strength of the units in the player's castle: hp back to max hp and mana back to
 * the type's mana, for one crystal per unit that needs it.
 */
public class CastleUnitsEnergyRestorationHelper {

	public static boolean needToRestore(GameState gameState) {
		return getCrystalsCost(gameState) > 0;
	}

	public static int getCrystalsCost(GameState gameState) {
		if (gameState.castleCoor == null) {
			return 0;
		}
		Unit[] units = gameState.unitsOnMap.get(gameState.roomId, gameState.castleCoor).getAll();
		int cost = 0;
		for (int i = 0; i < units.length; i++) {
			Unit unit = units[i];
			if (unit.hp < unit.maxHp || unit.mana < UnitTypeHelper.get(unit.typeId).mana) {
				cost++;
			}
		}
		return cost;
	}
}
