/*
 * Adapts the full-size map screen to the novice room by overriding how it handles set requests,
 * server responses, bottom buttons and menus, and by showing tutorial hints after selection,
 * cursor moves, attacks and finished unit animations. Cases it does not match go to the
 * superclass. It reads and changes inherited state such as currentUnit, lookCoor,
 * movingPathsGroup, gameState and isMultipleUnitsSelect. Refresh and attack follow a round trip: a
 * request named "upd" or "atnc" is sent, and the server's reply comes back through
 * handleServerResponse to the matching private handler.
 */
package wte.map;

import regent3000.application.RExternalActionsHandler;
import regent3000.core.RList;
import regent3000.core.RMathHelper;
import regent3000.drawing.button.RBottomButtonsState;
import regent3000.drawing.button.ROldBottomButtonTexts;
import regent3000.drawing.menu.RMenu;

import wte.application.ApplicationState;
import wte.common.Coordinates;
import wte.common.GameHintsHandler;
import wte.header.HeaderConfig;
import wte.magic.BuffActionsProvider;
import wte.magic.HealActionsProvider;
import wte.magic.MagicAction;
import wte.map.full_size.FullSizeMapScreen;
import wte.map.full_size.FullSizeMapScreenContext;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;
import wte.units.Unit;
import wte.units.UnitsHelper;

public class NoviceRoomMapScreen extends FullSizeMapScreen{

  
  private final GameHintsHandler gameHintsHandler;
  private final HealActionsProvider healActionsProvider;
  private final BuffActionsProvider buffActionsProvider;
  private final ApplicationState applicationState;
  private final RExternalActionsHandler externalActionsHandler;
  
  /**
   * Each menu is created once. handleSelectInMenu tells them apart by reference, so these
   * instances must be the ones passed to menuHandler. The main menu has fixed items, while the
   * unit and exit menus start empty and get a new item list each time setUnitMenu or setExitMenu
   * opens them.
   */
  private final RMenu mainMenu;
  private final RMenu unitMenu;
  private final RMenu exitMenu;
  
