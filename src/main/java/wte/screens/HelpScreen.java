/*
 * Shows a paged list of help partitions fetched from the server. Users for whom canEdit holds can
 * create, rename or delete a partition; for everyone else, selecting a row opens its entries
 * directly. Every request that changes the list (get, create, delete) carries place and count
 * through addListParams, which remembers the requested place so that parsePartitions commits it
 * only when the answer arrives. A rename keeps the typed header in savedNewHeader and applies it
 * to selectedPartition only on the "ehph" response. selectedPartition must be set by select before
 * any partition-menu command, rename or delete confirmation.
 */
package wte.screens;

import regent3000.application.RTextForm;
import regent3000.core.RList;
import regent3000.drawing.menu.RMenu;

import wte.header.HeaderConfig;
import wte.help.HelpPartition;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;

public class HelpScreen extends ScrollablePagesScreen {
	
	private static final short DELETE_HEADER_ACTION_TYPE = 1;
	
	/**
	 * Starts as an empty array rather than null, and each parsed response replaces it wholesale.
	 */
	private HelpPartition[] partitions = new HelpPartition[0];
	private HelpPartition selectedPartition;
	private final RMenu partitionMenu = super.menuHandler.createMenu(new String[] {"Перейти", "Изменить заголовок", "Удалить раздел"});
	private final RTextForm headerForm = new RTextForm(30, "Название раздела");
	
	private boolean isEditingHeader;
	private String savedNewHeader;
	
	public HelpScreen(ScreenContext screenContext) {
		super(screenContext);
	}
	
	@Override
	public void set(short type, Object data) {
		// Reloads from the first page with the count display turned off.
		if (type == DELETE_HEADER_ACTION_TYPE) {
			pagesScreenParams.showCount = false;
			super.loadFirstPage();
		}
	}
	
	@Override
	public void handleServerResponse(ResponseData responseData, String requestType) {
		// Get, create and delete all answer with a fresh page of partitions, so one parser handles
		// all three.
		if (requestType == "ghp" || requestType == "chp" || requestType == "dhp") {
			parsePartitions(responseData);
		} else if (requestType == "ehph") {
			// The rename is applied locally only now, using the header saved when the request was
			// sent.
			selectedPartition.name = savedNewHeader;
		}
	}

	@Override
	public void acceptForm(RTextForm form) {
		if (form == headerForm) {
			String header = form.getFieldText(0);
			
			// An empty header brings up an info message, and no request is sent.
			if (header.length() == 0) {
				super.infoBox.setInfo("Недопустимое значение");
				
				return;
			}
			
			// The menu command that opened the shared form set isEditingHeader, which decides
			// whether the form renames selectedPartition or creates a new partition.
			if (isEditingHeader) {
				savedNewHeader = header;
				
				RequestParams params = new RequestParams("ehph");
				params.add("pid", selectedPartition.id);
				params.encodeAndAdd("nh", header);
				super.serverConnection.sendRequest(params);
			} else {
				RequestParams params = new RequestParams("chp");
				params.encodeAndAdd("h", header);
				// Creation resends the current place and page size, so the reply is the refreshed
				// page the user is already on.
				addListParams(super.place, super.pagesScreenParams.pageElementsCount, params);
				super.serverConnection.sendRequest(params);
			}
		} else {
			super.acceptForm(form);
		}
	}

	@Override
	public void handleConfirmedAction(short type) {
		if (type == DELETE_HEADER_ACTION_TYPE) {
			RequestParams params = new RequestParams("dhp");
			params.add("pid", selectedPartition.id);
			// Deletion also resends place and page size, so the reply replaces the current page.
			addListParams(super.place, super.pagesScreenParams.pageElementsCount, params);
			super.serverConnection.sendRequest(params);
		}
	}

	@Override
	public void handleSelectInMenu(RMenu menu, String command) {
		if (menu == super.navigationMenu) {
			if (command.equals("Создать раздел")) {
				// Clearing the flag and the field makes the form start blank for a new partition,
				// while a rename prefills the current name.
				isEditingHeader = false;
				headerForm.flushFieldsText();
				formsHandler.setForm(headerForm);
			} else {
				super.handleSelectInMenu(menu, command);
			}
		} else if (menu == partitionMenu) {
			if (command.equals("Перейти")) {
				goToSelectedPartition();
			} else if (command.equals("Изменить заголовок")) {
				isEditingHeader = true;
				headerForm.setFieldText(0, selectedPartition.name);
				formsHandler.setForm(headerForm);
			} else if (command.equals("Удалить раздел")) {
				super.infoBox.setConfirmation("Удалить раздел", DELETE_HEADER_ACTION_TYPE);
			}
		}
	}

	@Override
	public HeaderConfig getHeaderConfig() {
		return new HeaderConfig("Справка", false);
	}
	
	@Override
	protected void select(int index, String command) {
		selectedPartition = partitions[index];
		
		// Users who cannot edit skip the partition menu and go straight to the entries.
		if (canEdit()) {
			setMenu(partitionMenu);
		} else {
			goToSelectedPartition();
		}
	}
	
	@Override
	protected void setMenu(RMenu menu) {
		// The navigation list is rebuilt each time the menu is shown, so the create option follows
		// the current canEdit result.
		if (menu == super.navigationMenu) {
			RList list = new RList();
			super.addNavigationToMenu(list);
			
			if (canEdit()) {
				list.add("Создать раздел");
			}
			
			super.navigationMenu.setMenuList(list);
		}
		
		super.menuHandler.setMenu(menu);
	}

	@Override
	protected void get(int place, int pageElementsCount) {
		RequestParams params = new RequestParams("ghp");
		addListParams(place, pageElementsCount, params);
		super.serverConnection.sendRequest(params);
	}
	
	private boolean canEdit() {
		return super.gameState.hasUserType(2);
	}
	
	private void goToSelectedPartition() {
		// The entries screen receives a two-element list: the selected partition, then the edit
		// flag.
		RList list = new RList(2);
		list.add(selectedPartition);
		list.add(canEdit());
		
		super.screensHandler.set(ScreenType.HELP_ENTRIES, (short) 1, list, true);
	}
	
	private void addListParams(int newPlace, int count, RequestParams params) {
		// Kept aside and copied into place only by parsePartitions, so the visible place does not
		// move until a list response is parsed.
		savedNewPlace = newPlace;
		
		params.add("pl", newPlace);
		params.add("c", count);
	}
	
	private void parsePartitions(ResponseData responseData) {
		super.place = savedNewPlace;
		// Layout: a total-count byte, a page-length byte, then an id byte and a string for each
		// partition. For example, bytes 12, 2, (5,"A"), (7,"B") give totalCount 12 and two
		// partitions.
		super.totalCount = responseData.getByte();
		
		partitions = new HelpPartition[responseData.getByte()];
		for (int i = 0; i < partitions.length; ++i) {
			partitions[i] = new HelpPartition(responseData.getByte(), responseData.getString());
		}
		
		super.setComponents(partitions);
	}


}
