/*
 * Holds one quest and draws it as a row: an availability mark or padding, the reward, the word
 * "за", an optional count, and then the target object, which adds its own elements to the same
 * list.
 */
package wte.quests;

import regent3000.application.RGraphics;
import regent3000.core.RStringHelper;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

import wte.common.Colors;
import wte.common.Images;

/*
 * Квест
 */
public class Quest extends RDrawableComponent {
	
	public int id;
	public boolean isAvailable;
	public int cancelValue;
	public int rewardType;
	public int rewardValue;
	public int requiredCount;	
	public RDrawableComponent object;
	public int objectType;
	
	@Override
	public void addElements(RElementsList list, RGraphics g, RDrawingSettings s) {
		list.addColor(Colors.TEXT);
		list.addRowCenterImageOrPadding(Images.notice, isAvailable);
		list.addSpacePadding();
		addReward(list, g, s);
		list.addSpacePadding();
		list.addString("за");
		list.addSpacePadding();
		// The count appears only when it is above one, so a requirement of 3 reads "x3" and a
		// single item shows no count.
		if (requiredCount > 1) {
			list.addString("x" + requiredCount);
			list.addSpacePadding();
		}
		object.addElements(list, g, s);
	}
	
	private void addReward(RElementsList list, RGraphics g, RDrawingSettings s) {
		// Reward types 1 and 2 show the number with a gold or crystal icon, and type 4 shows the
		// number with a plural noun form chosen for it; any other type adds nothing.
		if (rewardType == 1 || rewardType == 2) {
			list.addInt(rewardValue);
			list.addRowCenterImage(rewardType == 2 ? Images.crystal : Images.gold);
		} else if (rewardType == 4) {
			list.addString(RStringHelper.getWithNumberCase(rewardValue, "частица вещей", "частицы вещей", "частиц вещей"));
		}
	}



	
}
