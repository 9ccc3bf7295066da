/*
 * Lists the clan's pending invitations page by page, and lets the user cancel one, open the
 * invited player's profile, or invite a player by name from a form. Fetching, cancelling and
 * inviting each send a position and a page size. All three get back the same list reply, which
 * parseClanInvitations turns into the page shown.
 */
package wte.screens;

import regent3000.application.RTextForm;
import regent3000.core.RList;
import regent3000.drawing.menu.RMenu;

import wte.clan.ClanInvitation;
import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;

public class ClanInvitationsScreen extends ScrollablePagesScreen {
	private static final short CANCEL_INVITATION_ACTION_TYPE = 1;
	private ClanInvitation[] invitations;
	private ClanInvitation selectedInvitation;
	private final RMenu invitationMenu = this.menuHandler.createMenu(new String[] {
		"\u041e\u0442\u043c\u0435\u043d\u0438\u0442\u044c",
		"\u041f\u0440\u043e\u0444\u0438\u043b\u044c \u0438\u0433\u0440\u043e\u043a\u0430"
	});
	public ClanInvitationsScreen(ScreenContext screenContext) {
		super(screenContext);
	}
	@Override
	public void set(short setType, Object value) {
		if (setType == 1) {
			// Page controls are hidden, and the list starts from the first page.
			this.pagesScreenParams.showPages = false;
			this.loadFirstPage();
		}
	}
	@Override
	public void handleServerResponse(ResponseData data, String requestType) {
		if (requestType == "gci" 
			|| requestType == "cci"
			|| requestType == "inpc") {
			
			this.parseClanInvitations(data);
		}		
	}
	@Override
	public void acceptForm(RTextForm form) {
		if (this.commonForms.is(form, (short) 1)) {
			// After an invite, the list reloads from position 0.
			this.savedNewPlace = 0;
			RequestParams params = new RequestParams("inpc");
			params.encodeAndAdd("n", form.getFieldText(0));
			params.add("pl", this.savedNewPlace);
			params.add("c", 
				this.pagesScreenParams.pageElementsCount);
			this.serverConnection.sendRequest(params);
		} else {
			super.acceptForm(form);
		}
	}
	@Override
	public void handleConfirmedAction(short actionType) {
		if (actionType == CANCEL_INVITATION_ACTION_TYPE) {
			// Cancelling keeps the current position, so the reply refills the same page.
			this.savedNewPlace = this.place;
			RequestParams params = new RequestParams("cci");
			params.encodeAndAdd("n", this.selectedInvitation.playerName);
			params.add("pl", this.savedNewPlace);
			params.add("c", 
				this.pagesScreenParams.pageElementsCount);
			this.serverConnection.sendRequest(params);
		}
	}
	@Override
	public void handleSelectInMenu(RMenu menu, String selectedRow) {
		if (menu == this.invitationMenu) {
			if (selectedRow.equals("\u041e\u0442\u043c\u0435\u043d\u0438\u0442\u044c")) {
				this.infoBox.setConfirmation(selectedRow, CANCEL_INVITATION_ACTION_TYPE);
			} else if (selectedRow.equals("\u041f\u0440\u043e\u0444\u0438\u043b\u044c \u0438\u0433\u0440\u043e\u043a\u0430")) {
				RList params = new RList(1);
				params.add(this.selectedInvitation.playerName);
				this.screensHandler.set(ScreenType.USER_PROFILE, 
					(short) 1, params, true);
			}
		} else if (menu == this.navigationMenu) {
			if (selectedRow.equals("\u041f\u0440\u0438\u0433\u043b\u0430\u0441\u0438\u0442\u044c")) {
				this.formsHandler.setForm(this.commonForms.getForm((short) 1));
			} else {
				super.handleSelectInMenu(menu, selectedRow);
			}
		}
	}
	@Override
	public HeaderConfig getHeaderConfig() {
		return new HeaderConfig("\u041f\u0440\u0438\u0433\u043b\u0430\u0448\u0435\u043d\u0438\u044f \u0432 \u043a\u043b\u0430\u043d", true);
	}
	@Override
	protected void select(int index, String name) {
		// index points into the invitations of the current page as last parsed.
		this.selectedInvitation = this.invitations[index];
		this.setMenu(this.invitationMenu);
	}
	@Override
	protected void setMenu(RMenu menu) {
		if (menu == this.navigationMenu) {
			RList menuList = new RList();
			// The invite row comes first, ahead of the navigation rows added by the base class.
			menuList.add("\u041f\u0440\u0438\u0433\u043b\u0430\u0441\u0438\u0442\u044c");
			this.addNavigationToMenu(menuList);
			this.navigationMenu.setMenuList(menuList);
		}
		this.menuHandler.setMenu(menu);
	}
	@Override
	protected void get(int place, int count) {
		RequestParams params = new RequestParams("gci");
		params.add("pl", place);
		params.add("c", count);
		this.serverConnection.sendRequest(params);
	}
	private void parseClanInvitations(ResponseData data) {
		// The reply holds the total count as a short, the number of entries on this page as a
		// byte, then one player name string per entry.
		this.totalCount = data.getShort();
		this.invitations = new ClanInvitation[data.getByte()];
		for (int i = 0; i < this.invitations.length; ++i) {
			this.invitations[i] = new ClanInvitation(data.getString());
		}
		// place changes only when a reply arrives, so a request that gets no reply leaves the
		// shown position as it was.
		this.place = this.savedNewPlace;
		this.setComponents(this.invitations);
	}
}
