package wte.challenge_cup;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

/**
 * One entry of the attacks and defenses history: who attacked whom, for which place, and whether
 * the attack won.
 */
public class ChallengeCupAttack extends RDrawableComponent {
	
	public String attackerName;
	public String defenderName;
	public int place;
	public boolean isWon;
	public String timeStr;
	
	@Override
	public void addElements(RElementsList list, RGraphics g, RDrawingSettings s) {
		// For example "A -> B (3 место): Победа", then the time on the next line.
		list.addString(attackerName + " -> " + defenderName);
		list.addSpacePadding();
		list.addString("(" + place + " место):");
		list.addSpacePadding();
		list.addString(isWon ? "Победа" : "Поражение");
		list.addNewLine();
		list.addString(timeStr);
	}
	
}
