/*
 * Shows news as a paged, non-selectable list and lets some users post news. Each page is fetched
 * with a "gne" request carrying a place and count. Posting sends "adne" with the text, the current
 * place and the page size. Both replies are handled by parseNews, which turns them into
 * TextMessage components and then sets place back from savedNewPlace.
 */
package wte.screens;

import regent3000.application.RTextForm;
import regent3000.core.RList;
import regent3000.drawing.menu.RMenu;

import wte.common.Images;
import wte.communications.TextMessage;
import wte.communications.TextMessageParser;
import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;

public class NewsScreen extends ScrollablePagesScreen {

    /**
     * The form whose field 0 holds the news text; acceptForm sends "adne" only when this exact
     * form instance is accepted.
     */
    private final RTextForm textForm = new RTextForm(2000, "Текст");
    private TextMessage[] messages;

    public NewsScreen(ScreenContext screenContext) {
        super(screenContext);
    }

    @Override
    public void set(short setType, Object object) {
        // The list settings are filled in before loadFirstPage, so the first page loads with the
        // stored messages-per-page count and rows that can't be selected.
        if (setType == 1) {
            scrollableScreenParams.rowsShift = 2;
            scrollableScreenParams.isSelectable = false;
            pagesScreenParams.pageElementsCount = storageHandler.getMessagesPerPageCount();
            pagesScreenParams.showCount = false;

            super.loadFirstPage();
        }
    }

    @Override
    public void handleServerResponse(ResponseData responseData, String requestType) {
        // Listing news and adding news both reply with the same page layout, so one parser serves
        // both.
        if (requestType == "gne" || requestType == "adne") {
            parseNews(responseData);
        }
    }

    @Override
    public void acceptForm(RTextForm form) {
        if (form == this.textForm) {
            // Remembering the place here lets parseNews restore it once the reply arrives, so
            // after posting the view stays on the same page.
            savedNewPlace = place;

            String text = this.textForm.getFieldText(0);

            RequestParams requestParams = new RequestParams("adne");
            requestParams.encodeAndAdd("t", text);
            requestParams.add("pl", place);
            requestParams.add("c", pagesScreenParams.pageElementsCount);
            serverConnection.sendRequest(requestParams);
        } else if (commonForms.is(form, (short) 5)) {
            super.acceptForm(form);
        }
    }

    @Override
    public void handleSelectInMenu(RMenu menu, String title) {
        if (menu == navigationMenu) {
            if (title.equals("Перейти к...")) {
                setMenu(commonMenus.getMenu((short) 1));
            } else if (title.equals("Добавить новость")) {
                formsHandler.setForm(textForm);
            } else {
                super.handleSelectInMenu(menu, title);
            }
        }
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig("Новости", false);
    }

    @Override
    protected void setMenu(RMenu menu) {
        if (menu == navigationMenu) {
            RList titles = new RList();

            super.addNavigationToMenu(titles);

            // Only users of type 2 see the option to add news; the navigation entries come first
            // and "Перейти к..." always comes last.
            if (gameState.hasUserType(2)) {
                titles.add("Добавить новость");
            }

            titles.add("Перейти к...");

            navigationMenu.setMenuList(titles);
        }

        menuHandler.setMenu(menu);
    }

    /**
     * Left empty because set type 1 turns row selection off, so nothing on this screen ever calls
     * it.
     */
    @Override
    protected void select(int index, String title) {
    }

    @Override
    protected void get(int place, int count) {
        RequestParams requestParams = new RequestParams("gne");
        requestParams.add("pl", place);
        requestParams.add("c", count);
        serverConnection.sendRequest(requestParams);
    }

    /**
     * The reply holds a short total count, then a byte N, then N messages. For example, a count
     * byte of 3 means three TextMessageParser.parse calls, each reading further into the same
     * responseData.
     */
    private void parseNews(ResponseData responseData) {
        totalCount = responseData.getShort();
        messages = new TextMessage[responseData.getByte()];

        for (int i = 0; i < messages.length; i++) {
            messages[i] = TextMessageParser.parse(responseData, Images.newsNotification);
        }

        setComponents(messages);
        place = savedNewPlace;
    }
}
