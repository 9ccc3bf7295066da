package wte.screens;

import regent3000.application.RTextForm;
import regent3000.core.RList;
import regent3000.drawing.component.RStringComponent;
import regent3000.drawing.component.text.RTextComponent;
import regent3000.drawing.menu.RMenu;

import wte.header.HeaderConfig;
import wte.help.HelpPartition;
import wte.screen.ScreenContext;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;

/**
 * Shows the entries of one help partition as text. When the caller allows editing, entries can be
 * added, changed and deleted.
 */
public class HelpEntriesScreen extends OldScrollableScreen {
	
	private static final short DELETE_ENTRY_ACTION_TYPE = 1;
	
	private static final String ADD_ENTRY_STR = "Добавить запись";
	
	private HelpPartition partition;
	private boolean canEdit;
	
	/**
	 * Ids and texts of the entries, in the order of the list rows after the add row.
	 */
	private int[] entryIds = new int[0];
	private RTextComponent[] entryTexts = new RTextComponent[0];
	private int selectedEntryIndex;
	
	private final RMenu entryMenu = super.menuHandler.createMenu(new String[] {"Изменить", "Удалить"});
	private final RTextForm textForm = new RTextForm(2000, "Текст");
	
	private boolean isEditingEntry;
	private String savedNewText;
	
	public HelpEntriesScreen(ScreenContext screenContext) {
		super(screenContext);
	}
	
	@Override
	public void set(short type, Object data) {
		if (type == 1) {
			// Order is the partition, then the edit flag.
			RList list = (RList) data;
			partition = (HelpPartition) list.get(0);
			canEdit = list.getBoolean(1);
			
			// Entries can only be picked for editing.
			scrollableScreenParams.isSelectable = canEdit;
			entryIds = new int[0];
			entryTexts = new RTextComponent[0];
			setEntriesComponents();
			
			RequestParams params = new RequestParams("ghpi");
			params.add("pid", partition.id);
			super.serverConnection.sendRequest(params);
		}
	}
	
	@Override
	public void handleServerResponse(ResponseData responseData, String requestType) {
		if (requestType == "ghpi" || requestType == "ahe" || requestType == "dhe") {
			parseEntries(responseData);
		} else if (requestType == "ehe") {
			// The text changes locally only once the server answers.
			entryTexts[selectedEntryIndex].setText(savedNewText);
		}
	}
	
	@Override
	public void acceptForm(RTextForm form) {
		if (form == textForm) {
			String text = form.getFieldText(0);
			
			// An empty text is rejected and no request is sent.
			if (text.length() == 0) {
				super.infoBox.setInfo("Недопустимое значение");
				
				return;
			}
			
			if (isEditingEntry) {
				savedNewText = text;
				
				RequestParams params = new RequestParams("ehe");
				params.add("id", entryIds[selectedEntryIndex]);
				params.encodeAndAdd("t", text);
				super.serverConnection.sendRequest(params);
			} else {
				// The reply holds the partition's entries with the new one.
				RequestParams params = new RequestParams("ahe");
				params.add("pid", partition.id);
				params.encodeAndAdd("t", text);
				super.serverConnection.sendRequest(params);
			}
		}
	}
	
	@Override
	public void handleConfirmedAction(short type) {
		if (type == DELETE_ENTRY_ACTION_TYPE) {
			RequestParams params = new RequestParams("dhe");
			params.add("id", entryIds[selectedEntryIndex]);
			params.add("pid", partition.id);
			super.serverConnection.sendRequest(params);
		}
	}
	
	@Override
	public void handleSelectInMenu(RMenu menu, String command) {
		if (menu == entryMenu) {
			if (command.equals("Изменить")) {
				isEditingEntry = true;
				textForm.setFieldText(0, entryTexts[selectedEntryIndex].getText());
				formsHandler.setForm(textForm);
			} else if (command.equals("Удалить")) {
				super.infoBox.setConfirmation("Удалить запись", DELETE_ENTRY_ACTION_TYPE);
			}
		}
	}
	
	@Override
	public HeaderConfig getHeaderConfig() {
		return new HeaderConfig(partition.name, false);
	}
	
	@Override
	protected void select(int index, String command) {
		// Rows are selectable only for editors, whose list starts with the add row.
		if (command.equals(ADD_ENTRY_STR)) {
			isEditingEntry = false;
			textForm.flushFieldsText();
			formsHandler.setForm(textForm);
		} else {
			selectedEntryIndex = index - 1;
			super.menuHandler.setMenu(entryMenu);
		}
	}
	
	private void setEntriesComponents() {
		RList list = new RList();
		if (canEdit) {
			list.add(new RStringComponent(ADD_ENTRY_STR));
		}
		for (int i = 0; i < entryTexts.length; ++i) {
			list.add(entryTexts[i]);
		}
		setComponents(list);
	}
	
	/**
	 * Reply layout is an entry-count byte, then an unsigned short id and a text string for each
	 * entry, read in this order.
	 */
	private void parseEntries(ResponseData responseData) {
		int count = responseData.getByte();
		entryIds = new int[count];
		entryTexts = new RTextComponent[count];
		for (int i = 0; i < count; ++i) {
			entryIds[i] = responseData.getUnsignedShort();
			// Each entry ends with an empty row, which keeps entries apart.
			entryTexts[i] = new RTextComponent("", responseData.getString(), true);
		}
		
		setEntriesComponents();
	}
}