  public NoviceRoomMapScreen(ScreenContext context, FullSizeMapScreenContext fullSizeMapScreenContext, GameHintsHandler gameHintsHandler,
           HealActionsProvider healActionsProvider, BuffActionsProvider buffActionsProvider, 
           ApplicationState applicationState, RExternalActionsHandler externalActionsHandler){
    super( context, fullSizeMapScreenContext, ScreenType.NOVICE_ROOM_MAP );

    this.gameHintsHandler = gameHintsHandler;
    this.healActionsProvider = healActionsProvider;
    this.buffActionsProvider = buffActionsProvider;
    this.applicationState = applicationState;
    this.externalActionsHandler = externalActionsHandler;
    
    // Selection is dispatched by String.equals on the label, so these three labels must match the
    // literals compared in handleSelectInMenu character for character.
    this.mainMenu = menuHandler.createMenu( new String[]{"\u0412\u0430\u0448\u0438 \u0432\u043e\u0439\u0441\u043a\u0430", "\u041e\u0431\u043d\u043e\u0432\u0438\u0442\u044c", "\u0412\u044b\u0445\u043e\u0434"} );
    this.unitMenu = menuHandler.createMenu();
    this.exitMenu = menuHandler.createMenu();
  }

  
  @Override
  public void set( short type, Object value ){
    
    // Every type handled here expects an RList. For 11 its first element must be Coordinates and
    // for 12 a Unit, or the cast fails. Other types pass the list unchanged to the superclass.
    RList list = (RList) value;
    // Type 11 clears any selection before recentering on the given coordinates, so a unit chosen
    // earlier does not stay selected after the jump. A hint is then shown.
    if( type == 11 ){
      
      Coordinates coor = (Coordinates) list.get(0);
      if( currentUnit != null ){
        removeUnitSelection();
      }
      showCoor( coor );
      gameHintsHandler.show("\u0414\u043e\u0431\u0440\u043e \u043f\u043e\u0436\u0430\u043b\u043e\u0432\u0430\u0442\u044c \u0432 \u0438\u0433\u0440\u0443. \u0414\u043b\u044f \u0432\u044b\u0431\u043e\u0440\u0430 \u044e\u043d\u0438\u0442\u0430 \u043a\u043b\u0438\u043a\u043d\u0438\u0442\u0435 \u043f\u043e \u0435\u0433\u043e \u0438\u043a\u043e\u043d\u043a\u0435 \u0432 \u043f\u0430\u043d\u0435\u043b\u0438 \u0441\u043b\u0435\u0432\u0430 \u0438\u043b\u0438 \u043f\u043e \u043a\u043b\u0435\u0442\u043a\u0435 \u0441 \u044e\u043d\u0438\u0442\u0430\u043c\u0438 \u043d\u0443\u0436\u043d\u043e\u0435 \u043a\u043e\u043b\u0438\u0447\u0435\u0441\u0442\u0432\u043e \u0440\u0430\u0437");
      
    } else if( type == 12 ){
      // Type 12 centers the view on the unit's cell first, then selects the unit; the selectUnit
      // override below also shows a movement hint.
      Unit unit = (Unit) list.get(0);
      showCoor( unit.coor );
      selectUnit( unit );
    } else {
      super.set( type, list );
    }
    
  }
  
  
  @Override
  public void handleServerResponse( ResponseData serverResponse, String requestType ){
    
    // "upd" is the request name used by updateState and "atnc" the one used by attackObject, so
    // their replies reach the private handlers below.
    if( requestType == "upd" ){
      handleUpdateStateResponse( serverResponse );
    } else if( requestType == "atnc" ){
      handleAttackNoviceCastleResponse( serverResponse );
    } else {
      super.handleServerResponse( serverResponse, requestType );
    }
    
  }
  
  
  @Override
  public void handleClickedBottomButton( short buttonIndex ){
    
    // While a unit action animation is playing (index 0 or more), every bottom button press is
    // ignored.
    if( currentUnitActionAnimationIndex >= 0 ){
      return;
    }
    
    // The left button follows the same three conditions getBottomButtonTexts uses for its left
    // label. With no selection it opens the main menu. With the cursor on the selected unit's own
    // cell it opens the unit menu. Otherwise it cycles to the next path, but only when alternative
    // paths exist; if not, the press does nothing.
    if( buttonIndex == 1 ){
      if( currentUnit == null ){
        menuHandler.setMenu( mainMenu );
      } else if( lookCoor.equals( currentUnit.coor ) ){
        setUnitMenu();
      } else if( movingPathsGroup.hasAlternativeWays() ){
        movingPathsGroup.selectNextPath();
      }
    } else if( buttonIndex == 2 ){
      removeUnitSelection();
    } else if( buttonIndex == 3 ){
      // When the room has units at the cursor cell, this opens a view of that cell. unitIndex
      // stays 0 unless the cursor is on the selected unit's cell, where getCurrentUnitIndex points
      // at that unit. Otherwise the units list screen opens with a one-element request list
      // holding 100, where the main-menu path sends 102.
      if( gameState.unitsOnMap.contains( gameState.roomId, lookCoor ) ){
        int unitIndex = 0;
        if( currentUnit != null && lookCoor.equals( currentUnit.coor ) ){
          unitIndex = getCurrentUnitIndex();
        }
        viewCoor( lookCoor, unitIndex );
      } else {
        RList requestedInfo = new RList(1);
        requestedInfo.add( 100 );
        screensHandler.set( ScreenType.UNITS_LIST, (short) -1, requestedInfo, true );
      }
    }
    
  }
  
  
  @Override
  public void handleSelectInMenu( RMenu menu, String item ){
    
    if( menu == mainMenu ){
      if( item.equals("\u0412\u0430\u0448\u0438 \u0432\u043e\u0439\u0441\u043a\u0430") ){
        RList requestedInfo = new RList(1);
        requestedInfo.add( 102 );
        screensHandler.set( ScreenType.UNITS_LIST, (short) -1, requestedInfo, true );
      } else if( item.equals("\u041e\u0431\u043d\u043e\u0432\u0438\u0442\u044c") ){
        updateState();
      } else if( item.equals("\u0412\u044b\u0445\u043e\u0434") ){
        setExitMenu();
      }
    } else if( menu == exitMenu ){
      // Exit-menu items are matched in the order setExitMenu adds them. The first clears
      // notifications and stops the application. The second clears isVice and switches to the
      // login screen with type 1 and no data. The third asks for a client update, then stops. The
      // last returns to the main menu.
      if( item.equals("\u0412\u044b\u0445\u043e\u0434 \u0438\u0437 \u0438\u0433\u0440\u044b") ){
        gameState.notifications = 0;
        applicationState.isWorking = false;
      } else if( item.equals("\u041f\u0435\u0440\u0435\u0437\u0430\u0439\u0442\u0438") ){
        gameState.isVice = false;
        screensHandler.set( ScreenType.LOGIN, (short) 1, null, false );
      } else if( item.equals("\u041e\u0431\u043d\u043e\u0432\u0438\u0442\u044c \u043a\u043b\u0438\u0435\u043d\u0442 \u0438\u0433\u0440\u044b") ){
        externalActionsHandler.updateClient();
        applicationState.isWorking = false;
      } else if( item.equals("\u041d\u0430\u0437\u0430\u0434") ){
        menuHandler.setMenu( mainMenu );
      }
    } else if( menu == unitMenu ){
      // Heal and buff action names are checked before the fixed labels, so a magic action whose
      // name equals a fixed label runs as magic. The two move labels only switch
      // isMultipleUnitsSelect and close the menu; the move itself happens later.
      if( healActionsProvider.has( item ) ){
        healUnits( healActionsProvider.get( item ).type, 0 );
      } else if( buffActionsProvider.has( item ) ){
        buffUnit( buffActionsProvider.get( item ).type, 0 );
      } else if( item.equals("\u041e\u0431\u043d\u043e\u0432\u0438\u0442\u044c") ){
        updateState();
      } else if( item.equals("\u041f\u0435\u0440\u0435\u0434\u0432\u0438\u043d\u0443\u0442\u044c \u0432\u0441\u0435\u0445") ){
        isMultipleUnitsSelect = true;
        menuHandler.close();
      } else if( item.equals("\u041f\u0435\u0440\u0435\u0434\u0432\u0438\u043d\u0443\u0442\u044c \u043e\u0434\u043d\u043e\u0433\u043e") ){
        isMultipleUnitsSelect = false;
        menuHandler.close();
      }
    } else {
      super.handleSelectInMenu( menu, item );
    }
  }
  
  
  @Override
  public ROldBottomButtonTexts getBottomButtonTexts(){
    
    // Any label not set here keeps whatever ROldBottomButtonTexts starts with. The left label
    // appears in the same cases handleClickedBottomButton acts on, and the first two cases share
    // one text. The central label is set when units stand under the cursor, or when nothing is
    // selected. The right label appears only when a unit is selected, matching the cancel button.
    ROldBottomButtonTexts texts = new ROldBottomButtonTexts();
    
    if( currentUnit == null ){
      texts.left = "\u041c\u0435\u043d\u044e";
    } else if( lookCoor.equals( currentUnit.coor ) ){
      texts.left = "\u041c\u0435\u043d\u044e";
    } else if( movingPathsGroup.hasAlternativeWays() ){
      texts.left = "\u0421\u043b\u0435\u0434. \u043f\u0443\u0442\u044c";
    }
    
    if( gameState.unitsOnMap.contains( gameState.roomId, lookCoor ) ){
      texts.central = "\u042e\u043d\u0438\u0442\u044b";
    } else if( currentUnit == null ){
      texts.central = "\u0412\u0430\u0448\u0438 \u0432\u043e\u0439\u0441\u043a\u0430";
    }
    
    if( currentUnit != null ){
      texts.right = "\u041e\u0442\u043c\u0435\u043d\u0430";
    }
    
    return texts;
  }
  
  
  @Override
  public RBottomButtonsState getBottomButtonsState(){
    return null;
  }
  
  
  @Override
  public HeaderConfig getHeaderConfig(){
    return new HeaderConfig("\u041a\u043e\u043c\u043d\u0430\u0442\u0430 \u043e\u0431\u0443\u0447\u0435\u043d\u0438\u044f", true);
  }
  
  
  
  
  
