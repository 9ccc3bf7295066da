package wte.screens;

import regent3000.application.RTextForm;
import regent3000.core.RDateTime;
import regent3000.core.RList;
import regent3000.drawing.button.ROldBottomButtonTexts;
import regent3000.drawing.component.RLabeledStringComponent;
import regent3000.drawing.component.RStringComponent;
import regent3000.drawing.component.text.RTextComponent;

import wte.common.PeriodFormatter;
import wte.common.RDateTimeFormatter;
import wte.common.RDateTimeParser;
import wte.common_actions.SendMessageAction;
import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;
import wte.user.UserTypeHelper;

/**
 * Shows a player's profile fetched by name. On the user's own profile the description can be
 * edited; another player can be written to or asked to be a friend. The profile leads to the
 * player's clan, achievements and gifts.
 */
public class UserProfileScreen extends OldScrollableScreen {
	private static final short PROFILE_DESCRIPTION_MAX_LENGTH = 400;
	private static final short ADD_TO_FRIENDS_ACTION_TYPE = 1;
	
	private String playerName = "";
	private String clanName = "";
	
	private RTextComponent description;
	private String savedText;
	
	private final SendMessageAction sendMessageAction;
	
	private final RTextForm descriptionForm;
	
	public UserProfileScreen(ScreenContext context, SendMessageAction sendMessageAction) {
		super(context);
		
		this.sendMessageAction = sendMessageAction;
		
		descriptionForm = new RTextForm(PROFILE_DESCRIPTION_MAX_LENGTH, "О себе");
	}
	
	public void set(short setType, Object data) {
		RList list = (RList)data;
		
		// Set type 1 expects the player name at list index 0.
		if(setType == 1) {
			playerName = (String)list.get(0);
			
			// The previous player's rows are cleared until this profile arrives.
			setComponents(new RList());
			getUserProfile();
		}
	}
	
	public void handleServerResponse(ResponseData data, String requestType) {
		// The new description is shown only once the server confirms "cpi".
		if(requestType == "gup")
			parseUserProfile(data);
		else if(requestType == "cpi")
			description.setText(savedText);
		else if(requestType == "sme" || requestType == "adtf")
			infoBox.setInfo("Успешно сделано");
	}
	
	public void handleClickedBottomButton(short button) {
		if(button == 1)
			getUserProfile();
		else if(button == 2)
			screensHandler.goBack();
	}
	
	public void acceptForm(RTextForm form) {
		if(form == descriptionForm) {
			savedText = form.getFieldText(0);
			
			RequestParams request = new RequestParams("cpi");
			request.encodeAndAdd("t", savedText);
			
			serverConnection.sendRequest(request);
		}
		else if(commonForms.is(form, (short)3))
			sendMessageAction.execute(form);
	}
	
	public void handleConfirmedAction(short actionType) {
		if(actionType == ADD_TO_FRIENDS_ACTION_TYPE) {
			RequestParams request = new RequestParams("adtf");
			request.encodeAndAdd("n", playerName);
			
			serverConnection.sendRequest(request);
		}
	}
	
	public ROldBottomButtonTexts getBottomButtonTexts() {
		ROldBottomButtonTexts buttons = super.getBottomButtonTexts();
		buttons.left = "Обновить";
		
		return buttons;
	}
	
	public HeaderConfig getHeaderConfig() {
		return new HeaderConfig("Профиль " + playerName, false);
	}
	
	protected void select(int index, String itemText) {
		if(itemText.equals("Клан")) {
			RList list = new RList(1);
			list.add(clanName);
			
			screensHandler.set(ScreenType.CLAN_PROFILE, (short)1, list, true);
		}
		else if(itemText.equals("Достижения") || itemText.equals("Подарки")) {
			RList list = new RList(1);
			list.add(playerName);
			
			// Both lists take the player name as their only entry with set type 1.
			screensHandler.set(itemText.equals("Достижения") ? ScreenType.ACHIEVEMENTS : ScreenType.USER_GIFTS, (short)1, list, true);
		}
		else if(itemText.equals("Написать")) {
			RTextForm messageForm = commonForms.getForm((short)3);
			messageForm.setFieldText(0, playerName);
			
			formsHandler.setForm(messageForm);
		}
		else if(itemText.equals("Добавить в друзья")) {
			infoBox.setConfirmation("Добавить в друзья " + playerName, ADD_TO_FRIENDS_ACTION_TYPE);
		}
		else if(itemText.equals("О себе") && isOwnProfile()) {
			// The form is prefilled with the current text so an edit starts from it.
			descriptionForm.setFieldText(0, description.getText());
			formsHandler.setForm(descriptionForm);
		}
	}
	
	private boolean isOwnProfile() {
		return playerName.equals(gameState.userName);
	}
	
	private void getUserProfile() {
		RequestParams request = new RequestParams("gup");
		request.encodeAndAdd("n", playerName);
		
		serverConnection.sendRequest(request);
	}
	
	/**
	 * Fields are read in the server's order: an unsigned short user type, the clan name ("" for
	 * none), the online flag, an int of seconds since the last visit, the registration date, then
	 * the description.
	 */
	private void parseUserProfile(ResponseData data) {
		RList componentsList = new RList();
		
		int userType = data.getUnsignedShort();
		componentsList.add(new RLabeledStringComponent("Тип", UserTypeHelper.getName(userType)));
		
		clanName = data.getString();
		if(!clanName.equals(""))
			componentsList.add(new RLabeledStringComponent("Клан", clanName));
		
		boolean isOnline = data.getBoolean();
		String lastVisit = PeriodFormatter.format(data.getInt(), true, false);
		componentsList.add(new RLabeledStringComponent("В игре", isOnline ? "да" : "нет"));
		if(!isOnline)
			componentsList.add(new RLabeledStringComponent("Последний вход", lastVisit + " назад"));
		
		RDateTime registrationDate = RDateTimeParser.parse(data);
		componentsList.add(new RLabeledStringComponent("Дата регистрации",
			RDateTimeFormatter.format(registrationDate, false, false)));
		
		description = new RTextComponent("О себе", data.getString(), false);
		
		componentsList.add(new RStringComponent("Достижения"));
		componentsList.add(new RStringComponent("Подарки"));
		
		// The user is not offered to write to or befriend themselves.
		if(!isOwnProfile()) {
			componentsList.add(new RStringComponent("Написать"));
			componentsList.add(new RStringComponent("Добавить в друзья"));
		}
		
		componentsList.add(new RStringComponent("О себе"));
		componentsList.add(description);
		
		setComponents(componentsList);
	}
}
