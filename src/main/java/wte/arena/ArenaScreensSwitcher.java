/*
 * Asks the server for the arenas state for one page of the list and opens the screen that the
 * answer calls for. setListContext must run before loadState, because the page position and size
 * are sent as request fields. Only the leading result byte is read here. The rest of the response
 * goes unread to the target screen, which parses it under action 5.
 */
package wte.arena;

import wte.arena.created.CreatedArenaParsingContext;
import wte.arena.list.ArenasListParsingContext;
import wte.screen.ScreenType;
import wte.screen.ScreensHandler;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;
import wte.server_connection.WteServerConnection;

public class ArenaScreensSwitcher {

    private final WteServerConnection serverConnection;
    private final ScreensHandler screensHandler;

    /**
     * Both stay 0 until setListContext is called.
     */
    private int listPlace;
    private int listElementsCount;

    public ArenaScreensSwitcher (WteServerConnection serverConnection, ScreensHandler screensHandler) {
        this.serverConnection = serverConnection;
        this.screensHandler = screensHandler;
    }

    public void setListContext (int listPlace, int listElementsCount) {
        this.listPlace = listPlace;
        this.listElementsCount = listElementsCount;
    }

    public void loadState () {
        RequestParams requestParams = new RequestParams("gas");
        requestParams.add("pl", listPlace);
        requestParams.add("c", listElementsCount);
        serverConnection.sendRequest(requestParams, data -> handleGetArenasStateResponse(data));
    }

    /**
     * Result 1 opens the arenas list and result 2 the created arena screen; any other result byte
     * leaves the current screen unchanged.
     */
    private void handleGetArenasStateResponse (ResponseData responseData) {
        byte result = responseData.getByte();
        if (result == 1) {
            ArenasListParsingContext parsingContext = new ArenasListParsingContext();
            parsingContext.responseData = responseData;
            screensHandler.setWithContext(ScreenType.ARENAS_LIST, (short) 5, parsingContext, false);
        } else if (result == 2) {
            CreatedArenaParsingContext parsingContext = new CreatedArenaParsingContext();
            parsingContext.responseData = responseData;
            screensHandler.setWithContext(ScreenType.CREATED_ARENA, (short) 5, parsingContext, false);
        }
    }

}
