package wte.smithy;

import regent3000.application.RGraphics;
import regent3000.application.RImage;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

import wte.common.Images;

/**
 * One smithy upgrade of a unit type: 1 attack, 2 defense, 3 hp.
 */
public class SmithyUpgrade extends RDrawableComponent {
	
	public int type;
	public int level;
	public int value;
	public int nextLevelValue;
	public int nextLevelCost;
	
	/**
	 * The smithy level when the upgrade was read. A level-N upgrade needs a smithy above N.
	 */
	public short smithyLevel;
	
	@Override
	public void addElements(RElementsList list, RGraphics g, RDrawingSettings s) {
		RImage image = type == 2 ? Images.defense : type == 3 ? Images.hp : Images.attack;
		// For example "3 +12 -> +15 200 gold"; the price is left out while the smithy level is
		// too low.
		list.addRowCenterImage(image);
		list.addSpacePadding();
		list.addInt(level);
		list.addRowCenterImage(Images.level);
		list.addSpacePadding();
		list.addString("+" + value);
		list.addSpacePadding();
		list.addString("->");
		list.addSpacePadding();
		list.addString("+" + nextLevelValue);
		if (smithyLevel > level) {
			list.addSpacePadding();
			list.addInt(nextLevelCost);
			list.addRowCenterImage(Images.gold);
		}
	}
	
}
