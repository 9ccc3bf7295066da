/*
 * Draws a land entry: the word "Земля" and its id. When clanName is not empty, it adds the crystal
 * count with its icon if that count is positive, then the clan name after "Клан".
 */
package wte.rooms;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

import wte.common.Images;

public class ClanLand extends RDrawableComponent {
	
	public int id;
	public String clanName;
	public int x;
	public int y;
	public short crystals;
	
	@Override
	public void addElements(RElementsList list, RGraphics g, RDrawingSettings s) {
		list.addString("Земля");
		list.addSpacePadding();
		list.addInt(id);
		// clanName must not be null here, because equals is called on it.
		if (!clanName.equals("")) {
			list.addSpacePadding();
			if (crystals > 0) {
				list.addInt(crystals);
				list.addRowCenterImage(Images.crystal);
				list.addSpacePadding();
			}
			list.addString("Клан");
			list.addSpacePadding();
			list.addString(clanName);
		}
	}
	
}
