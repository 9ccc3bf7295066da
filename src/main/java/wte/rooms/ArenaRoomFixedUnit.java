package wte.rooms;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

import wte.common.Images;
import wte.units.UnitTypeHelper;

/**
 * One unit type of a fixed arena army: the level and how many units of that type the army holds.
 */
public class ArenaRoomFixedUnit extends RDrawableComponent {
	
	public final short typeId;
	public int level;
	public int count;
	
	public ArenaRoomFixedUnit(short typeId, int level, int count) {
		this.typeId = typeId;
		this.level = level;
		this.count = count;
	}
	
	@Override
	public void addElements(RElementsList list, RGraphics g, RDrawingSettings s) {
		// For example "Name 5 x3", with the level icon after the level.
		list.addRowCenterImage(UnitTypeHelper.getImage(typeId));
		list.addSmallPadding();
		list.addString(UnitTypeHelper.get(typeId).name);
		list.addSpacePadding();
		list.addInt(level);
		list.addRowCenterImage(Images.level);
		list.addSpacePadding();
		list.addString("x" + count);
	}
	
}
