/*
 * Holds the settings of an arena room, writes them into request parameters, and builds labelled
 * components that display them. The fixedArmy flag switches both outputs. When it is set, the
 * fixed units are sent and the army size is shown. When it is not set, the level and count limits
 * and the scrolls and rented-units options are shown instead.
 */
package wte.rooms;

import regent3000.core.RList;
import regent3000.drawing.component.RCustomComponent;
import regent3000.drawing.component.RDrawabableComponentsHelper;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;
import regent3000.drawing.component.RLabeledIntComponent;
import regent3000.drawing.component.RLabeledStringComponent;

import wte.common.Images;
import wte.server_connection.RequestParams;

public class ArenaSettings {
	
	public int unitsMaxLevel = 999;
	public int unitsMaxCount = 99;
	public int turnTime = 60;
	public int unitRegen = 0;
	public int unitResistance = 0;
	public int bet = 0;
	
	public boolean allowScrolls = true;
	public boolean allowRentedUnits = true;
	public boolean fixedArmy = false;
	public ArenaRoomFixedUnit[] fixedUnits = new ArenaRoomFixedUnit[0];
	
	/**
	 * Sums the count of every fixed unit, so two entries of 3 and 5 give 8; with no entries the
	 * result is 0.
	 */
	public int getFixedUnitsCount() {
		int count = 0;
		for (int i = 0; i < fixedUnits.length; i++) {
			count += fixedUnits[i].count;
		}
		return count;
	}
	
	public void addToRequestParams(RequestParams requestParams) {
		requestParams.add("mul", unitsMaxLevel);
		requestParams.add("muc", unitsMaxCount);
		requestParams.add("tt", turnTime);
		requestParams.add("ur", unitRegen);
		requestParams.add("res", unitResistance);
		requestParams.add("scr", allowScrolls);
		requestParams.add("ren", allowRentedUnits);
		requestParams.add("fa", fixedArmy);
		requestParams.add("b", bet);
		if (fixedArmy) {
			// Fixed units are sent as a flat list of typeId, level and count triples, skipping
			// entries whose count is zero; two such units give six values.
			RList list = new RList();
			for (int i = 0; i < fixedUnits.length; i++) {
				ArenaRoomFixedUnit fixedUnit = fixedUnits[i];
				if (fixedUnit.count > 0) {
					list.add(fixedUnit.typeId);
					list.add(fixedUnit.level);
					list.add(fixedUnit.count);
				}
			}
			requestParams.add("fu", list);
		}
	}

	public RDrawableComponent[] getComponents() {
		RList list = new RList();
				
		list.add(createLabeledString("Фиксированная армия", fixedArmy));
		if (fixedArmy) {
			// Shows the summed unit count followed by the literal "/36".
			list.add(new RLabeledStringComponent("Состав армии", getFixedUnitsCount() + "/36"));
		} else {
			list.add(new RLabeledIntComponent("Макс. уровень юнитов", unitsMaxLevel));
			list.add(new RLabeledIntComponent("Макс. кол-во юнитов", unitsMaxCount));
		}
		list.add(new RLabeledIntComponent("Время хода (в сек.)", turnTime));
		list.add(new RLabeledIntComponent("Реген хп в конце хода (в %)", unitRegen));
		list.add(new RLabeledIntComponent("Снижение получ. урона (в %)", unitResistance));
		if (!fixedArmy) {
			list.add(createLabeledString("Разрешить свитки", allowScrolls));
			list.add(createLabeledString("Разрешить арендованных", allowRentedUnits));
		}
		// Ставка
		RElementsList elements = new RElementsList();
		// The bet row is built from raw elements so the gold icon can follow the amount.
		elements.addString("Ставка");
		elements.addSpacePadding();
		elements.addInt(bet);
		elements.addRowCenterImage(Images.gold);
		list.add(new RCustomComponent("Ставка", elements));
		
		return RDrawabableComponentsHelper.toArray(list);
	}
	
	private static RLabeledStringComponent createLabeledString(String label, boolean isTrue) {
		// A boolean setting is displayed as "Да" or "Нет".
		return new RLabeledStringComponent(label, isTrue ? "Да" : "Нет");
	}
	
}
