/*
 * Shows one created room and lets the player act on it. `set` fills `room`, `roomsHandler` and the
 * class-specific extras (arena settings for class 2, a challenge level for 7, a defense start wave
 * for 4), and `updateView` rebuilds the component list from those fields. Menu items either send a
 * request at once or open a confirmation, whose action code later picks the request in
 * `handleConfirmedAction`. Replies come back through `handleServerResponse`, keyed by request
 * type. `roomsHandler` must be set before anything reads `roomClass`, and `room` before
 * `updateView`.
 */
package wte.screens;

import regent3000.core.RList;
import regent3000.drawing.component.RCustomComponent;
import regent3000.drawing.component.RDrawabableComponentsHelper;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;
import regent3000.drawing.component.RLabeledIntComponent;
import regent3000.drawing.component.RLabeledStringComponent;
import regent3000.drawing.component.RStringComponent;
import regent3000.drawing.menu.RMenu;

import wte.common.Consts;
import wte.common.Images;
import wte.header.HeaderConfig;
import wte.rooms.ArenaSettings;
import wte.rooms.ArenaSettingsParser;
import wte.rooms.ChallengeRoom;
import wte.rooms.CreatedRoom;
import wte.rooms.CreatedRoomParser;
import wte.rooms.RoomsHandler;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;
import wte.units.SelectUnitsLimits;
import wte.units.Unit;

public class RoomInfoScreen extends OldScrollableScreen
{
   /**
    * Codes passed to `infoBox.setConfirmation` and handed back to `handleConfirmedAction`. Each
    * maps to exactly one request there, so a new code needs its own branch.
    */
   private static final short START_ROOM_ACTION_TYPE=1;
   private static final short LEAVE_ROOM_ACTION_TYPE=2;
   private static final short CANCEL_ROOM_ACTION_TYPE=3;
   private static final short EXCLUDE_PLAYER_FROM_ROOM_ACTION_TYPE=4;
   
   /**
    * Differs from the setTypes 1, 5 and 7, so `set` can tell a return from the unit chooser apart
    * from the other entry points.
    */
   private static final short JOIN_ROOM_SCREEN_SET_TYPE=-1;

   /**
    * Rebuilt by `updateView` in display order. `select` reads the tapped entry from here by index,
    * so it must match what was passed to `setComponents`.
    */
   private RDrawableComponent[] components;
   private CreatedRoom room;
   private ChallengeRoom createdChallengeRoom;
   private RoomsHandler roomsHandler;
   /**
    * Starts as default settings, so reads of `bet` or `fixedArmy` have an object to work on. It is
    * replaced only when `roomClass` is 2.
    */
   private ArenaSettings arenaSettings=new ArenaSettings();
   private int defenseStartWave;
   /**
    * Member picked last in `select`. The exclude confirmation, the `epfr` request and its reply
    * all use this one value.
    */
   private String selectedPlayerName;

   private final RMenu selectedUserMenu=menuHandler.createMenu();
   private final RMenu navigationMenu=menuHandler.createMenu();

   public RoomInfoScreen(ScreenContext screenContext)
   {
      super(screenContext);
   }

   /**
    * The setType picks where the room comes from: 1 passes a room and handler, 5 parses a server
    * reply, 7 passes a room and requests fresh data, and JOIN_ROOM_SCREEN_SET_TYPE returns from
    * unit selection. In every case the RList holds the payload at index 0 and the RoomsHandler at
    * index 1, except for the unit list; for 1 an arena room's settings follow at index 2.
    */
   public void set(short setType,Object value)
   {
      // For `JOIN_ROOM_SCREEN_SET_TYPE` the whole list is units. For the other setTypes it is
      // payload plus handler.
      RList list=(RList)value;
      if (setType==1)
      {
         room=(CreatedRoom)list.get(0);
         roomsHandler=(RoomsHandler)list.get(1);
         // Only arena rooms carry settings at index 2.
         if (roomsHandler.roomClass==2)
         {
            arenaSettings=(ArenaSettings)list.get(2);
         }
         updateView();
      }
      else if (setType==5)
      {
         ResponseData data=(ResponseData)list.get(0);
         roomsHandler=(RoomsHandler)list.get(1);
         parseCreatedRoomInfo(data);
         updateView();
      }
      else if (setType==7)
      {
         room=(CreatedRoom)list.get(0);
         roomsHandler=(RoomsHandler)list.get(1);
         // The `gcri` reply arrives later in `handleServerResponse`. Until then `updateView` draws
         // the room as it was passed in.
         getRoomInfo();
         updateView();
      }
      else if (setType==JOIN_ROOM_SCREEN_SET_TYPE)
      {
         // The unit chooser (screen 46) returns the chosen Unit objects in the order chosen.
         RList units=new RList(list.size());
         for (int i=0;i<list.size();i++)
         {
            // Only ids are sent. For example, three chosen units become a list of three ids in the
            // same order.
            units.add(((Unit)list.get(i)).id);
         }
         joinRoom(units);
         updateView();
      }
   }

