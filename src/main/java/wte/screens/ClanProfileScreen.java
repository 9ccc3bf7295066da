/*
 * Shows a clan's profile and lets the user act on it. set type 1 stores the clan name and sends
 * "gcp". The reply is parsed into labeled rows, and select later matches those labels to decide
 * what to do. The leader name from that reply is kept for userMenu, which either fills the
 * private-message form or opens the leader's user profile. Members of the viewed clan who pass the
 * user type check can edit the description through descriptionForm. The edit is sent as "ccpi",
 * and the shown text changes only when that reply arrives.
 */
package wte.screens;

import regent3000.application.RTextForm;
import regent3000.core.RDateTime;
import regent3000.core.RList;
import regent3000.drawing.button.ROldBottomButtonTexts;
import regent3000.drawing.component.RLabeledIntComponent;
import regent3000.drawing.component.RLabeledStringComponent;
import regent3000.drawing.component.RStringComponent;
import regent3000.drawing.component.text.RTextComponent;
import regent3000.drawing.menu.RMenu;

import wte.common.RDateTimeFormatter;
import wte.common.RDateTimeParser;
import wte.common_actions.SendMessageAction;
import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;

public class ClanProfileScreen extends OldScrollableScreen {
	private static final short PROFILE_DESCRIPTION_MAX_LENGTH = 400;
	
	/**
	 * Both stay empty until set and the "gcp" reply fill them, so before then the header shows
	 * only its prefix.
	 */
	private String clanName = "";
	private String clanLeaderName = "";
	
	/**
	 * Built anew on every "gcp" reply and null until the first one arrives.
	 */
	private RTextComponent description;
	/**
	 * Holds the text sent with the last "ccpi" request until the reply comes, so the displayed
	 * description changes only after the server acknowledges it.
	 */
	private String savedText;
	
	private final SendMessageAction sendMessageAction;
	
	private final RMenu userMenu;
	private final RTextForm descriptionForm;
	
	public ClanProfileScreen(ScreenContext context, SendMessageAction sendMessageAction) {
		super(context);
		
		this.sendMessageAction = sendMessageAction;
		
		// These item strings must match exactly the ones compared in handleSelectInMenu.
		userMenu = menuHandler.createMenu(new String[] { "Личное сообщ.", "Профиль игрока" });
		descriptionForm = new RTextForm(PROFILE_DESCRIPTION_MAX_LENGTH, "Описание");
	}
	
	public void set(short setType, Object data) {
		RList list = (RList)data;
		
		// Only set type 1 is handled, and it expects the clan name at list index 0. Other
		// set types leave the screen unchanged.
		if(setType == 1) {
			clanName = (String)list.get(0);
			
			getClanProfile();
		}
	}
	
	public void handleServerResponse(ResponseData data, String requestType) {
		// Dispatches on the reply's request tag: "gcp" rebuilds the rows, "ccpi" commits savedText
		// to the shown description, and "sme" only shows a success notice.
		if(requestType == "gcp")
			parseClanProfileInfo(data);
		else if(requestType == "ccpi")
			description.setText(savedText);
		else if(requestType == "sme")
			infoBox.setInfo("Успешно сделано");
	}
	
	public void handleClickedBottomButton(short button) {
		// Button 1 re-sends the profile request for the current clanName; button 2 returns to the
		// previous screen.
		if(button == 1)
			getClanProfile();
		else if(button == 2)
			screensHandler.goBack();
	}
	
	public void acceptForm(RTextForm form) {
		if(form == descriptionForm) {
			// Stored before sending so the "ccpi" reply can apply it. A second accept before that
			// reply overwrites it.
			savedText = form.getFieldText(0);
			
			RequestParams request = new RequestParams("ccpi");
			request.encodeAndAdd("t", savedText);
			
			serverConnection.sendRequest(request);
		}
		else if(commonForms.is(form, (short)3))
			sendMessageAction.execute(form);
	}
	
	public void handleSelectInMenu(RMenu menu, String action) {
		if(menu != userMenu)
			return;
		
		if(action.equals("Личное сообщ.")) {
			RTextForm messageForm = commonForms.getForm((short)3);
			// Prefills the recipient field with the leader name from the last profile reply.
			messageForm.setFieldText(0, clanLeaderName);
			
			formsHandler.setForm(messageForm);
		}
		else if(action.equals("Профиль игрока")) {
			RList list = new RList(1);
			list.add(clanLeaderName);
			
			// Passes the leader name as the single list entry with set type 1, the same shape
			// this screen's own set expects.
			screensHandler.set(ScreenType.USER_PROFILE, (short)1, list, true);
		}
	}
	
	public ROldBottomButtonTexts getBottomButtonTexts() {
		ROldBottomButtonTexts buttons = super.getBottomButtonTexts();
		// Only the left text is replaced; the other texts stay as the parent screen set them.
		buttons.left = "Обновить";
		
		return buttons;
	}
	
	public HeaderConfig getHeaderConfig() {
		return new HeaderConfig("Клан " + clanName, false);
	}
	
	protected void select(int index, String itemText) {
		if(itemText.equals("Рейтинг армий кланов")) {
			RList list = new RList(1);
			list.add(clanLeaderName);
			
			screensHandler.set(ScreenType.RATING, RatingScreen.FIND_CLAN_SCREEN_SET_TYPE, list, true);
		}
		else if(itemText.equals("Глава")) {
			// The menu is withheld when the leader is the viewing user, so nobody messages or
			// opens their own profile from here.
			if(!clanLeaderName.equals(gameState.userName))
				menuHandler.setMenu(userMenu);
		}
		else if(itemText.equals("Описание") && clanName.equals(gameState.userClanName)
			&& gameState.hasUserType(16)) {
			
			// The form starts from the text currently displayed.
			descriptionForm.setFieldText(0, description.getText());
			formsHandler.setForm(descriptionForm);
		}
	}
	
	private void getClanProfile() {
		RequestParams request = new RequestParams("gcp");
		request.encodeAndAdd("n", clanName);
		
		serverConnection.sendRequest(request);
	}
	
	private void parseClanProfileInfo(ResponseData data) {
		RList componentsList = new RList();
		
		// Fields are read in the fixed order the reply holds them: short rating, leader name, two
		// unsigned bytes, description, creation date. Reordering these reads would misread every
		// field after the change.
		int armyRating = data.getShort();
		componentsList.add(new RLabeledIntComponent("Рейтинг армий кланов", armyRating));
		
		String leaderName = data.getString();
		clanLeaderName = leaderName;
		componentsList.add(new RLabeledStringComponent("Глава", leaderName));
		
		// Example: bytes 12 and 20 are shown as "12/20".
		short clanMembers = data.getUnsignedByte();
		short maxClanMembers = data.getUnsignedByte();
		componentsList.add(new RLabeledStringComponent("Участники клана", clanMembers + "/" + maxClanMembers));
		
		// Read here but added after the creation date row. It is also kept in a field so a later
		// "ccpi" reply can update its text in place.
		description = new RTextComponent("Описание", data.getString(), false);
		
		RDateTime creationDate = RDateTimeParser.parse(data);
		componentsList.add(new RLabeledStringComponent("Дата основания",
			RDateTimeFormatter.format(creationDate, false, false)));
		
		// Plain heading row placed above the description text.
		componentsList.add(new RStringComponent("Описание"));
		componentsList.add(this.description);
		
		setComponents(componentsList);
	}
}
