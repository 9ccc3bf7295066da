/*
 * Lists, a page at a time, the room types a player can create for one room class, and runs the
 * creation flow. Picking a type checks the building level, then gathers class-specific input:
 * arena settings on another screen, or a challenge level or defense start wave in a text form. It
 * then usually asks for units; each of these steps calls back into `set` or `acceptForm`.
 * `createRoom` sends one `crro` request built from `selectedRoomType` and that input, and the
 * reply opens the room info screen.
 */
package wte.screens;

import regent3000.application.RTextForm;
import regent3000.core.RList;
import regent3000.drawing.menu.RMenu;

import wte.common.Consts;
import wte.header.HeaderConfig;
import wte.rooms.ArenaSettings;
import wte.rooms.ChallengeRoom;
import wte.rooms.CreatedRoom;
import wte.rooms.CreatedRoomParser;
import wte.rooms.RoomType;
import wte.rooms.RoomTypeParser;
import wte.rooms.RoomsHandler;
import wte.screen.ConfirmScreenConfig;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;
import wte.units.SelectUnitsLimits;
import wte.units.Unit;

public class RoomTypesListScreen extends ScrollablePagesScreen
{
   /**
    * Both are negative, so they differ from setType 1, the entry with the handler.
    */
   private static final short SELECT_UNITS_SCREEN_SET_TYPE=-1;
   private static final short ARENA_SETTINGS_SCREEN_SET_TYPE=-2;

   private RoomsHandler roomsHandler;
   private RoomType[] roomTypes;
   private RoomType selectedRoomType;
   private ChallengeRoom createdChallengeRoom;
   private int defenseStartWave;
   private ArenaSettings arenaSettings;

   private final RTextForm challengeRoomForm=new RTextForm(3,"Уровень испытания");
   private final RTextForm defenseRoomForm=new RTextForm(3,"Номер стартовой волны");

   public RoomTypesListScreen(ScreenContext screenContext)
   {
      super(screenContext);
   }

   public void set(short setType,Object value)
   {
      RList list=(RList)value;
      if (setType==1)
      {
         roomsHandler=(RoomsHandler)list.get(0);
         // The first page arrives through `get` and is parsed as `grtl`.
         super.loadFirstPage();
      }
      else if (setType==SELECT_UNITS_SCREEN_SET_TYPE)
      {
         // The unit chooser (screen 46) returns the chosen Unit objects in the order chosen.
         RList units=new RList(list.size());
         for (int i=0;i<list.size();i++)
         {
            units.add(((Unit)list.get(i)).id);
         }
         createRoom(units);
      }
      else if (setType==ARENA_SETTINGS_SCREEN_SET_TYPE)
      {
         // Settings edited on the arena screen come back here. A fixed army skips unit selection.
         arenaSettings=(ArenaSettings)list.get(0);
         if (arenaSettings.fixedArmy)
         {
            createRoom(new RList());
         }
         else
         {
            SelectUnitsLimits limits=new SelectUnitsLimits(arenaSettings.unitsMaxCount,0,arenaSettings.unitsMaxLevel,arenaSettings.allowRentedUnits);
            roomsHandler.selectUnits((short)59,SELECT_UNITS_SCREEN_SET_TYPE,limits);
         }
      }
   }

   public void handleServerResponse(ResponseData serverResponse,String requestType)
   {
      if (requestType=="grtl")
      {
         parseRoomTypesList(serverResponse);
      }
      else if (requestType=="crro")
      {
         parseCreateRoomAnswer(serverResponse);
      }
   }

   public void acceptForm(RTextForm form)
   {
      if(form==challengeRoomForm)
      {
         // Zero or negative input is rejected, e.g. 0 or -2.
         int level=form.getFieldInt(0);
         if (level<=0)
         {
            infoBox.setInfo("Недопустимое значение");
            return;
         }
         // Example: level 4 needs `challengeLevel` at least 3.
         if (roomsHandler.roomClass==7&&gameState.challengeLevel<level-1)
         {
            infoBox.setInfo("Необходимо: завершенный "+(level-1)+" Уровень испытания");
            return;
         }
         // Held until `createRoom` reads its level, after units are chosen.
         createdChallengeRoom=new ChallengeRoom(level);
         roomsHandler.selectUnits((short)59,SELECT_UNITS_SCREEN_SET_TYPE);
      }
      else if (form==defenseRoomForm)
      {
         int startWave=form.getFieldInt(0);
         if (startWave<=0)
         {
            infoBox.setInfo("Недопустимое значение");
            return;
         }
         // Stored for `createRoom`, which sends it as `sw`.
         defenseStartWave=startWave;
         roomsHandler.selectUnits((short)59,SELECT_UNITS_SCREEN_SET_TYPE);
      }
   }