   /**
    * Rebuilds the view from the current fields when the screen returns from history; no request is
    * sent.
    */
   public void historyBack()
   {
      updateView();
   }

   public void handleServerResponse(ResponseData serverResponse,String requestType)
   {
      // Join accepted: for arenas the bet is deducted locally, screen type 58 is removed from the
      // history, and the player is appended to the member list that is shown.
      if (requestType=="jocr")
      {
         if (roomsHandler.roomClass==2)
         {
            gameState.gold-=arenaSettings.bet;
         }
         screensHandler.remove(new short[]{58});
         room.addUser(gameState.userName);
         updateView();
      }
      else if (requestType=="gcri")
      {
         // The room info reply goes to `roomsHandler`, then the view is redrawn from this screen's
         // own fields.
         roomsHandler.handleResponse(serverResponse);
         updateView();
      }
      else if(requestType=="lecr"||requestType=="cacr")
      {
         // Leaving or cancelling an arena room adds the bet back. This is the inverse of the
         // deduction made on join here or on creation in
         // `RoomTypesListScreen.parseCreateRoomAnswer`.
         if (roomsHandler.roomClass==2)
         {
            gameState.gold+=arenaSettings.bet;
         }
         // No redraw here; the reply is passed on to `roomsHandler` as is.
         roomsHandler.handleResponse(serverResponse);
      }
      else if (requestType=="stcr")
      {
         roomsHandler.parseStartedRoomInfo(serverResponse,false);
      }
      else if (requestType=="epfr")
      {
         // Removes the member locally by `selectedPlayerName`. That name must not change between
         // the confirmation and the reply.
         room.deleteUser(selectedPlayerName);
         updateView();
      }
   }

   public void handleClickedBottomButton(short button)
   {
      // Button 1 opens the navigation menu; any other button goes back.
      if (button==1)
      {
         setMenu(navigationMenu);
      }
      else
      {
         screensHandler.goBack();
      }
   }

   public void handleConfirmedAction(short confirmedActionType)
   {
      // Every confirmed action sends the room id as `crid`. Leave and cancel also add the list
      // parameters from `packListRequestParams`.
      if (confirmedActionType==EXCLUDE_PLAYER_FROM_ROOM_ACTION_TYPE)
      {
         RequestParams requestParams=new RequestParams("epfr");
         requestParams.add("crid",room.id);
         // The player name goes through `encodeAndAdd`, unlike the numeric fields.
         requestParams.encodeAndAdd("n",selectedPlayerName);
         serverConnection.sendRequest(requestParams);
      }
      else if (confirmedActionType==START_ROOM_ACTION_TYPE)
      {
         RequestParams requestParams=new RequestParams("stcr");
         requestParams.add("crid",room.id);
         serverConnection.sendRequest(requestParams);
      }
      else if (confirmedActionType==LEAVE_ROOM_ACTION_TYPE)
      {
         RequestParams requestParams=new RequestParams("lecr");
         requestParams.add("crid",room.id);
         roomsHandler.packListRequestParams(requestParams);
         serverConnection.sendRequest(requestParams);
      }
      else if (confirmedActionType==CANCEL_ROOM_ACTION_TYPE)
      {
         RequestParams requestParams=new RequestParams("cacr");
         requestParams.add("crid",room.id);
         roomsHandler.packListRequestParams(requestParams);
         serverConnection.sendRequest(requestParams);
      }
   }

