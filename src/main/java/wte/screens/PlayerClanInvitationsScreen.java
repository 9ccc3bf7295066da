package wte.screens;

import regent3000.core.RList;
import regent3000.drawing.component.RStringComponent;
import regent3000.drawing.menu.RMenu;

import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;

/**
 * Paged list of the clans that invited the user, who has no clan yet. An invitation can be
 * accepted or rejected, and the clan's profile opened.
 */
public class PlayerClanInvitationsScreen extends ScrollablePagesScreen {
	private static final short ACCEPT_INVITATION_ACTION_TYPE = 1;
	private static final short REJECT_INVITATION_ACTION_TYPE = 2;
	private String[] clanNames = new String[0];
	private String selectedClanName;
	private final RMenu invitationMenu = this.menuHandler.createMenu(new String[] {
		"Принять", "Отклонить", "Профиль клана"
	});
	public PlayerClanInvitationsScreen(ScreenContext context) {
		super(context);
	}
	@Override
	public void set(short setType, Object params) {
		if (setType == 1) {
			this.pagesScreenParams.showPages = false;
			this.loadFirstPage();
		}
	}
	@Override
	public void handleServerResponse(ResponseData data, String requestType) {
		// Getting and rejecting reply with the same page layout, so one parser serves them.
		if (requestType == "gpci" || requestType == "rci") {
			this.parseInvitations(data);
		} else if (requestType == "aci") {
			// The user is now a plain member of the clan. The clan screen is set anew, so it
			// rebuilds its items for the clan, and this list is not kept in history.
			this.gameState.userClanName = this.selectedClanName;
			this.gameState.rightsInClan = 0;
			this.screensHandler.set(ScreenType.CLAN, (short) 1, null, false);
		}
	}
	@Override
	public void handleConfirmedAction(short actionType) {
		if (actionType == ACCEPT_INVITATION_ACTION_TYPE) {
			RequestParams params = new RequestParams("aci");
			params.encodeAndAdd("n", this.selectedClanName);
			this.serverConnection.sendRequest(params);
		} else if (actionType == REJECT_INVITATION_ACTION_TYPE) {
			// Rejecting keeps the current page. The saved place is applied only when the reply is
			// parsed.
			this.savedNewPlace = this.place;
			RequestParams params = new RequestParams("rci");
			params.encodeAndAdd("n", this.selectedClanName);
			params.add("pl", this.savedNewPlace);
			params.add("c", this.pagesScreenParams.pageElementsCount);
			this.serverConnection.sendRequest(params);
		}
	}
	@Override
	public void handleSelectInMenu(RMenu menu, String selectedRow) {
		if (menu == this.invitationMenu) {
			if (selectedRow.equals("Принять")) {
				this.infoBox.setConfirmation("Вступить в клан " + this.selectedClanName, ACCEPT_INVITATION_ACTION_TYPE);
			} else if (selectedRow.equals("Отклонить")) {
				this.infoBox.setConfirmation(selectedRow, REJECT_INVITATION_ACTION_TYPE);
			} else if (selectedRow.equals("Профиль клана")) {
				RList createParams = new RList(1);
				createParams.add(this.selectedClanName);
				this.screensHandler.set(ScreenType.CLAN_PROFILE, (short) 1, createParams, true);
			}
		} else {
			super.handleSelectInMenu(menu, selectedRow);
		}
	}
	@Override
	public HeaderConfig getHeaderConfig() {
		return new HeaderConfig("Приглашения в кланы", true);
	}
	@Override
	protected void select(int index, String name) {
		this.selectedClanName = this.clanNames[index];
		this.setMenu(this.invitationMenu);
	}
	@Override
	protected void setMenu(RMenu menu) {
		if (menu == this.navigationMenu) {
			RList menuList = new RList();
			this.addNavigationToMenu(menuList);
			this.navigationMenu.setMenuList(menuList);
		}
		this.menuHandler.setMenu(menu);
	}
	@Override
	protected void get(int place, int count) {
		RequestParams params = new RequestParams("gpci");
		params.add("pl", place);
		params.add("c", count);
		this.serverConnection.sendRequest(params);
	}
	/**
	 * Reply layout as for the clan's own invitations: total count as a short, entry count as a
	 * byte, then one clan name string per entry. place changes only here, once data has arrived.
	 */
	private void parseInvitations(ResponseData data) {
		this.totalCount = data.getShort();
		this.clanNames = new String[data.getByte()];
		RStringComponent[] components = new RStringComponent[this.clanNames.length];
		for (int i = 0; i < this.clanNames.length; ++i) {
			this.clanNames[i] = data.getString();
			components[i] = new RStringComponent(this.clanNames[i]);
		}
		this.place = this.savedNewPlace;
		this.setComponents(components);
	}
}
