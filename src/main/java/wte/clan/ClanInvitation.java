/*
 * Shows a pending clan invitation as a list row holding only the invited player's name, which is
 * fixed at construction and drawn without padding or images.
 */
package wte.clan;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

/**
 * A pending invitation of a player to the clan.
 */
public class ClanInvitation extends RDrawableComponent {
	
	public final String playerName;
	
	public ClanInvitation(String playerName) {
		this.playerName = playerName;
	}
	
	@Override
	public void addElements(RElementsList list, RGraphics g, RDrawingSettings s) {
		list.addString(playerName);
	}
	
}