   public void handleSelectInMenu(RMenu menu,String menuItem)
   {
      if (menu==selectedUserMenu)
      {
         if (menuItem.equals("Профиль игрока"))
         {
            RList list=new RList(1);
            list.add(selectedPlayerName);
            screensHandler.set(ScreenType.USER_PROFILE,(short)1,list,true);
         }
         else if (menuItem.equals("Исключить"))
         {
            // Exclusion is not sent yet: the confirmation text is the item followed by the player
            // name, and the request goes out only from `handleConfirmedAction`.
            infoBox.setConfirmation(menuItem+" "+selectedPlayerName,EXCLUDE_PLAYER_FROM_ROOM_ACTION_TYPE);
         }
      }
      else if (menu==navigationMenu)
      {
         if (menuItem.equals("Присоединиться"))
         {
            // `tryToJoinRoom` runs the local checks before any request is sent.
            tryToJoinRoom();
         }
         else if (menuItem.equals("Обновить"))
         {
            getRoomInfo();
         }
         else if (menuItem.equals("Общение"))
         {
            setMenu(commonMenus.getMenu((short)1));
         }
         else if (menuItem.equals("Начать комнату"))
         {
            infoBox.setConfirmation(menuItem,START_ROOM_ACTION_TYPE);
         }
         else if (menuItem.equals("Покинуть комнату"))
         {
            infoBox.setConfirmation(menuItem,LEAVE_ROOM_ACTION_TYPE);
         }
         else if (menuItem.equals("Удалить комнату"))
         {
            infoBox.setConfirmation(menuItem,CANCEL_ROOM_ACTION_TYPE);
         }
      }
   }

   public HeaderConfig getHeaderConfig()
   {
      // Example: name "R", creator "A", 2 members of 4 gives "R (A) 2/4".
      String text=room.roomName+" ("+room.creatorName+") "+room.getCurrentUsersCount()+"/"+room.usersMaxCount;
      return new HeaderConfig(text,false);
   }

   /**
    * Resolves the tap by the component's name, not its type. Your own name is ignored, the army
    * item opens arena settings, and any other name is matched against the room's members.
    */
   protected void select(int componentIndex,String name)
   {
      String arenaSettingsText="Состав армии";
      String text=components[componentIndex].getName();
      if (text.equals(gameState.userName))
      {
         return;
      }
      if (text.equals(arenaSettingsText))
      {
         // Only a fixed army opens the settings screen (setType -2, with the settings and room
         // id). Otherwise the tap does nothing.
         if (arenaSettings.fixedArmy)
         {
            RList list=new RList(2);
            list.add(arenaSettings);
            list.add(room.id);
            screensHandler.set(ScreenType.ARENA_SETTINGS,(short)-2,list,true);
         }
      }
      else
      {
         // Reset first, so a name that matches no member leaves it null and no menu opens.
         selectedPlayerName=null;
         for (int i=0;i<room.getCurrentUsersCount();i++)
         {
            String curUserName=room.getUser(i);
            if (text.equals(curUserName))
            {
               selectedPlayerName=curUserName;
               break;
            }
         }
         if (selectedPlayerName!=null)
         {
            setMenu(selectedUserMenu);
         }
      }
   }

   /**
    * Builds the item list from current state each time it opens, because creator and membership
    * decide which items appear.
    */
   private void setMenu(RMenu menu)
   {
      if (menu==selectedUserMenu)
      {
         RList list=new RList();
         list.add("Профиль игрока");
         // Only the room's creator gets the exclude item.
         if (room.creatorName.equals(gameState.userName))
         {
            list.add("Исключить");
         }
         selectedUserMenu.setMenuList(list);
      }
      else if (menu==navigationMenu)
      {
         RList list=new RList();
         list.add("Обновить");

         list.add("Общение");

         if (room.creatorName.equals(gameState.userName))
         {
            // An arena creator alone in the room gets no start item. For example, roomClass 2 with
            // 1 member hides it and 2 members show it. In other classes the creator always sees
            // it.
            if (roomsHandler.roomClass!=2||room.getCurrentUsersCount()!=1)
            {
               list.add("Начать комнату");
            }
            list.add("Удалить комнату");
         }
         else if (room.hasUser(gameState.userName))
         {
            list.add("Покинуть комнату");
         }
         else
         {
            list.add("Присоединиться");
         }
         navigationMenu.setMenuList(list);
      }
      menuHandler.setMenu(menu);
   }

