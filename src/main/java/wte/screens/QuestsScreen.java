/*
 * Shows paged quests filtered by a QuestsFilter and lets the user reject or fulfil one. Page loads
 * ("guql"), rejects ("requ") and fulfils ("fuqu") all go through sendListRequest, which adds
 * place, page size and the filter. Each reply therefore carries a fresh page for parseQuestsList.
 * Quests that need an item or scroll first open a selection screen, which comes back through set
 * with SELECTED_OBJECTS_SCREEN_SET_TYPE and the chosen object id. The filter screen comes back
 * through HANDLE_FILTER_SCREEN_SET_TYPE, which reloads the first page.
 */
package wte.screens;

import regent3000.core.RList;
import regent3000.drawing.menu.RMenu;

import wte.header.HeaderConfig;
import wte.items.Item;
import wte.items.ItemDrawingConfig;
import wte.quests.Quest;
import wte.quests.QuestParser;
import wte.quests.QuestsFilter;
import wte.quests.QuestsFilterHelper;
import wte.screen.ConfirmScreenConfig;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.scrolls.Scroll;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;

public class QuestsScreen extends ScrollablePagesScreen {
  private static final short REJECT_QUEST_ACTION_TYPE = 1;
  private static final short FULFILL_QUEST_ACTION_TYPE = 2;

  /**
   * Negative set types are return codes used by screens this one opens, kept apart from the normal
   * set type 1.
   */
  private static final short SELECTED_OBJECTS_SCREEN_SET_TYPE = -1;
  private static final short HANDLE_FILTER_SCREEN_SET_TYPE = -2;

  private int fulfillQuestObjectId;
  private Quest selectedQuest;
  private Quest[] quests;
  private final RMenu questMenu;
  /**
   * The same instance is handed to the filter screen and edited there, so the reload after its
   * return uses the new choices.
   */
  private final QuestsFilter filter;

  public QuestsScreen(ScreenContext context) {
    super(context);
    this.questMenu = menuHandler.createMenu();
    this.filter = QuestsFilterHelper.getDefaultFilter();
  }

  public void set(short setType, Object params) {
    RList paramsList = (RList) params;
    if (setType == 1) {
      super.loadFirstPage();
    } else if (setType == SELECTED_OBJECTS_SCREEN_SET_TYPE) {
      // The object chosen on the selection screen is read from index 0 and kept for the fulfil
      // request.
      fulfillQuestObjectId = paramsList.getInt(0);
      infoBox.setConfirmation("Выполнить задание", FULFILL_QUEST_ACTION_TYPE);
    } else if (setType == HANDLE_FILTER_SCREEN_SET_TYPE) {
      super.loadFirstPage();
    }
  }

  public void handleServerResponse(ResponseData data, String requestType) {
    if (requestType == "guql" || requestType == "requ") {
      if (requestType == "requ") {
        // The refund is applied locally from the rejected quest, which is still held in
        // selectedQuest when the reply arrives.
        gameState.gold += selectedQuest.cancelValue;
      }
      parseQuestsList(data);
    } else if (requestType == "fuqu") {
      parseFulfillQuest(data);
    }
  }

  public void handleConfirmedAction(short actionType) {
    if (actionType == REJECT_QUEST_ACTION_TYPE) {
      RequestParams params = new RequestParams("requ");
      params.add("uqid", selectedQuest.id);

      // Sends the current place, so the reply refreshes the page the user is on.
      sendListRequest(params, place);
    } else if (actionType == FULFILL_QUEST_ACTION_TYPE) {
      RequestParams params = new RequestParams("fuqu");
      params.add("uqid", selectedQuest.id);
      params.add("oid", fulfillQuestObjectId);

      sendListRequest(params, place);
    }
  }

  public void handleSelectInMenu(RMenu menu, String menuItem) {
    if (menu == navigationMenu) {
      if (menuItem.equals("Фильтр")) {
        RList createParams = new RList(4);
        // The four entries follow the order QuestsFilterScreen.set reads: screen type, return set
        // type (-2, equal to HANDLE_FILTER_SCREEN_SET_TYPE), null params, and the shared filter.
        createParams.add(35);
        createParams.add(-2);
        createParams.add(null);
        createParams.add(filter);
        screensHandler.set(ScreenType.QUESTS_FILTER, (short) 1, createParams, true);
      } else {
        super.handleSelectInMenu(menu, menuItem);
      }
    } else if (menu == questMenu) {
      if (menuItem.equals("Выполнить")) {
        fulfillQuest();
      } else if (menuItem.equals("Отказаться")) {
        infoBox.setConfirmation("Отказаться от задания и получить " + selectedQuest.cancelValue + " :gold ", REJECT_QUEST_ACTION_TYPE);
      }
    }
  }