  //==================================================================================
  //  WORKING METHODS
  //==================================================================================
  @Override
  protected void attackObject(){

    // Only an object of type 5 at the cursor in the current room triggers a request. The result of
    // get is dereferenced directly, so an object must exist there. The request carries the
    // selected unit's id under "un" plus the packed moving path, and its reply is routed to
    // handleAttackNoviceCastleResponse. Any other type only shows an info message.
    if( gameState.objectsOnMap.get( gameState.roomId, lookCoor ).type == 5 ){
      RequestParams request = new RequestParams( "atnc" );
      request.add( "un", currentUnit.id );
      packMovingPath( request );
      serverConnection.sendRequest( request );
    } else {
      infoBox.setInfo("\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u044b\u0439 \u0442\u0438\u043f \u043e\u0431\u044a\u0435\u043a\u0442\u0430");
    }
    
  }
  
  
  @Override
  protected void move( int xDiff, int yDiff ){
    super.move( xDiff, yDiff );
    // The cursor moves in the superclass first, so lookCoor is already the new cell. Because &&
    // short-circuits, get runs only after contains confirms units are there. The hint shows only
    // when those units belong to another user.
    if( gameState.unitsOnMap.contains( gameState.roomId, lookCoor ) &&
        gameState.unitsOnMap.get( gameState.roomId, lookCoor).getOwnerId() != gameState.userId ){
      gameHintsHandler.show("\u0414\u043b\u044f \u043d\u0430\u043f\u0430\u0434\u0435\u043d\u0438\u044f \u0432\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u044e\u043d\u0438\u0442\u0430, \u0437\u0430\u0442\u0435\u043c \u043d\u0430\u0432\u0435\u0434\u0438\u0442\u0435 \u043a\u0443\u0440\u0441\u043e\u0440 \u043d\u0430 \u043a\u043b\u0435\u0442\u043a\u0443 \u0441 \u043f\u0440\u043e\u0442\u0438\u0432\u043d\u0438\u043a\u043e\u043c \u0438 \u043a\u043b\u0438\u043a\u043d\u0438\u0442\u0435 \u043f\u043e \u043d\u0435\u0439. \u0417\u0434\u043e\u0440\u043e\u0432\u044c\u0435 :\u0445\u043f \u0432\u0430\u0448\u0435\u0433\u043e \u044e\u043d\u0438\u0442\u0430 \u0443\u043c\u0435\u043d\u044c\u0448\u0438\u0442\u0441\u044f \u0432 \u0437\u0430\u0432\u0438\u0441\u0438\u043c\u043e\u0441\u0442\u0438 \u043e\u0442 \u0437\u0430\u0449\u0438\u0442\u044b :\u0437\u0430\u0449\u0438\u0442\u0430 \u043f\u0440\u043e\u0442\u0438\u0432\u043d\u0438\u043a\u0430, :\u0445\u043f \u043f\u0440\u043e\u0442\u0438\u0432\u043d\u0438\u043a\u0430 - \u043e\u0442 \u0430\u0442\u0430\u043a\u0438 :\u0430\u0442\u0430\u043a\u0430 \u044e\u043d\u0438\u0442\u0430");
    }
  }
  
  
  @Override
  protected void selectUnit( Unit newCurrentUnit ){
    super.selectUnit( newCurrentUnit );
    gameHintsHandler.show("\u0414\u043b\u044f \u043f\u0435\u0440\u0435\u043c\u0435\u0449\u0435\u043d\u0438\u044f \u044e\u043d\u0438\u0442\u043e\u0432 \u043d\u0430 \u0434\u0440\u0443\u0433\u0443\u044e \u043a\u043b\u0435\u0442\u043a\u0443 \u043f\u0435\u0440\u0435\u0432\u0435\u0434\u0438\u0442\u0435 \u043a\u0443\u0440\u0441\u043e\u0440 \u043d\u0430 \u043d\u0435\u0451 \u0438 \u043a\u043b\u0438\u043a\u043d\u0438\u0442\u0435 \u043f\u043e \u044d\u0442\u043e\u0439 \u043a\u043b\u0435\u0442\u043a\u0435");
  }
  
  
  @Override
  protected void unitActionAnimationsAreFinished(){
    
    super.unitActionAnimationsAreFinished();
    
    // With no user units left, one hint is shown. Otherwise three hints are passed as an array in
    // a single call.
    if( gameState.getUserUnits().isEmpty() ){
      gameHintsHandler.show("\u0412\u043e\u0441\u043a\u0440\u0435\u0448\u0430\u0442\u044c \u0441\u0432\u043e\u0438\u0445 \u044e\u043d\u0438\u0442\u043e\u0432 \u0432 \u043a\u043e\u043c\u043d\u0430\u0442\u0435 \u043e\u0431\u0443\u0447\u0435\u043d\u0438\u044f \u043d\u0435\u043b\u044c\u0437\u044f. \u041f\u0440\u0438 \u043f\u043e\u0442\u0435\u0440\u0435 \u0432\u0441\u0435\u0445 \u044e\u043d\u0438\u0442\u043e\u0432 \u043c\u043e\u0436\u043d\u043e \u043d\u0430\u0447\u0430\u0442\u044c \u043a\u043e\u043c\u043d\u0430\u0442\u0443 \u0437\u0430\u043d\u043e\u0432\u043e: \u041c\u0435\u043d\u044e->\"\u041d\u0430\u0447\u0430\u0442\u044c \u0437\u0430\u043d\u043e\u0432\u043e\"");
    } else {
      String text1 = "\u041c\u043e\u0431\u044b \u043a\u043e\u043d\u0442\u0440\u0430\u0442\u0430\u043a\u0443\u044e\u0442 \u043f\u043e\u0441\u043b\u0435 \u043d\u0430\u043f\u0430\u0434\u0435\u043d\u0438\u044f \u0438\u043b\u0438 \u043f\u0435\u0440\u0435\u043c\u0435\u0449\u0435\u043d\u0438\u044f \u0440\u044f\u0434\u043e\u043c \u0441 \u043d\u0438\u043c\u0438. \u0417\u0434\u043e\u0440\u043e\u0432\u044c\u0435 :\u0445\u043f \u0432\u0430\u0448\u0435\u0433\u043e \u044e\u043d\u0438\u0442\u0430 \u0443\u043c\u0435\u043d\u044c\u0448\u0430\u0435\u0442\u0441\u044f \u0432 \u0437\u0430\u0432\u0438\u0441\u0438\u043c\u043e\u0441\u0442\u0438 \u043e\u0442 \u0430\u0442\u0430\u043a\u0438 :\u0430\u0442\u0430\u043a\u0430 \u043c\u043e\u0431\u0430, :\u0445\u043f \u043c\u043e\u0431\u0430 - \u043e\u0442 \u0437\u0430\u0449\u0438\u0442\u044b :\u0437\u0430\u0449\u0438\u0442\u0430 \u0432\u0430\u0448\u0435\u0433\u043e \u044e\u043d\u0438\u0442\u0430";
      String text2 = "\u0417\u0430 \u043d\u0430\u043d\u0435\u0441\u0435\u043d\u0438\u0435 \u0443\u0440\u043e\u043d\u0430 \u043c\u043e\u0431\u0430\u043c \u0432\u0430\u0448\u0438 \u044e\u043d\u0438\u0442\u044b \u043f\u043e\u043b\u0443\u0447\u0430\u044e\u0442 \u043e\u043f\u044b\u0442. \u0417\u0430 \u0443\u0431\u0438\u0439\u0441\u0442\u0432\u043e \u043c\u043e\u0431\u043e\u0432 \u0432\u044b \u043f\u043e\u043b\u0443\u0447\u0430\u0435\u0442\u0435 \u043a\u0440\u0438\u0441\u0442\u0430\u043b\u043b\u044b :crystal";
      String text3 = "\u0423 \u044e\u043d\u0438\u0442\u043e\u0432 \u0435\u0441\u0442\u044c \u0441\u043f\u043e\u0441\u043e\u0431\u043d\u043e\u0441\u0442\u0438. \u041d\u0430 \u043a\u0430\u0436\u0434\u043e\u0435 \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u043d\u0438\u0435 \u0442\u0440\u0430\u0442\u0438\u0442\u0441\u044f 1 \u043c\u0430\u043d\u0430 :\u043c\u0430\u043d\u0430 . \u0415\u0441\u043b\u0438 :\u043c\u0430\u043d\u0430 \u044e\u043d\u0438\u0442\u0430 \u043a\u043e\u043d\u0447\u0430\u0435\u0442\u0441\u044f, \u0441\u043f\u043e\u0441\u043e\u0431\u043d\u043e\u0441\u0442\u044c \u043f\u0435\u0440\u0435\u0441\u0442\u0430\u0451\u0442 \u0434\u0435\u0439\u0441\u0442\u043e\u0432\u0430\u0442\u044c";
      
      String[] hints = {text1, text2, text3};
      gameHintsHandler.show( hints );
    }
    
  }
  
  
  //==================================================================================
  //  PRIVATE METHODS
  //==================================================================================
  private void setUnitMenu(){
    
    RList menuList = new RList();
    
    // Items are built only when the current path has exactly one entry. Otherwise the unit menu
    // opens with an empty list.
    if( movingPathsGroup.getCurrentPath().getSize() == 1 ){
  
      // Ability bits decide which magic actions are listed. For example, abilities 1056 (1024 +
      // 32) pass both tests, so every heal action name is listed, then every buff action name,
      // then the fixed items.
      int abilities = UnitsHelper.getFullAbilities( currentUnit );
      if( RMathHelper.has( abilities, 32 ) ){
        MagicAction[] actions = healActionsProvider.getAll();
        for( int i = 0 ; i < actions.length ; i++ ){
          menuList.add( actions[i].name );
        }
      }
      if( RMathHelper.has( abilities, 1024 ) ){
        MagicAction[] actions = buffActionsProvider.getAll();
        for( int i = 0 ; i < actions.length ; i++ ){
          menuList.add( actions[i].name );
        }
      }
  
      menuList.add("\u041e\u0431\u043d\u043e\u0432\u0438\u0442\u044c");
      
      // get is not guarded by contains here. The only caller reaches this point after checking
      // that lookCoor equals currentUnit.coor.
      int unitsCount = gameState.unitsOnMap.get( gameState.roomId, currentUnit.coor).getCount();
      if( unitsCount > 1 ){
        // The toggle offers the opposite of the current mode and is added only when the cell holds
        // more than one unit, for example a count of 2 but not 1.
        menuList.add( isMultipleUnitsSelect ? "\u041f\u0435\u0440\u0435\u0434\u0432\u0438\u043d\u0443\u0442\u044c \u043e\u0434\u043d\u043e\u0433\u043e" : "\u041f\u0435\u0440\u0435\u0434\u0432\u0438\u043d\u0443\u0442\u044c \u0432\u0441\u0435\u0445" );
      }
      
    }

    unitMenu.setMenuList( menuList );
    menuHandler.setMenu( unitMenu );
    
  }
  
  
  private void setExitMenu(){
    
    RList itemList = new RList();
    itemList.add("\u0412\u044b\u0445\u043e\u0434 \u0438\u0437 \u0438\u0433\u0440\u044b");
    itemList.add("\u041f\u0435\u0440\u0435\u0437\u0430\u0439\u0442\u0438");
    // The client-update item is added only when newestClientVersion exceeds 96: a value of 97 adds
    // it, 96 does not.
    if( 96 < gameState.newestClientVersion ){
      itemList.add("\u041e\u0431\u043d\u043e\u0432\u0438\u0442\u044c \u043a\u043b\u0438\u0435\u043d\u0442 \u0438\u0433\u0440\u044b");
    }
    itemList.add("\u041d\u0430\u0437\u0430\u0434");
    
    exitMenu.setMenuList( itemList );
    menuHandler.setMenu( exitMenu );
  }
  
  
  private void updateState(){
    
    // The request sends the cursor cell as "pl" and the room id as "ri". Its reply arrives through
    // handleServerResponse as "upd".
    RequestParams params = new RequestParams("upd");
    params.add( "pl", lookCoor );
    params.add( "ri", gameState.roomId );
    
    serverConnection.sendRequest( params );
  }
  