   /**
    * Checks run in order, and the first failure shows a message and stops. Only a player passing
    * all of them reaches `joinRoom` or the unit chooser.
    */
   private void tryToJoinRoom()
   {
      // Full when members reach the limit, e.g. 4 of 4.
      if (room.getCurrentUsersCount()>=room.usersMaxCount)
      {
         infoBox.setInfo("Комната заполнена");
      }
      else if (room.altarLevel>gameState.buildings[4])
      {
         infoBox.setInfo("Необходимо: "+Consts.buildingsName[4]+" "+room.altarLevel+" :lvl");
      }
      else if (roomsHandler.roomClass==7&&gameState.challengeLevel<createdChallengeRoom.level-1)
      {
         infoBox.setInfo("Необходимо: завершенный "+(createdChallengeRoom.level-1)+" Уровень испытания");
      }
      else if (roomsHandler.roomClass==2)
      {
         if (gameState.gold<arenaSettings.bet)
         {
            infoBox.setInfo("Недостаточно золота");
         }
         else if (arenaSettings.fixedArmy)
         {
            // A fixed army joins with an empty unit list.
            joinRoom(new RList());
         }
         else
         {
            // The chooser is limited by the arena's max unit count, max level and rented-unit
            // rule.
            SelectUnitsLimits limits=new SelectUnitsLimits(arenaSettings.unitsMaxCount,0,arenaSettings.unitsMaxLevel,arenaSettings.allowRentedUnits);
            roomsHandler.selectUnits((short)60,JOIN_ROOM_SCREEN_SET_TYPE,limits);
         }
      }
      else
      {
         // Non-arena classes open the chooser without limits.
         roomsHandler.selectUnits((short)60,JOIN_ROOM_SCREEN_SET_TYPE);
      }
   }

   /**
    * Reads fields in the order the reply carries them: a member-count byte, that many names, the
    * room, then one class-specific block. Reading out of order misaligns every field after it.
    */
   private void parseCreatedRoomInfo(ResponseData serverResponse)
   {
      byte usersCount=serverResponse.getByte();
      String[] usersNames=new String[usersCount];
      for (int i=0;i<usersNames.length;i++)
      {
         usersNames[i]=serverResponse.getString();
      }
      room=CreatedRoomParser.parse(serverResponse);
      // The names were read before the room, so they are attached only after it is parsed.
      room.setUsers(usersNames);
      if (roomsHandler.roomClass==2)
      {
         arenaSettings=ArenaSettingsParser.parse(serverResponse);
      }
      else if (roomsHandler.roomClass==7)
      {
         createdChallengeRoom=new ChallengeRoom(serverResponse.getShort());
      }
      else if (roomsHandler.roomClass==4)
      {
         defenseStartWave=serverResponse.getShort();
      }
   }

   private void getRoomInfo()
   {
      // Sends the room id, the class and the handler's list parameters. The reply returns as
      // `gcri`.
      RequestParams requestParams=new RequestParams("gcri");
      requestParams.add("crid",room.id);
      requestParams.add("rc",roomsHandler.roomClass);
      roomsHandler.packListRequestParams(requestParams);
      serverConnection.sendRequest(requestParams);
   }

   private void joinRoom(RList units)
   {
      RequestParams requestParams=new RequestParams("jocr");
      // `un` holds unit ids, empty for a fixed army.
      requestParams.add("un",units);
      requestParams.add("crid",room.id);
      serverConnection.sendRequest(requestParams);
   }

   private void updateView()
   {
      // Display order: armory level, the class-specific rows, creation time, the "Участники:"
      // header, then one row per member. `select` relies on member rows carrying the plain user
      // name.
      RList components=new RList();
      RElementsList altarLevelImageElements=new RElementsList();
      altarLevelImageElements.addLabeledInt("Оружейная",room.altarLevel);
      altarLevelImageElements.addRowCenterImage(Images.level);
      components.add(new RCustomComponent("Оружейная",altarLevelImageElements));
      if (roomsHandler.roomClass==2)
      {
         components.addAll(arenaSettings.getComponents());
      }
      else if (roomsHandler.roomClass==7)
      {
         components.add(new RLabeledIntComponent("Уровень испытания",createdChallengeRoom.level));
      }
      else if (roomsHandler.roomClass==4)
      {
         components.add(new RLabeledIntComponent("Номер стартовой волны",defenseStartWave));
      }
      components.add(new RLabeledStringComponent("Время создания",room.creationTimeStr));
      components.add(new RStringComponent("Участники:"));
      for (int i=0;i<room.getCurrentUsersCount();i++)
      {
         components.add(new RStringComponent(room.getUser(i)));
      }
      // Kept in the field so `select` can find the tapped component by index.
      this.components=RDrawabableComponentsHelper.toArray(components);
      setComponents(this.components);
   }
}
