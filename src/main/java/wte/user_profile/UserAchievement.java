package wte.user_profile;

import regent3000.application.RGraphics;
import regent3000.application.RImage;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;
import regent3000.drawing.component.text.RTextComponent;

import wte.common.Images;

/**
 * A player's achievement: the level gained in it, and once its info is read, the description,
 * the text of each level and the player's progress value.
 */
public class UserAchievement extends RDrawableComponent {
	
	public final byte id;
	public final String name;
	
	/**
	 * 0 while no level is gained.
	 */
	public int gainedLevel;
	
	/**
	 * Both stay null until the achievement's info is read.
	 */
	public RTextComponent description;
	public String[] levelDescriptions;
	public int value;
	
	public UserAchievement(byte id, byte level, String name) {
		this.id = id;
		this.gainedLevel = level;
		this.name = name;
	}
	
	@Override
	public void addElements(RElementsList list, RGraphics g, RDrawingSettings s) {
		// The icon of the gained level, the last one above that, or padding of the same width
		// without a level.
		RImage image = Images.achievements[Math.max(0, Math.min(gainedLevel, Images.achievements.length) - 1)];
		list.addRowCenterImageOrPadding(image, gainedLevel > 0);
		list.addSpacePadding();
		list.addString(name);
	}
	
}
