package wte.user_profile;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

import wte.common.Images;

/**
 * A gift that can be given, one per image in Images.gifts, codes from 1.
 */
public class Gift extends RDrawableComponent {
	
	private final int type;
	
	public Gift(int type) {
		this.type = type;
	}
	
	@Override
	public void addElements(RElementsList list, RGraphics g, RDrawingSettings s) {
		list.addRowCenterImage(GiftsHelper.getImage(type));
		list.addSpacePadding();
		list.addInt(getCost());
		list.addRowCenterImage(Images.coinOfEast);
	}
	
	public int getType() {
		return type;
	}
	
	/**
	 * In coins of East: the gift code, so gift 1 costs 1 and each later gift one more.
	 */
	public int getCost() {
		return type;
	}
	
}
