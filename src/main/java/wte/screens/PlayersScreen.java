/*
 * Shows a paged list of players and offers per-player actions and a name search. Setting type 1
 * loads the first page through the base class, which calls get, and getPlayersInfo sends a "gap"
 * request. handleServerResponse sends the reply to parsePlayersList, which replaces players and
 * the shown rows. Tapping a row stores selectedPlayer and opens playerMenu, whose items read that
 * stored player.
 */
package wte.screens;

import regent3000.application.RGraphics;
import regent3000.application.RTextForm;
import regent3000.core.RList;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.menu.RMenu;

import wte.common.Colors;
import wte.common_actions.SendMessageAction;
import wte.communications.Player;
import wte.communications.PlayerHelper;
import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;

public class PlayersScreen extends ScrollablePagesScreen {
  private Player selectedPlayer;
  /**
   * Starts empty rather than null so draw and select work before the first response arrives.
   */
  private Player[] players = new Player[0];
  private final SendMessageAction sendMessageAction;
  private final RMenu playerMenu;

  public PlayersScreen(ScreenContext context, SendMessageAction sendMessageAction) {
    super(context);
    this.sendMessageAction = sendMessageAction;
    // These item texts must match the strings compared in handleSelectInMenu.
    playerMenu = menuHandler.createMenu(new String[] { "Написать", "Профиль игрока" });
  }

  public void set(short setType, Object params) {
    // Other set types are ignored, so nothing loads until type 1 arrives.
    if (setType == 1) {
      pagesScreenParams.showCount = false;
      super.loadFirstPage();
    }
  }

  public void handleServerResponse(ResponseData data, String requestType) {
    if (requestType == "gap") {
      parsePlayersList(data);
    } else if (requestType == "sme") {
      infoBox.setInfo("Успешно сделано");
    }
  }

  public void draw(RGraphics graphics, RDrawingSettings drawingSettings, int y) {
    // The widest name is measured on every draw and given to every row, so the name column lines
    // up.
    if (players.length > 0) {
      int maxNameWidth = PlayerHelper.getNamesMaxWidth(players, graphics);
      for (int i = 0; i < players.length; i++) {
        players[i].setNameColumnWidth(maxNameWidth);
      }
    }

    graphics.setColor(Colors.TEXT);
    graphics.drawStringXCenter("ник, онлайн, послед. вход", drawingSettings.width, y);

    // The caption takes one row and the list gets the remaining height: with height 300 and
    // rowHeight 20, the list starts at y+20 and is 280 tall.
    int scaledRowHeight = drawingSettings.rowHeight;
    y += scaledRowHeight;
    super.draw(graphics, drawingSettings, y, (drawingSettings.height - scaledRowHeight));
  }

  public void acceptForm(RTextForm form) {
    if (commonForms.is(form, (short) 3)) {
      sendMessageAction.execute(form);
    } else if (commonForms.is(form, (short) 1)) {
      // The search reuses the page request with place -1 and the typed name in place of a page
      // offset.
      getPlayersInfo(-1, form.getFieldText(0));
    } else {
      super.acceptForm(form);
    }
  }

  public void handleSelectInMenu(RMenu menu, String menuItem) {
    if (menu == navigationMenu) {
      if (menuItem.equals("Перейти к...")) {
        setMenu(commonMenus.getMenu((short) 1));
      } else if (menuItem.equals("Найти игрока")) {
        formsHandler.setForm(commonForms.getForm((short) 1));
      } else {
        super.handleSelectInMenu(menu, menuItem);
      }
    } else if (menu == playerMenu) {
      if (menuItem.equals("Написать")) {
        RTextForm form = commonForms.getForm((short) 3);
        // selectedPlayer is always set by select before playerMenu is shown, so it is non-null
        // here.
        form.setFieldText(0, selectedPlayer.name);
        formsHandler.setForm(form);
      } else if (menuItem.equals("Профиль игрока")) {
        RList createParams = new RList(1);
        createParams.add(selectedPlayer.name);
        screensHandler.set(ScreenType.USER_PROFILE, (short) 1, createParams, true);
      }
    }
  }

  public HeaderConfig getHeaderConfig() {
    return new HeaderConfig("Список игроков", false);
  }

  protected void select(int index, String component) {
    // The current user and "Neutral" get no menu, so tapping them does nothing.
    if (!players[index].name.equals(gameState.userName) && !players[index].name.equals("Neutral")) {
      selectedPlayer = players[index];
      setMenu(playerMenu);
    }
  }

  protected void setMenu(RMenu menu) {
    if (menu == navigationMenu) {
      RList menuList = new RList();
      // The navigation list is rebuilt on every open: base entries first, then the search and jump
      // items.
      super.addNavigationToMenu(menuList);

      menuList.add("Найти игрока");
      menuList.add("Перейти к...");
      navigationMenu.setMenuList(menuList);
    }
    menuHandler.setMenu(menu);
  }

  protected void get(int newPlace, int maxCount) {
    getPlayersInfo(newPlace, "");
  }

  private void getPlayersInfo(int newPlace, String name) {
    // parsePlayersList takes place from the response rather than from this saved value.
    savedNewPlace = newPlace;
    RequestParams params = new RequestParams("gap");
    params.add("pl", newPlace);
    params.add("c", pagesScreenParams.pageElementsCount);
    params.encodeAndAdd("n", name);
    serverConnection.sendRequest(params);
  }

  private void parsePlayersList(ResponseData data) {
    // The read order must match the reply layout: total count, place, then the player records.
    totalCount = data.getUnsignedShort();
    this.place = data.getUnsignedShort();
    players = PlayerHelper.parseAll(data);

    setComponents(players);
  }
}
