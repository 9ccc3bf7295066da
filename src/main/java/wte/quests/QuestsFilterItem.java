package wte.quests;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

import wte.common.Images;

/**
 * One quest type of the quests filter, shown with a mark while selected.
 */
public class QuestsFilterItem extends RDrawableComponent {
	
	public final int type;
	private final String name;
	public boolean isSelected = true;
	
	public QuestsFilterItem(int type, String name) {
		this.type = type;
		this.name = name;
	}
	
	@Override
	public void addElements(RElementsList list, RGraphics g, RDrawingSettings s) {
		// Padding as wide as the mark keeps the names in line when it is not shown.
		list.addRowCenterImageOrPadding(Images.confirm, isSelected);
		list.addSpacePadding();
		list.addString(name);
	}
	
}
