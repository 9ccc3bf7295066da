package wte.castle;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

import wte.common.Consts;
import wte.common.GameState;
import wte.common.Images;

/**
 * One castle building row of the castle screen, with what the upgrade screen needs: the current
 * and next-level values, and the castle X and gold the next level asks for.
 */
public class CastleBuilding extends RDrawableComponent {
	
	/**
	 * Index into Consts.buildingsName and Consts.buildingsDescription; 1 is the barracks.
	 */
	public final int type;
	public final String name;
	public short level;
	public int value;
	public int nextLevelValue;
	
	/**
	 * Zero or negative nextLevelX or nextLevelCost means there is no further level.
	 */
	public int nextLevelX;
	public int nextLevelCost;
	
	/**
	 * The "gcin" reply gives each building's next-level X as a signed short (negative at the
	 * last level, as in the "upb" reply) and its next-level cost as an unsigned short; these are
	 * the last two arguments.
	 */
	public CastleBuilding(GameState gameState, int type, short level, int value, int nextLevelValue, int nextLevelX, int nextLevelCost) {
		this.type = type;
		this.name = Consts.buildingsName[type];
		this.level = level;
		this.value = value;
		this.nextLevelValue = nextLevelValue;
		this.nextLevelX = nextLevelX;
		this.nextLevelCost = nextLevelCost;
	}
	
	@Override
	public void addElements(RElementsList list, RGraphics g, RDrawingSettings s) {
		list.addString(name);
		list.addSpacePadding();
		list.addInt(level);
		list.addRowCenterImage(Images.level);
	}
	
	/**
	 * Adds the current value, or the next level's value when nextLevel is true.
	 */
	public void addValueElements(RElementsList list, boolean nextLevel) {
		list.addInt(nextLevel ? nextLevelValue : value);
	}
	
}
