package wte.user_profile;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;
import regent3000.drawing.component.text.RTextComponent;

/**
 * A gift a player has received: its image, who gave it and when, and the giver's message.
 */
public class UserGift extends RDrawableComponent {
	
	public int id;
	public int type;
	public String fromName;
	public String timeStr;
	public RTextComponent message;
	
	@Override
	public void addElements(RElementsList list, RGraphics g, RDrawingSettings s) {
		list.addRowCenterImage(GiftsHelper.getImage(type));
		list.addSpacePadding();
		list.addString(fromName);
		list.addSpacePadding();
		list.addString(timeStr);
	}
	
}