  private void handleUpdateStateResponse(ResponseData data){
    
    // parseUserState refreshes gameState and returns the coordinates to show. The selection is
    // kept only if units remain at the selected unit's cell and getCurrentUnitIndex still finds it
    // (0 or more); otherwise it is cleared. The view is recentered last, after that check.
    Coordinates coor = gameStateParser.parseUserState( data );
    
    if( currentUnit != null ){
      if( gameState.unitsOnMap.contains( gameState.roomId, currentUnit.coor ) ){
        int currentUnitIndex = getCurrentUnitIndex();
        if( currentUnitIndex < 0 ){
          removeUnitSelection();
        }
      } else {
        removeUnitSelection();
      }
    }
    
    showCoor( coor );
  }
  
  
  private void handleAttackNoviceCastleResponse( ResponseData data ){
    
    // The selection is cleared before the state is parsed and before switching away, so no unit
    // stays selected on this screen.
    removeUnitSelection();
    
    Coordinates coor = gameStateParser.parseUserState( data );
    RList requestedInfo = new RList(1);
    // A one-element list holding Coordinates, the shape that set expects for type 11.
    requestedInfo.add( coor );
    screensHandler.set( ScreenType.GLOBAL_MAP, (short) 11, requestedInfo, false );
    
    gameHintsHandler.show("\u0422\u0435\u043f\u0435\u0440\u044c \u0443 \u0432\u0430\u0441 \u0435\u0441\u0442\u044c \u0441\u0432\u043e\u0439 \u0437\u0430\u043c\u043e\u043a \u043d\u0430 \u0433\u043b\u043e\u0431\u0430\u043b\u044c\u043d\u043e\u0439 \u043a\u0430\u0440\u0442\u0435. \u0423\u043b\u0443\u0447\u0448\u0430\u0442\u044c \u0437\u0434\u0430\u043d\u0438\u044f \u043c\u043e\u0436\u043d\u043e \u0447\u0435\u0440\u0435\u0437 \u041c\u0435\u043d\u044e->\"\u0412\u0430\u0448 \u0437\u0430\u043c\u043e\u043a\", \u0432\u043e\u0441\u043a\u0440\u0435\u0448\u0430\u0442\u044c \u044e\u043d\u0438\u0442\u043e\u0432 \u0438 \u043d\u0430\u043d\u0438\u043c\u0430\u0442\u044c \u043d\u043e\u0432\u044b\u0445 - \u0447\u0435\u0440\u0435\u0437 \u041c\u0435\u043d\u044e->\"\u0412\u043e\u0439\u0441\u043a\u0430\"");
  }
  
  
}
