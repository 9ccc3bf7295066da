/*
 * Holds a unit type with its smithy upgrades and draws the row as the type's image, a small
 * padding, then its name.
 */
package wte.smithy;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

import wte.units.UnitTypeHelper;

/**
 * A unit type the smithy can improve, with its upgrades.
 */
public class SmithyUnit extends RDrawableComponent {
	
	public final short unitType;
	public final String unitName;
	public final SmithyUpgrade[] upgrades;
	
	public SmithyUnit(short unitType, SmithyUpgrade[] upgrades) {
		this.unitType = unitType;
		// The name is looked up once, when the object is built, and later draws reuse it.
		this.unitName = UnitTypeHelper.get(unitType).name;
		this.upgrades = upgrades;
	}
	
	@Override
	public void addElements(RElementsList list, RGraphics g, RDrawingSettings s) {
		// The upgrades are not drawn in this row.
		list.addRowCenterImage(UnitTypeHelper.getImage(unitType));
		list.addSmallPadding();
		list.addString(unitName);
	}
	
}
