/*
 * Shows a paged list of arenas. Page loads go through ArenaScreensSwitcher: get passes the pointer
 * place and item count, and the switcher sends the request. On a list answer the switcher reopens
 * this screen with action 5, whose handler reads the total count and the page's arena records.
 * Action 1 starts by loading the first page. Selecting an entry opens the created arena screen
 * with its already parsed record. The navigation menu puts a create-arena item before the standard
 * navigation entries.
 */
package wte.arena.list;

import regent3000.core.RList;
import regent3000.drawing.menu.RMenu;

import wte.arena.ArenaScreensSwitcher;
import wte.arena.created.CreatedArena;
import wte.arena.created.CreatedArenaParser;
import wte.arena.created.CreatedArenaShowContext;
import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.screens.ScrollablePagesScreen;
import wte.server_connection.ResponseData;

public class ArenasListScreen extends ScrollablePagesScreen {

    private final ArenaScreensSwitcher arenaScreensSwitcher;

    private CreatedArena[] createdArenas;

    public ArenasListScreen (ScreenContext screenContext, ArenaScreensSwitcher arenaScreensSwitcher) {
        super(screenContext);
        this.arenaScreensSwitcher = arenaScreensSwitcher;
        pagesScreenParams.showCount = false;
    }

    @Override
    public void set (short setType, Object data) {
        if (setType == 1) {
            loadFirstPage();
        } else if (setType == 5) {
            handleArenasListResponse(((ArenasListParsingContext) data).responseData);
        }
    }

    @Override
    public void handleSelectInMenu (RMenu menu, String message) {
        // Selections from any other menu are ignored.
        if (menu == navigationMenu) {
            if (message.equals("Создать арену")) {
                screensHandler.setWithContext(ScreenType.ARENA_CREATION, (short) 1, null, true);
            } else {
                super.handleSelectInMenu(menu, message);
            }
        }
    }

    @Override
    protected void select (int index, String item) {
        CreatedArenaShowContext showContext = new CreatedArenaShowContext();
        // The index points into the array from the last response, which was filled in the same
        // loop as the components, so rows and records line up.
        showContext.createdArena = createdArenas[index];
        screensHandler.setWithContext(ScreenType.CREATED_ARENA, (short) 1, showContext, true);
    }

    @Override
    protected void get (int pointerPlace, int itemsCount) {
        arenaScreensSwitcher.setListContext(pointerPlace, itemsCount);
        arenaScreensSwitcher.loadState();
    }

    @Override
    public HeaderConfig getHeaderConfig () {
        return new HeaderConfig("Список арен", false);
    }

    @Override
    protected void setMenu (RMenu menu) {
        if (menu == navigationMenu) {
            RList<String> menuList = new RList<>();
            menuList.add("Создать арену");
            addNavigationToMenu(menuList);
            navigationMenu.setMenuList(menuList);
        }
        menuHandler.setMenu(menu);
    }

    private void handleArenasListResponse (ResponseData responseData) {
        // Response layout: an unsigned short total, an unsigned byte count of records on this
        // page, then the records one after another.
        totalCount = responseData.getUnsignedShort();
        short createdArenasCount = responseData.getUnsignedByte();
        createdArenas = new CreatedArena[createdArenasCount];
        CreatedArenaInListComponent[] createdArenaComponents = new CreatedArenaInListComponent[createdArenasCount];
        for (int i = 0; i < createdArenasCount; i++) {
            createdArenas[i] = CreatedArenaParser.parse(responseData);
            createdArenaComponents[i] = new CreatedArenaInListComponent(createdArenas[i]);
        }
        setComponents(createdArenaComponents);
        // place is updated only after the page has been parsed and its components set.
        place = savedNewPlace;
    }

}
