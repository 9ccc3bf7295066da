/*
 * A selectable row for a target unit type: its icon, small padding and its name. The icon is
 * looked up in UnitTypeHelper by id while the name is stored as given, so id and name must
 * describe the same type.
 */
package wte.units.reeducation;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

import wte.units.UnitTypeHelper;

/**
 * A unit type a unit can be reeducated into.
 */
public class ReeducationUnitType extends RDrawableComponent {
	
	public final short id;
	public final String name;
	
	public ReeducationUnitType(short id, String name) {
		this.id = id;
		this.name = name;
	}
	
	@Override
	public void addElements(RElementsList list, RGraphics g, RDrawingSettings settings) {
		list.addRowCenterImage(UnitTypeHelper.getImage(id));
		list.addSmallPadding();
		list.addString(name);
	}
	
}
