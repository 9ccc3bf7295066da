package wte.clan;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

import wte.common.Coordinates;
import wte.user.UserTypeHelper;

/**
 * One member row of the clan members list: name, castle coordinates and the leader mark, in
 * columns whose widths the screen sets on every draw.
 */
public class ClanMember extends RDrawableComponent {
	
	public String name;
	public boolean isLeader;
	
	/**
	 * Bit set of clan rights, 1 to 256 as named on the rights screen.
	 */
	public int rights;
	public Coordinates castleCoor;
	
	private int nameColumnWidth;
	private int coorColumnWidth;
	
	@Override
	public void addElements(RElementsList list, RGraphics g, RDrawingSettings s) {
		// The name and the coordinates are each filled out to their column width plus one space.
		list.addString(name);
		list.addPadding(nameColumnWidth - g.getStringWidth(name) + s.spacePadding);
		String coorString = getPlayerCoorString();
		list.addString(coorString);
		list.addPadding(coorColumnWidth - g.getStringWidth(coorString) + s.spacePadding);
		if (isLeader) {
			list.addString(UserTypeHelper.getName(16));
		}
	}
	
	/**
	 * For example "X:12 Y:7".
	 */
	public String getPlayerCoorString() {
		return "X:" + castleCoor.x + " Y:" + castleCoor.y;
	}
	
	public void setColumnsWidth(int nameWidth, int coorWidth) {
		nameColumnWidth = nameWidth;
		coorColumnWidth = coorWidth;
	}
	
}
