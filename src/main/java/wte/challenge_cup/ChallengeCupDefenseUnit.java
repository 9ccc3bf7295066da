/*
 * Draws one row of a cup defense being built: the unit's type image, name, level with the level
 * icon, and a yes or no aggressiveness label. The unit is fixed at construction, while
 * aggressiveness stays assignable afterwards.
 */
package wte.challenge_cup;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

import wte.common.Images;
import wte.units.Unit;
import wte.units.UnitTypeHelper;
import wte.units.UnitsHelper;

/**
 * A unit of a new cup defense with its aggressiveness, 0 or 1.
 */
public class ChallengeCupDefenseUnit extends RDrawableComponent {
	
	public final Unit unit;
	public int aggressiveness;
	
	public ChallengeCupDefenseUnit(Unit unit, int aggressiveness) {
		this.unit = unit;
		this.aggressiveness = aggressiveness;
	}
	
	@Override
	public void addElements(RElementsList list, RGraphics g, RDrawingSettings s) {
		list.addRowCenterImage(UnitTypeHelper.getImage(unit.typeId));
		list.addSmallPadding();
		list.addString(UnitsHelper.getName(unit));
		list.addSpacePadding();
		list.addInt(unit.lvl);
		list.addRowCenterImage(Images.level);
		list.addSpacePadding();
		// Only 1 reads as "Да"; 0 and any other value show "Нет".
		list.addLabeledString("Агрессивность", aggressiveness == 1 ? "Да" : "Нет");
	}
	
}
