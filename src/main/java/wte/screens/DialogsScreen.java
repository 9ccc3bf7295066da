/*
 * Shows the user's dialogs page by page and lets them open a dialog in the chat screen, delete
 * one, or write a new message. Paging goes through get(), which sends "gdi". Delete ("ddi") and
 * send ("smgd") replies also carry a page of dialogs, and all three are parsed the same way.
 * savedNewPlace is set before a request and copied into place only when its reply is parsed.
 */
package wte.screens;

import regent3000.application.RTextForm;
import regent3000.core.RList;
import regent3000.drawing.menu.RMenu;

import wte.communications.Dialog;
import wte.communications.DialogParser;
import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;

public class DialogsScreen extends ScrollablePagesScreen {

    private static final short DELETE_DIALOG_ACTION_TYPE = 1;

    private Dialog selectedDialog;

    /**
     * Starts empty so nothing can be selected before the first page arrives.
     */
    private Dialog dialogs[] = new Dialog[0];

    /**
     * Its two items are fixed here; setMenu only rebuilds the navigation menu.
     */
    private final RMenu dialogMenu = menuHandler.createMenu(new String[]{"Перейти", "Удалить"});

    public DialogsScreen(ScreenContext context) {
        super(context);
    }

    @Override
    public void set(short setType, Object value) {
        // Only set type 1 is handled, and value is not read.
        if (setType == 1) {
            pagesScreenParams.showCount = false;
            super.loadFirstPage();
        }
    }

    @Override
    public void handleServerResponse(ResponseData response_data, String requestType) {
        // request codes are the same literal instances, so they are compared by reference
        if (requestType == "gdi" || requestType == "ddi" || requestType == "smgd") {
            this.parseDialogs(response_data);
        }
    }

    @Override
    public void acceptForm(RTextForm form) {
        if (commonForms.is(form, (short) 3)) {
            // Reads the nick and message fields from the shared message form.
            RTextForm msgForm = commonForms.getForm((short) 3);
            String nick = msgForm.getFieldText(0);
            String message = msgForm.getFieldText(1);

            // After sending, the list goes back to the first page.
            this.savedNewPlace = 0;

            RequestParams params = new RequestParams("smgd");
            params.encodeAndAdd("tar", nick);
            params.encodeAndAdd("mes", message);

            params.add("pl", this.savedNewPlace);
            params.add("c", pagesScreenParams.pageElementsCount);

            serverConnection.sendRequest(params);
        } else if (commonForms.is(form, (short) 5)) {
            super.acceptForm(form);
        }
    }

    @Override
    public void handleConfirmedAction(short action_type) {
        if (action_type == DELETE_DIALOG_ACTION_TYPE) {
            String nick = this.selectedDialog.userName;

            // Deleting reloads the page the user is on.
            this.savedNewPlace = this.place;

            RequestParams params = new RequestParams("ddi");
            params.encodeAndAdd("n", nick);
            params.add("pl", this.savedNewPlace);
            params.add("c", pagesScreenParams.pageElementsCount);

            serverConnection.sendRequest(params);
        }
    }

    @Override
    public void handleSelectInMenu(RMenu menu, String action) {
        if (menu == navigationMenu) {
            if (action.equals("Перейти к...")) {
                this.setMenu(commonMenus.getMenu((short) 1));
            } else if (action.equals("Написать")) {
                formsHandler.setForm(commonForms.getForm((short) 3));
            } else {
                super.handleSelectInMenu(menu, action);
            }
        } else if (menu == this.dialogMenu) {
            if (action.equals("Перейти")) {
                String nick = this.selectedDialog.userName;
                RList list = new RList(2);
                // The chat screen is given this list with set type 1, and the dialog's nick as the
                // second element.
                list.add(7);
                list.add(nick);
                screensHandler.set(ScreenType.CHAT, (short) 1, list, true);
            } else if (action.equals("Удалить")) {
                // The delete runs only after confirmation, in handleConfirmedAction, using the
                // dialog saved by select().
                infoBox.setConfirmation("Удалить диалог", DELETE_DIALOG_ACTION_TYPE);
            }
        }
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig("Диалоги", false);
    }

    @Override
    protected void select(int selected_index, String component_id) {
        this.selectedDialog = this.dialogs[selected_index];
        this.setMenu(this.dialogMenu);
    }

    @Override
    protected void setMenu(RMenu menu) {
        if (menu == navigationMenu) {
            RList menu_list = new RList();
            super.addNavigationToMenu(menu_list);
            menu_list.add("Написать");
            menu_list.add("Перейти к...");

            this.navigationMenu.setMenuList(menu_list);
        }
        menuHandler.setMenu(menu);
    }

    @Override
    protected void get(int from_element, int element_count) {
        RequestParams params = new RequestParams("gdi");
        params.add("pl", from_element);
        params.add("c", element_count);
        serverConnection.sendRequest(params);
    }

    private void parseDialogs(ResponseData response_data) {
        // Moves to the requested page only now that its data has arrived.
        this.place = this.savedNewPlace;

        // Reply order is the total, a one-byte count of dialogs on this page, then each dialog in
        // turn.
        this.totalCount = (int) response_data.getShort();

        this.dialogs = new Dialog[response_data.getByte()];
        for (int i = 0; i < this.dialogs.length; ++i) {
            this.dialogs[i] = DialogParser.parse(response_data);
        }

        this.setComponents(this.dialogs);
    }

}