  public HeaderConfig getHeaderConfig() {
    return new HeaderConfig("Задания", true);
  }

  protected void select(int index, String component) {
    selectedQuest = quests[index];

    RList menuList = new RList();
    // Unavailable quests offer only the reject item.
    if (selectedQuest.isAvailable) {
      menuList.add("Выполнить");
    }
    menuList.add("Отказаться");

    questMenu.setMenuList(menuList);
    setMenu(questMenu);
  }

  protected void setMenu(RMenu menu) {
    if (menu == navigationMenu) {
      RList menuList = new RList();
      super.addNavigationToMenu(menuList);

      menuList.add("Фильтр");
      navigationMenu.setMenuList(menuList);
    }
    menuHandler.setMenu(menu);
  }

  protected void get(int newPlace, int maxCount) {
    sendListRequest(new RequestParams("guql"), newPlace);
  }

  private void fulfillQuest() {
    // Object type 3 needs nothing handed over, so object id 0 is sent after confirmation.
    if (selectedQuest.objectType == 3) {
      fulfillQuestObjectId = 0;
      infoBox.setConfirmation("Выполнить задание", FULFILL_QUEST_ACTION_TYPE);
    } else if (selectedQuest.objectType == 1 || selectedQuest.objectType == 2) {
      RList createParams = new RList();
      // The config makes the selection screen return here with SELECTED_OBJECTS_SCREEN_SET_TYPE.
      createParams.add(new ConfirmScreenConfig(ScreenType.QUESTS, SELECTED_OBJECTS_SCREEN_SET_TYPE));
      createParams.add("Выберите что отдать");

      // Item quests add kind 1 and the item id, while scroll quests add kind 2 then abilities,
      // power and duration. Any other object type opens nothing.
      if (selectedQuest.objectType == 1) {
        createParams.add(1);
        createParams.add(((Item) selectedQuest.object).id);
      } else if (selectedQuest.objectType == 2) {
        createParams.add(2);
        Scroll scrollObject = (Scroll) selectedQuest.object;
        createParams.add(scrollObject.abilities);
        createParams.add(scrollObject.power);
        createParams.add(scrollObject.duration);
      }

      screensHandler.set(ScreenType.SUITABLE_THINGS, (short) 1, createParams, true);
    }
  }

  private void sendListRequest(RequestParams params, int newPlace) {
    savedNewPlace = newPlace;
    params.add("pl", newPlace);
    params.add("c", pagesScreenParams.pageElementsCount);
    filter.pack(params);
    serverConnection.sendRequest(params);
  }

  private void parseQuestsList(ResponseData data) {
    // The read order must match the reply layout: total count as a short, the page size as a byte,
    // then that many quest records.
    totalCount = data.getShort();

    quests = new Quest[data.getByte()];
    for (int i = 0; i < quests.length; i++) {
      quests[i] = QuestParser.parse(data);
      // Item quests draw their item without level and stats.
      if (quests[i].objectType == 1) {
        Item item = (Item) quests[i].object;
        ItemDrawingConfig drawingConfig = new ItemDrawingConfig();
        drawingConfig.showLevel = false;
        drawingConfig.showStats = false;
        item.setDrawingConfig(drawingConfig);
      }
    }

    setComponents(quests);
    // place moves to the requested page only once its data has been parsed.
    place = savedNewPlace;
  }

  private void parseFulfillQuest(ResponseData data) {
    // The reward is added locally for types 1, 2 and 4 only; any other reward type changes no
    // local counter before the list is reparsed.
    if (selectedQuest.rewardType == 1) {
      gameState.gold += selectedQuest.rewardValue;
    } else if (selectedQuest.rewardType == 2) {
      gameState.crystals += selectedQuest.rewardValue;
    } else if (selectedQuest.rewardType == 4) {
      gameState.itemParticlesCount += selectedQuest.rewardValue;
    }

    parseQuestsList(data);
  }
}
