package wte.rooms;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

import wte.units.Unit;
import wte.units.UnitTypeHelper;
import wte.units.UnitsHelper;

/**
 * A unit chosen to be sent to the clan room, with how many times it is sent.
 */
public class ClanRoomUnit extends RDrawableComponent {
	
	public final Unit unit;
	
	/**
	 * Starts at one; each counts 10 gold when sending.
	 */
	public int count = 1;
	
	public ClanRoomUnit(Unit unit) {
		this.unit = unit;
	}
	
	@Override
	public void addElements(RElementsList list, RGraphics g, RDrawingSettings s) {
		// For example "Name x3".
		list.addRowCenterImage(UnitTypeHelper.getImage(unit.typeId));
		list.addSmallPadding();
		list.addString(UnitsHelper.getName(unit) + " x" + count);
	}
	
}
