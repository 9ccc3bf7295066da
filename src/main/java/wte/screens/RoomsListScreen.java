/*
 * Shows a paged list of created rooms of one room class. Set type 1 picks the class, creates a
 * RoomsHandler and asks for the first page. The base class's get calls send a "gcrl" request, and
 * responses of that type are passed to the RoomsHandler. A parsed page arrives through set type 5.
 * Choosing a room or "Создать комнату" passes the same RoomsHandler on to the next screen.
 */
package wte.screens;

import regent3000.core.RList;
import regent3000.drawing.menu.RMenu;

import wte.common.Strings;
import wte.header.HeaderConfig;
import wte.rooms.CreatedRoom;
import wte.rooms.CreatedRoomParser;
import wte.rooms.RoomsHandler;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;

public class RoomsListScreen extends ScrollablePagesScreen
{
    // data
    private CreatedRoom[] createdRooms;
    /**
     * Set in set type 1; it indexes the header strings and is sent as "rc" with every page
     * request.
     */
    private short roomClass;
    /**
     * Created only in set type 1, so responses, menu choices and page loads all need set type 1 to
     * have run first.
     */
    private RoomsHandler roomsHandler;
    
    
    public RoomsListScreen(ScreenContext screenContext)
    {
        super(screenContext);
    }
    

    @Override
    public void set(short setType, Object details)
    {
        RList list = (RList)details;

        // Set type 1 takes the room class as the first short of the list. Set type 5 takes a page
        // of rooms to parse as the first element.
        if (setType == 1)
        {
            roomClass = list.getShort(0);
            roomsHandler = new RoomsHandler(screensHandler, gameStateParser, roomClass,
                    storageHandler.getElementsPerPageCount());
            // Requests offset 0; nothing is shown until a page comes in through set type 5.
            super.loadFirstPage();
        }
        else if (setType == 5)
        {
            parseCreatedRoomsList((ResponseData)list.get(0));
        }
    }
    

    @Override
    public void handleServerResponse(ResponseData data, String requestType)
    {
        if (requestType == "gcrl")
        {
            roomsHandler.handleResponse(data);
        }
    }
    

    @Override
    public void handleSelectInMenu(RMenu menu, String item)
    {
        if (menu == navigationMenu)
        {
            if (item.equals("Создать комнату"))
            {
                // The room types screen receives the shared handler under set type 1.
                RList list = new RList(1);
                list.add(roomsHandler);
                screensHandler.set(ScreenType.ROOM_TYPES_LIST, (short) 1, list, true);
            }
            else
            {
                super.handleSelectInMenu(menu, item);
            }
        }
    }


    @Override
    public HeaderConfig getHeaderConfig()
    {
        // roomClass must be a valid index into ROOM_CLASS_HEADERS; before set type 1 it is 0.
        return new HeaderConfig(Strings.ROOM_CLASS_HEADERS[roomClass], false);
    }
    

    @Override
    protected void select(int index, String selectedString)
    {
        // The room info screen receives the chosen room and the shared handler, in that order,
        // under set type 7.
        RList list = new RList(2);
        list.add(createdRooms[index]);
        list.add(roomsHandler);
        screensHandler.set(ScreenType.ROOM_INFO, (short) 7,
                list, true);
    }


    @Override
    protected void setMenu(RMenu menu)
    {
        if (menu == navigationMenu)
        {
            RList list = new RList();

            // The screen's own item goes first, ahead of the paging items the base class appends.
            list.add("Создать комнату");
            
            super.addNavigationToMenu(list);

            navigationMenu.setMenuList(list);
        }
        
        menuHandler.setMenu(menu);
    }


    @Override
    protected void get(int place, int count)
    {
        // The request carries the room class, the start offset and the page size, in that order.
        RequestParams request = new RequestParams("gcrl");

        request.add("rc", roomClass);
        request.add("pl", place);
        request.add("c", count);
        
        serverConnection.sendRequest(request);
    }


    private void parseCreatedRoomsList(ResponseData data)
    {
        // The response is read in order: a short total count, a byte room count, then that many
        // rooms, each read from the same stream.
        totalCount = data.getShort();

        createdRooms = new CreatedRoom[data.getByte()];

        for (int i = 0; i < createdRooms.length; i++)
        {
            createdRooms[i] = CreatedRoomParser.parse(data);
        }

        // The requested offset becomes current only now that its page has arrived, so page numbers
        // stay in step with the shown rooms.
        place = savedNewPlace;

        setComponents(createdRooms);
        
        // The handler is told the offset of the page now on screen.
        roomsHandler.setPlace(place);
    }
}
