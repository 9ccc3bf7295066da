package wte.rooms;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

import wte.common.Images;

/**
 * A kind of room that can be created, with the level of building 4 it needs.
 */
public class RoomType extends RDrawableComponent {
	
	public int id;
	public String name;
	public int altarLevel;
	
	@Override
	public void addElements(RElementsList list, RGraphics g, RDrawingSettings s) {
		list.addString(name);
		list.addSpacePadding();
		list.addInt(altarLevel);
		list.addRowCenterImage(Images.level);
	}
	
}
