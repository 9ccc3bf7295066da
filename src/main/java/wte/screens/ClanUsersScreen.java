/*
 * Lets the user pick a clan member for an action set up by the caller. Set type 1 takes a
 * ConfirmScreenConfig, a confirmation prompt and whether to include the user, then requests gcm.
 * The member list from the reply fills the rows. Picking a row asks for confirmation, and on
 * confirm the chosen name is appended to the config's parameters before switching to the screen it
 * describes.
 */
package wte.screens;

import regent3000.core.RList;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RStringComponent;

import wte.header.HeaderConfig;
import wte.screen.ConfirmScreenConfig;
import wte.screen.ScreenContext;
import wte.server_connection.ResponseData;

public class ClanUsersScreen extends OldScrollableScreen {
	private static final short CHOOSE_ACTION_TYPE = 1;
	
	private ConfirmScreenConfig confirmScreenConfig;
	private String confirmationText;
	
	private String selectedName;
	
	/**
	 * Parallel to the displayed rows, so a selected index maps straight to a name; empty until gcm
	 * arrives.
	 */
	private String[] clanMembersNames = new String [0];
	
	private boolean showYourself;
	
	public ClanUsersScreen (ScreenContext context) {
		super (context);
	}
	
	public void set (short setType, Object setData) {
		RList parameters = (RList)setData;
		
		if (setType == 1) {
			confirmScreenConfig = (ConfirmScreenConfig)parameters.get(0);
			confirmationText = (String)parameters.get (1);
			showYourself = parameters.getBoolean (2);
			serverConnection.sendRequest ("gcm");
		}
	}
	
	public void handleServerResponse (ResponseData data, String requestType) {
		if (requestType == "gcm") {
			parseClanMembers (data);
		}
	}
	
	public void handleConfirmedAction (short actionType) {
		if (actionType == CHOOSE_ACTION_TYPE) {
			// The name is appended to the caller's own parameters list, after whatever the caller
			// put there.
			confirmScreenConfig.parameters.add (selectedName);
			screensHandler.set (confirmScreenConfig);
		}
	}
	
	public HeaderConfig getHeaderConfig() {
		return new HeaderConfig ("Выберите игрока", false);
	}
	
	protected void select (int selectedItemIndex, String selectedItemText) {
		selectedName = clanMembersNames[selectedItemIndex];
		// The prompt is the caller's text followed by a space and the name.
		infoBox.setConfirmation (confirmationText + " " + selectedName, CHOOSE_ACTION_TYPE);
	}
	
	private void parseClanMembers (ResponseData data) {
		// The reply holds an unsigned byte count followed by that many names.
		short membersCount = data.getUnsignedByte();
		
		// the current user is left out of the list unless showYourself is set
		int countToShow = showYourself ? membersCount : membersCount - 1;
		// E.g. 5 members without showYourself gives 4 rows, with the user's own name skipped in
		// the loop.
		clanMembersNames = new String [countToShow];
		RDrawableComponent[] texts = new RDrawableComponent [countToShow];
		
		int componentIndex = 0;
		for (int i = 0; i < membersCount; i++) {
			String currentUserName = data.getString();
			if (showYourself || !currentUserName.equals (gameState.userName)) {
				clanMembersNames[componentIndex] = currentUserName;
				texts[componentIndex] = new RStringComponent (currentUserName);
				componentIndex++;
			}
		}
		setComponents (texts);
	}
}
