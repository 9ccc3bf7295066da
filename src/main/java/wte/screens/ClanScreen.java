/*
 * Builds and drives the clan menu. setComponents fills the scrollable list from gameState: when
 * userClanName is empty it shows a creation entry with its gold and crystal price plus
 * invitations, otherwise member navigation gated by bit 16 of userType or by bits of rightsInClan.
 * select dispatches on the chosen item's text and opens another screen, a text form or a
 * confirmation box. acceptForm and handleConfirmedAction then send server requests, and
 * handleServerResponse applies their results to gameState and rebuilds the list. Item texts in
 * select must match the labels added in setComponents exactly, since selection is matched by
 * string.
 */
package wte.screens;

import regent3000.application.RTextForm;
import regent3000.core.RList;
import regent3000.core.RMathHelper;
import regent3000.drawing.component.RCustomComponent;
import regent3000.drawing.component.RElementsList;
import regent3000.drawing.component.RStringComponent;

import wte.common.Images;
import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;

public class ClanScreen extends OldScrollableScreen {
	/**
	 * Action codes passed to infoBox.setConfirmation and handed back through
	 * handleConfirmedAction, so they only need to differ from each other.
	 */
	private static final short DISBAND_CLAN_ACTION_TYPE = 1;
	private static final short LEAVE_CLAN_ACTION_TYPE = 2;
	
	/**
	 * The creation price is used three ways: to check funds before the name form opens, to deduct
	 * locally once the server confirms crcl, and to display in the menu entry.
	 */
	private static final short CLAN_CREATION_GOLD_COST = 500;
	private static final short CLAN_CREATION_CRYSTALS_COST = 10;
	
	private final RTextForm clanNameForm = new RTextForm (15, "Название клана");
	private final RTextForm clanDeliveryForm = new RTextForm(400, "Текст");
	
	/**
	 * Holds the name sent with crcl so the response handler can store it, because the response
	 * data is not read for it.
	 */
	private String savedClanName;
	
	public ClanScreen (ScreenContext context) {
		super (context);
	}
	
	public void set (short setType, Object setData) {
		// Set type 1 just rebuilds the list; other set types are ignored.
		if (setType == 1) {
			setComponents();
		}
	}
	
	public void handleServerResponse (ResponseData data, String requestType) {
		// sme and acdm only need a success notice; no local state changes.
		if (requestType == "sme" ||
			requestType == "acdm") {
			infoBox.setInfo ("Успешно сделано");
		} else if (requestType == "crcl") {
			// Creating a clan updates local state directly: the saved name becomes userClanName
			// and bit 16 is set in userType, which setComponents then reads as leadership.
			gameState.userClanName = savedClanName;
			gameState.userType |= 16;
			
			// Costs are subtracted only here, after the server accepted the request, not when the
			// form was sent.
			gameState.gold -= CLAN_CREATION_GOLD_COST;
			gameState.crystals -= CLAN_CREATION_CRYSTALS_COST;
			
			setComponents();
			infoBox.setInfo ("Успешно сделано");
		} else if (requestType == "lcl" ||
				   requestType == "dcl") {
			// Leaving and disbanding both empty userClanName, which switches setComponents back to
			// the clanless menu.
			gameState.userClanName = "";
			if (requestType == "dcl") {
				// Disbanding is offered only when hasLeadership is true, so bit 16 is set when
				// this subtraction runs; leaving keeps userType as it is.
				gameState.userType -= 16;
			}
			setComponents();
			infoBox.setInfo ("Успешно сделано");
		}
	}
	
	public void acceptForm (RTextForm form) {
		if (form == clanNameForm) {
			// Kept in a field for the crcl response; the name is sent encoded under parameter n.
			savedClanName = clanNameForm.getFieldText (0);
			
			RequestParams params = new RequestParams ("crcl");
			params.encodeAndAdd ("n", savedClanName);
			serverConnection.sendRequest (params);
		} else if (form == clanDeliveryForm) {
			String text = clanDeliveryForm.getFieldText (0);
			// An empty mailing text sends nothing and shows no message.
			if (!text.equals ("")) {
				RequestParams params = new RequestParams ("acdm");
				params.encodeAndAdd ("mes", text);
				serverConnection.sendRequest (params);
			}
		}
	}
	
	public void handleConfirmedAction (short actionType) {
		if (actionType == DISBAND_CLAN_ACTION_TYPE) {
			serverConnection.sendRequest ("dcl");
		} else if (actionType == LEAVE_CLAN_ACTION_TYPE) {
			serverConnection.sendRequest ("lcl");
		}
	}
	
	public HeaderConfig getHeaderConfig() {
		// The header shows the clan's name, or the generic label when the user has no clan.
		String title = gameState.userClanName.equals ("") ? "Клан" : gameState.userClanName;
		return new HeaderConfig (title, true);
	}
	