   public HeaderConfig getHeaderConfig()
   {
      return new HeaderConfig("Выберите комнату",false);
   }

   protected void select(int index,String name)
   {
      // Stored before the checks, because `createRoom` later reads its id once the callbacks
      // return.
      selectedRoomType=roomTypes[index];
      if (selectedRoomType.altarLevel>gameState.buildings[4])
      {
         infoBox.setInfo("Необходимо: "+Consts.buildingsName[4]+" "+selectedRoomType.altarLevel+" :lvl");
      }
      else if (roomsHandler.roomClass==2)
      {
         // A fresh settings object goes to the arena screen together with this screen type and
         // `ARENA_SETTINGS_SCREEN_SET_TYPE`, which `set` handles when the settings come back.
         arenaSettings=new ArenaSettings();
         RList list=new RList(2);
         list.add(new ConfirmScreenConfig(ScreenType.ROOM_TYPES_LIST,ARENA_SETTINGS_SCREEN_SET_TYPE));
         list.add(arenaSettings);
         screensHandler.set(ScreenType.ARENA_SETTINGS,(short)-1,list,true);
      }
      else if (roomsHandler.roomClass==7)
      {
         formsHandler.setForm(challengeRoomForm);
      }
      else if (roomsHandler.roomClass==4)
      {
         formsHandler.setForm(defenseRoomForm);
      }
      else
      {
         roomsHandler.selectUnits((short)59,SELECT_UNITS_SCREEN_SET_TYPE);
      }
   }

   protected void setMenu(RMenu menu)
   {
      if (menu==navigationMenu)
      {
         RList list=new RList();
         super.addNavigationToMenu(list);
         navigationMenu.setMenuList(list);
      }
      menuHandler.setMenu(menu);
   }

   /**
    * Requests `count` types starting at `place` for the current room class.
    */
   protected void get(int place,int count)
   {
      RequestParams requestParams=new RequestParams("grtl");
      requestParams.add("rc",roomsHandler.roomClass);
      requestParams.add("pl",place);
      requestParams.add("c",count);
      serverConnection.sendRequest(requestParams);
   }

   private void parseRoomTypesList(ResponseData serverResponse)
   {
      // Two bytes: the total number of types, then how many are in this page.
      totalCount=serverResponse.getByte();
      roomTypes=new RoomType[serverResponse.getByte()];
      for (int i=0;i<roomTypes.length;i++)
      {
         roomTypes[i]=RoomTypeParser.parse(serverResponse);
      }
      // `place` moves to the requested page only once its reply has arrived.
      place=savedNewPlace;
      setComponents(roomTypes);
   }

   private void createRoom(RList units)
   {
      RequestParams requestParams=new RequestParams("crro");
      requestParams.add("un",units);
      requestParams.add("rti",selectedRoomType.id);
      // Adds only the input gathered for this class, mirroring the branches in `select`.
      if (roomsHandler.roomClass==2)
      {
         arenaSettings.addToRequestParams(requestParams);
      }
      else if (roomsHandler.roomClass==7)
      {
         requestParams.add("rl",createdChallengeRoom.level);
      }
      else if (roomsHandler.roomClass==4)
      {
         requestParams.add("sw",defenseStartWave);
      }
      serverConnection.sendRequest(requestParams);
   }

   private void parseCreateRoomAnswer(ResponseData serverResponse)
   {
      if (roomsHandler.roomClass==2)
      {
         // The bet is deducted on creation; `RoomInfoScreen` adds it back on leave or cancel.
         gameState.gold-=arenaSettings.bet;
      }
      CreatedRoom createdRoom=CreatedRoomParser.parse(serverResponse);
      // The creator starts as the only member.
      createdRoom.setUsers(new String[]{gameState.userName});
      screensHandler.remove(new short[]{58});
      // Same layout RoomInfoScreen.set expects for setType 1: room at index 0, handler at index 1,
      // the settings the room was created with at index 2.
      RList list=new RList(3);
      list.add(createdRoom);
      list.add(roomsHandler);
      // `RoomInfoScreen` reads this only when `roomClass` is 2.
      list.add(arenaSettings);
      screensHandler.set(ScreenType.ROOM_INFO,(short)1,list,false);
   }
}