	protected void select (int selectedItemIndex, String selectedItemText) {
		if (selectedItemText.equals ("Чат клана")) {
			// The chat screen is opened with set type 1 and a single parameter, 4.
			RList params = new RList (1);
			params.add (4);
			screensHandler.set (ScreenType.CHAT, (short) 1,
								params, true);
		} else if (selectedItemText.equals ("Участники клана")) {
			screensHandler.set (ScreenType.CLAN_MEMBERS_LIST);
		} else if (selectedItemText.equals ("Состояние клана")) {
			screensHandler.set (ScreenType.CLAN_STATE);
		} else if (selectedItemText.equals ("Клановые земли")) {
			screensHandler.set (ScreenType.CLAN_LANDS);
		} else if (selectedItemText.equals ("Клановая комната")) {
			screensHandler.set (ScreenType.CLAN_ROOM);
		} else if (selectedItemText.equals ("Профиль клана")) {
			RList params = new RList();
			// The profile screen receives the user's own clan name as its only parameter.
			params.add (gameState.userClanName);
			screensHandler.set (ScreenType.CLAN_PROFILE,
								(short) 1, params, true);
		} else if (selectedItemText.equals ("Рассылка клану")) {
			formsHandler.setForm (clanDeliveryForm);
		} else if (selectedItemText.equals ("Распустить клан")) {
			infoBox.setConfirmation (selectedItemText, DISBAND_CLAN_ACTION_TYPE);
		} else if (selectedItemText.equals ("Выйти из клана")) {
			infoBox.setConfirmation (selectedItemText, LEAVE_CLAN_ACTION_TYPE);
		} else if (selectedItemText.equals ("Ваши права в клане")) {
			screensHandler.set (ScreenType.CLAN_USER_RIGHTS, ClanUserRightsScreen.SHOW_YOUR_RIGHTS_SCREEN_SET_TYPE,
								null, true);
		} else if (selectedItemText.equals ("История нападений клана")) {
			screensHandler.set (ScreenType.ATTACK_HISTORY, AttackHistoryScreen.CLAN_HISTORY_SCREEN_SET_TYPE,
								null, true);
		} else if (selectedItemText.equals ("Создать клан")) {
			// Gold is checked before crystals, so with both short only the gold message appears;
			// the name form opens only when both suffice, e.g. exactly 500 gold and 10 crystals
			// pass.
			if (gameState.gold < CLAN_CREATION_GOLD_COST) {
				infoBox.setInfo ("Недостаточно золота");
			} else if (gameState.crystals < CLAN_CREATION_CRYSTALS_COST) {
				infoBox.setInfo ("Недостаточно кристаллов");
			} else {
				formsHandler.setForm (clanNameForm);
			}
		} else if (selectedItemText.equals ("Приглашения в клан")) {
			// The same label leads to different screens: the player's received invitations when
			// clanless, the clan's invitation list when in a clan.
			if (gameState.userClanName.equals ("")) {
				screensHandler.set (ScreenType.PLAYER_CLAN_INVITATIONS);
			} else {
				screensHandler.set (ScreenType.CLAN_INVITATIONS);
			}
		}
	}
	
	/**
	 * Rebuilds the whole list from gameState on each call, so it is rerun after every state
	 * change.
	 */
	private void setComponents() {
		RList componentsList = new RList();
		if (gameState.userClanName.equals ("")) {
			RElementsList elements = new RElementsList();
			
			// The row reads as the label with the gold price, a gold icon, spacing, then the
			// crystal price and a crystal icon.
			elements.addLabeledInt ("Создать клан", CLAN_CREATION_GOLD_COST);
			elements.addRowCenterImage (Images.gold);
			elements.addSpacePadding();
			elements.addInt (CLAN_CREATION_CRYSTALS_COST);
			elements.addRowCenterImage (Images.crystal);
			
			componentsList.add (new RCustomComponent ("Создать клан", elements));
			componentsList.add (new RStringComponent ("Приглашения в клан"));
		} else {
			componentsList.add (new RStringComponent ("Участники клана"));
			componentsList.add (new RStringComponent ("Чат клана"));
			
			componentsList.add (new RStringComponent ("Состояние клана"));
			componentsList.add (new RStringComponent ("Клановые земли"));
			componentsList.add (new RStringComponent ("Клановая комната"));
			componentsList.add (new RStringComponent ("Профиль клана"));
				
			// Leaders see every optional item. Others see each one only if the matching bit is in
			// rightsInClan, which uses the same values as ClanUserRightsScreen: 16 for attack
			// history, 1 for invitations, 4 for mailing.
			boolean hasLeadership = gameState.hasUserType (16);
			if (hasLeadership || RMathHelper.has (gameState.rightsInClan, 16)) {
				componentsList.add (new RStringComponent ("История нападений клана"));
			}
			
			if (hasLeadership || RMathHelper.has (gameState.rightsInClan, 1)) {
				componentsList.add (new RStringComponent ("Приглашения в клан"));
			}
			
			if (hasLeadership || RMathHelper.has (gameState.rightsInClan, 4)) {
				componentsList.add (new RStringComponent ("Рассылка клану"));
			}
			
			// Non-leaders can view their own rights, and they get the leave item where leaders get
			// disband.
			if (!hasLeadership) {
				componentsList.add (new RStringComponent ("Ваши права в клане"));
			}
			
			if (hasLeadership) {
				componentsList.add (new RStringComponent ("Распустить клан"));
			} else {
				componentsList.add (new RStringComponent ("Выйти из клана"));
			}
		}
		setComponents (componentsList);
	}
}
