/*
 * Runs a scrollable full-size map screen where the player selects their own units, previews a
 * moving path to the cell under the look cursor, and sends move, attack, heal and buff requests to
 * the server. The selection lives in currentUnit, and changes of the look cursor or of the
 * selection rebuild movingPathsGroup through the path finder; selectCoor then turns the current
 * path into a request. Move and attack requests record a UnitsMovement and a MapSet of cells to
 * load before they are sent. Their responses relocate the moved units, parse the loaded cells and
 * replay the server's results as a chain of unit action animations. While that chain runs, input
 * is ignored and the normal overlay drawing is replaced; update advances the chain, and after the
 * last animation the deferred unit updates, item rewards and selection refresh are applied.
 */
package wte.map.full_size;

import java.util.ArrayList;
import java.util.List;

import regent3000.application.RColor;
import regent3000.application.RGraphics;
import regent3000.application.RLayersManager;
import regent3000.application.RSprite;
import regent3000.application.RTextForm;
import regent3000.application.canvas.RDragEvent;
import regent3000.application.canvas.RKeyboardEvent;
import regent3000.application.canvas.RTouchEvent;
import regent3000.core.RArrayHelper;
import regent3000.core.RList;
import regent3000.core.RMathHelper;
import regent3000.core.RTimeHelper;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.button.RBottomButtons;
import regent3000.drawing.component.RStringComponent;
import regent3000.drawing.menu.RMenu;

import wte.attack.unit.AttackUnitResult;
import wte.attack.unit.AttackUnitResultsParser;
import wte.common.Colors;
import wte.common.Coordinates;
import wte.common.GameHintsHandler;
import wte.common.Images;
import wte.common_actions.SendMessageAction;
import wte.items.Item;
import wte.items.ItemDrawingConfig;
import wte.map.MapCoorInfoDrawer;
import wte.map.MapDrawingHelper;
import wte.map.MapHelper;
import wte.map.MapObject;
import wte.map.MapSet;
import wte.map.MapSetPacker;
import wte.map.UnitsMovement;
import wte.map.landscape.LandscapeScreen;
import wte.map.moving.MapMovingPath;
import wte.map.moving.MapMovingPathsFinder;
import wte.map.moving.MapMovingPathsGroup;
import wte.map.state.MapStateUnitHelper;
import wte.map.state.ReborningUnitsUpdater;
import wte.map.unit_action_animation.UnitActionAnimation;
import wte.map.unit_action_animation.UnitActionAnimationFactory;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;
import wte.storage.ApplicationSettings;
import wte.units.Unit;
import wte.units.UnitTypeHelper;
import wte.units.UnitsHelper;
import wte.units.UnitsOnCoor;
import wte.units.UnitsPanel;
import wte.units.UnitsPanelTouchResult;

/**
 * Abstract because attackObject is left to subclasses. Every other step of the select, path,
 * request and response cycle is implemented here on top of LandscapeScreen's look cursor and
 * drawing.
 */
public abstract class FullSizeMapScreen extends LandscapeScreen {

    /**
     * Passed to the target-choosing screen in attackUnit, which hands it back through set() with
     * the chosen target.
     */
    private static final short CHOOSE_ATTACK_TARGET_SCREEN_SET_TYPE = -1000;

    /**
     * Passed to the target-choosing screen in healUnits, so the heal choice comes back here.
     */
    private static final short CHOOSE_HEAL_TARGET_SCREEN_SET_TYPE = -1001;

    /**
     * Passed to the target-choosing screen in buffUnit, so the buff choice comes back here.
     */
    private static final short CHOOSE_BUFF_TARGET_SCREEN_SET_TYPE = -1002;

    protected static final String NEXT_WAY_STR = "След. путь";

    /**
     * Null means no unit is selected. getCurrentUnitIndex, getToCoor, healUnits, buffUnit,
     * attackUnit, buildMovingPaths and updateCurrentUnitSelection all read currentUnit without a
     * null check, so they must only run while a unit is selected.
     */
    protected Unit currentUnit = null;

    /**
     * Paths from currentUnit.coor to lookCoor, rebuilt by buildMovingPaths. removeUnitSelection
     * leaves this field as it is, so readers such as drawMovingPath and selectCoor check
     * currentUnit before using it.
     */
    protected MapMovingPathsGroup movingPathsGroup;

    /**
     * When true, getOtherMovingUnits adds up to four other units from the selected unit's cell to
     * moves and attacks. When false, only currentUnit goes.
     */
    protected boolean isMultipleUnitsSelect = true;

    /**
     * Set just before a move or attack request is sent. It is read when the response arrives, to
     * relocate its units and re-center the view on its toCoor.
     */
    protected UnitsMovement unitsMovement;

    /**
     * One animation per attack result from the last response, played in order by
     * updateAttackUnitAnimationsState.
     */
    protected UnitActionAnimation[] unitActionAnimations;

    /**
     * Index of the animation now playing. -1 means no chain is running; any value of 0 or more
     * blocks keyboard, touch and drag input.
     */
    protected int currentUnitActionAnimationIndex = -1;

    /**
     * Items from every result in the chain. They are shown together and cleared in
     * unitActionAnimationsAreFinished.
     */
    protected final RList attackUnitResultsGotItems = new RList();

    /**
     * Units named by the results. They are re-added to the map state only after the whole chain
     * has played, so the animations run over the old state.
     */
    protected final RList attackUnitUnitsToUpdate = new RList();

    protected boolean showUnitsPanels = true;

    private final UnitsPanel playerUnitsPanel = new UnitsPanel();

    private final UnitsPanel otherUnitsPanel = new UnitsPanel();

    private final MapMovingPathsFinder movingPathsFinder;

    private final GameHintsHandler gameHintsHandler;

    private final SendMessageAction sendMessageAction;

    private final UnitActionAnimationFactory unitActionAnimationFactory;

    private final RBottomButtons bottomButtons;

    /**
     * Passed as the first parameter to the units-list and target-choosing screens opened from
     * here.
     */
    private final int currentScreenType;

    private final ApplicationSettings applicationSettings;

    private final RMenu mapObjectPlayerMenu;

    /**
     * Cells requested by the last packMapRequest. parseLoadedMap reads them when the response
     * comes, so only one such request can be outstanding at a time.
     */
    private MapSet mapToLoad;

    /**
     * Reset by selectUnit. The blinking of the selected unit in drawUnitImages is timed from this
     * moment.
     */
    private long currentUnitAnimationStartTimeMs;

    public FullSizeMapScreen(ScreenContext screenContext,
                             FullSizeMapScreenContext fullSizeMapScreenContext,
                             int currentScreenType) {
        // The superclass must set up the inherited handlers first, because storageHandler and
        // menuHandler are used below.
        super(screenContext,
              fullSizeMapScreenContext.layerTypeProvider,
              Images.mapLayerImages,
              Images.cellSize);

        movingPathsFinder = fullSizeMapScreenContext.movingPathsFinder;
        gameHintsHandler = fullSizeMapScreenContext.gameHintsHandler;
        sendMessageAction = fullSizeMapScreenContext.sendMessageAction;
        unitActionAnimationFactory = fullSizeMapScreenContext.unitActionAnimationFactory;
        bottomButtons = fullSizeMapScreenContext.bottomButtons;

        this.currentScreenType = currentScreenType;
        applicationSettings = storageHandler.get().applicationSettings;
        // The button names here must match exactly the strings compared in handleSelectInMenu.
        mapObjectPlayerMenu = menuHandler.createMenu(new String[]{"Написать", "Профиль игрока"});
    }

    /**
     * Receives the choice from a target-choosing screen. For attack the list holds the chosen Unit
     * at index 0. For heal and buff it holds the short target type at 0 and the Unit at 1. Each is
     * resent with the unit's id. Other set types are ignored.
     */
    @Override
    public void set(short setType, Object param) {
        RList paramList = (RList) param;
        if (setType == CHOOSE_ATTACK_TARGET_SCREEN_SET_TYPE) {
            attackUnit(((Unit) paramList.get(0)).id);
        } else if (setType == CHOOSE_HEAL_TARGET_SCREEN_SET_TYPE) {
            healUnits(paramList.getShort(0), ((Unit) paramList.get(1)).id);
        } else if (setType == CHOOSE_BUFF_TARGET_SCREEN_SET_TYPE) {
            buffUnit(paramList.getShort(0), ((Unit) paramList.get(1)).id);
        }
    }

    /**
     * Dispatches on the request type that was given to RequestParams when the request was sent.
     * Types not handled here go to LandscapeScreen.
     */
    @Override
    public void handleServerResponse(ResponseData response, String requestType) {
        if (requestType == "m") {
            handleMoveUnitsResponse(response);
        } else if (requestType == "a") {
            handleAttackUnitResponse(response);
        } else if (requestType == "he") {
            handleHealUnitsResponse(response);
        } else if (requestType == "buff") {
            handleBuffUnitResponse(response);
        } else if (requestType == "sme") {
            infoBox.setInfo("Успешно сделано");
        } else {
            super.handleServerResponse(response, requestType);
        }
    }

    /**
     * Returns true when a redraw is needed: on every call while an animation chain is active,
     * including the call that ends it, or when any units were reborn. Reborn units can change cell
     * occupancy, so the selected unit's paths are rebuilt.
     */
    @Override
    public boolean update() {
        boolean hasUpdates = updateAttackUnitAnimationsState();
        RList rebornedUnits = ReborningUnitsUpdater.update(gameState);
        if (!rebornedUnits.isEmpty() && currentUnit != null) {
            buildMovingPaths();
        }
        return hasUpdates || !rebornedUnits.isEmpty();
    }

    @Override
    public void draw(RGraphics g, RDrawingSettings screenSettings, int screenOffsetY) {
        super.draw(g, screenSettings, screenOffsetY);
        // During an animation, units on the animation's action cells are not drawn, and the
        // cursor, path, owner signs, cell info and unit panels are all hidden.
        if (currentUnitActionAnimationIndex >= 0) {
            UnitActionAnimation currentAnimation = unitActionAnimations[currentUnitActionAnimationIndex];
            drawUnitImages(g, screenSettings, currentAnimation.getActionCoors());
            drawUnitActionAnimation(g, screenSettings, currentAnimation);
        } else {
            drawUnitImages(g, screenSettings, new Coordinates[0]);
            drawOwnerSigns(g, screenSettings);
            drawMapCursor(g, screenSettings);
            drawMovingPath(g, screenSettings);
            // The cell info is drawn just above the bottom buttons, so its y depends on their
            // height for this frame.
            int coorInfoDrawingY = screenSettings.fullHeight - bottomButtons.getHeight(g, screenSettings);
            MapCoorInfoDrawer.draw(g,
                                   screenSettings,
                                   lookCoor,
                                   coorInfoDrawingY,
                                   gameState,
                                   currentUnit);
            // Both panels are refilled from the game state on every frame, just before they are
            // drawn. The player panel sits at the left edge and the other panel is right-aligned.
            if (showUnitsPanels) {
                setPlayerMapUnitsList();
                playerUnitsPanel.draw(g, screenSettings, 0, screenOffsetY);
                setOtherMapUnitsList();
                int unitsPanelDrawingX = screenSettings.width - otherUnitsPanel.getWidth(g, screenSettings);
                otherUnitsPanel.draw(g, screenSettings, unitsPanelDrawingX, screenOffsetY);
            }
        }
    }

    @Override
    public void handleKeyboardEvent(RKeyboardEvent event) {
        // Input is dropped while an animation plays, so the selection and lookCoor cannot change
        // under it.
        if (currentUnitActionAnimationIndex >= 0) {
            return;
        }
        super.handleKeyboardEvent(event);
    }

    @Override
    public void acceptForm(RTextForm form) {
        // Form 3 is the send-message form that is also filled in from the object player menu.
        if (commonForms.is(form, (short) 3)) {
            sendMessageAction.execute(form);
        }
    }

    @Override
    public void handleTouchEvent(RTouchEvent event) {
        if (currentUnitActionAnimationIndex >= 0) {
            return;
        }
        // The touch goes first to the player panel, then to the other panel, and only if neither
        // claims it to LandscapeScreen.
        boolean handled = false;
        if (showUnitsPanels) {
            UnitsPanelTouchResult touchResult = playerUnitsPanel.touchHandler(event);
            if (touchResult != null) {
                // Uses the same rule as setPlayerMapUnitsList, so touchResult.index points into
                // the same cell, in the same order, that filled the panel.
                Coordinates unitsCoor = currentUnit == null ? lookCoor : currentUnit.coor;
                if (touchResult.isStats) {
                    viewCoor(unitsCoor, touchResult.index);
                } else {
                    UnitsOnCoor unitsOnCoor = gameState.unitsOnMap.get(gameState.roomId, unitsCoor);
                    Unit unit = unitsOnCoor.get(touchResult.index);
                    // Tapping the unit that is already selected deselects it. Tapping another unit
                    // selects that unit.
                    if (currentUnit != null && currentUnit.id == unit.id) {
                        removeUnitSelection();
                    } else {
                        selectUnit(unit);
                    }
                }
                handled = true;
            }
            if (!handled) {
                touchResult = otherUnitsPanel.touchHandler(event);
                if (touchResult != null) {
                    // The other panel only opens stats. A touch that is not a stats touch is still
                    // consumed.
                    if (touchResult.isStats) {
                        viewCoor(lookCoor, touchResult.index);
                    }
                    handled = true;
                }
            }
        }
        if (!handled) {
            super.handleTouchEvent(event);
        }
    }

    @Override
    public void handleDragEvent(RDragEvent event) {
        if (currentUnitActionAnimationIndex >= 0) {
            return;
        }
        // Short-circuit: if the player panel consumes the drag, the other panel is not asked.
        if (playerUnitsPanel.dragHandler(event) || otherUnitsPanel.dragHandler(event)) {
            return;
        }
        super.handleDragEvent(event);
    }

    @Override
    public void handleSelectInMenu(RMenu menu, String buttonName) {
        if (menu == mapObjectPlayerMenu) {
            // The owner is read from the object under lookCoor, which is the cell on which
            // selectObject opened this menu.
            String objectOwner = gameState.objectsOnMap.get(gameState.roomId, lookCoor).owner;
            if (buttonName.equals("Написать")) {
                RTextForm sendMessageForm = commonForms.getForm((short) 3);
                sendMessageForm.setFieldText(0, objectOwner);
                formsHandler.setForm(sendMessageForm);
            } else if (buttonName.equals("Профиль игрока")) {
                RList otherUserScreenParams = new RList(1);
                otherUserScreenParams.add(objectOwner);
                screensHandler.set(ScreenType.USER_PROFILE, (short) 1, otherUserScreenParams, true);
            }
        }
    }

    /**
     * Decides what confirming the look cell means. With no selection, it selects the player's
     * first unit on the cell, views an enemy stack, or opens the object. With a selection,
     * pressing the unit's own cell cycles through its stack. Otherwise the press moves the units,
     * attacks or reports that no path exists.
     */
    @Override
    protected void selectCoor() {
        UnitsOnCoor unitsOnCoor = gameState.unitsOnMap.get(gameState.roomId, lookCoor);
        if (currentUnit == null) {
            if (unitsOnCoor.getCount() > 0) {
                if (unitsOnCoor.getOwnerId() == gameState.userId) {
                    selectUnit(unitsOnCoor.get(0));
                } else {
                    viewCoor(lookCoor, 0);
                }
            } else if (gameState.objectsOnMap.contains(gameState.roomId, lookCoor)) {
                selectObject();
            }
        } else if (lookCoor.equals(currentUnit.coor)) {
            // Cycles through the stack. With 3 units at places 0 to 2 and the unit at place 1
            // selected, a press selects place 2. The next press, at place 2 = count - 1, removes
            // the selection.
            int currentUnitPlace = unitsOnCoor.getPlace(currentUnit.id);
            if (currentUnitPlace == unitsOnCoor.getCount() - 1) {
                removeUnitSelection();
            } else {
                selectUnit(unitsOnCoor.get(currentUnitPlace + 1));
            }
        } else if (movingPathsGroup.hasNoWay()) {
            if (unitsOnCoor.getCount() > 0 && unitsOnCoor.getOwnerId() == gameState.userId) {
                selectUnit(unitsOnCoor.get(0));
            } else {
                infoBox.setInfo("Нельзя передвинуть туда");
            }
        } else if (movingPathsGroup.isUnitsAttack) {
            // Target id 0 means no target has been chosen yet. attackUnit may open the chooser and
            // come back through set().
            attackUnit(0);
        } else if (movingPathsGroup.isObjectAttack) {
            attackObject();
        } else {
            moveUnits();
        }
    }

    protected abstract void attackObject();

    @Override
    protected void showCoor(Coordinates coor) {
        // lookCoor is captured before the superclass moves it, so a real change can be detected
        // afterwards.
        Coordinates prevLookCoor = lookCoor;
        super.showCoor(coor);
        updateIfLookCoorHasChanged(prevLookCoor);
    }

    @Override
    protected void move(int xShift, int yShift) {
        Coordinates prevLookCoor = lookCoor;
        super.move(xShift, yShift);
        updateIfLookCoorHasChanged(prevLookCoor);
    }

    /**
     * A fresh selection always builds paths. When switching between units, paths are rebuilt only
     * if the current path does not start at the new unit's cell. This keeps the previewed path
     * when cycling inside one stack. The blink timer restarts in both cases.
     */
    protected void selectUnit(Unit unit) {
        boolean isNewSelection = currentUnit == null;
        currentUnit = unit;
        currentUnitAnimationStartTimeMs = RTimeHelper.getCurrentTimeMs();
        if (isNewSelection) {
            buildMovingPaths();
        } else {
            // A previous selection existed here, so movingPathsGroup already holds paths whose
            // first cell is the old unit's cell.
            Coordinates firstMovingPathCoor = movingPathsGroup.getCurrentPath().get(0);
            if (!firstMovingPathCoor.equals(unit.coor)) {
                buildMovingPaths();
            }
        }
    }

    /**
     * Only the selection is cleared. movingPathsGroup is kept but ignored until the next selection
     * rebuilds it.
     */
    protected void removeUnitSelection() {
        currentUnit = null;
    }

    /**
     * Returns the selected unit's place in its cell's stack. It requires a selection whose cell is
     * present in unitsOnMap.
     */
    protected int getCurrentUnitIndex() {
        UnitsOnCoor unitsOnCoor = gameState.unitsOnMap.get(gameState.roomId, currentUnit.coor);
        return unitsOnCoor.getPlace(currentUnit.id);
    }

    protected void viewCoor(Coordinates coor, int selectedUnitIndex) {
        // The units-list screen expects, in this order: the calling screen type, the cell, and the
        // index of the unit to show first.
        RList unitsScreenParams = new RList(3);
        unitsScreenParams.add(currentScreenType);
        unitsScreenParams.add(coor);
        unitsScreenParams.add(selectedUnitIndex);
        screensHandler.set(ScreenType.UNITS_LIST, (short) -2, unitsScreenParams, true);
    }

    /**
     * Target type 1 needs a specific unit. If none was given, a lone unit on the look cell is
     * taken automatically, and 0 or 2 or more units open the chooser, which returns through set().
     * Example: 3 units on the cell open the chooser; 1 unit sends its id. The tar field is sent
     * only for type 1.
     */
    protected void healUnits(short healTarget, int targetUnitId) {
        Coordinates screenLookCoor = lookCoor;
        if (healTarget == 1 && targetUnitId == 0) {
            UnitsOnCoor unitsOnCoor = gameState.unitsOnMap.get(gameState.roomId, screenLookCoor);
            if (unitsOnCoor.getCount() != 1) {
                RList chooseHealTargetParams = new RList(1);
                chooseHealTargetParams.add(healTarget);
                RList healUnitsScreenParams = new RList(4);
                healUnitsScreenParams.add(currentScreenType);
                healUnitsScreenParams.add(CHOOSE_HEAL_TARGET_SCREEN_SET_TYPE);
                healUnitsScreenParams.add(chooseHealTargetParams);
                healUnitsScreenParams.add(screenLookCoor);
                // Same chooser screen and set type as buffUnit and attackUnit. The fourth
                // parameter is the cell whose units are offered.
                screensHandler.set((short) 46, (short) 10, healUnitsScreenParams, true);
                return;
            } else {
                targetUnitId = unitsOnCoor.get(0).id;
            }
        }
        RequestParams sendHealRequestParams = new RequestParams("he");
        sendHealRequestParams.add("un", currentUnit.id);
        sendHealRequestParams.add("ty", healTarget);
        if (healTarget == 1) {
            sendHealRequestParams.add("tar", targetUnitId);
        }
        sendHealRequestParams.add("ri", gameState.roomId);
        serverConnection.sendRequest(sendHealRequestParams);
    }

    /**
     * Unlike healUnits, a missing target (id 0 or below) is resolved for every buff type, and tar
     * is always sent.
     */
    protected void buffUnit(short buffTarget, int targetUnitId) {
        Coordinates screenLookCoor = lookCoor;
        if (targetUnitId <= 0) {
            UnitsOnCoor unitsOnCoor = gameState.unitsOnMap.get(gameState.roomId, screenLookCoor);
            if (unitsOnCoor.getCount() != 1) {
                RList chooseBuffTargetParams = new RList(1);
                chooseBuffTargetParams.add(buffTarget);
                RList selectUnitsScreenParams = new RList(4);
                selectUnitsScreenParams.add(currentScreenType);
                selectUnitsScreenParams.add(CHOOSE_BUFF_TARGET_SCREEN_SET_TYPE);
                selectUnitsScreenParams.add(chooseBuffTargetParams);
                selectUnitsScreenParams.add(screenLookCoor);
                screensHandler.set((short) 46, (short) 10, selectUnitsScreenParams, true);
                return;
            } else {
                targetUnitId = unitsOnCoor.get(0).id;
            }
        }
        RequestParams buffUnitRequestParams = new RequestParams("buff");
        buffUnitRequestParams.add("un", currentUnit.id);
        buffUnitRequestParams.add("ty", buffTarget);
        buffUnitRequestParams.add("tar", targetUnitId);
        buffUnitRequestParams.add("ri", gameState.roomId);
        serverConnection.sendRequest(buffUnitRequestParams);
    }

    /**
     * Returns the cell the attacker ends on: its own cell when the look cell is that cell,
     * otherwise the second-to-last path cell, just before the target. Example: the path [S, A, B,
     * T] has size 4, so index 2 = B. This assumes the path has at least 2 cells in that case.
     */
    protected Coordinates getToCoor() {
        Coordinates toCoor;
        if (lookCoor.equals(currentUnit.coor)) {
            toCoor = currentUnit.coor;
        } else {
            MapMovingPath currentMovingPath = movingPathsGroup.getCurrentPath();
            toCoor = currentMovingPath.get(currentMovingPath.getSize() - 2);
        }
        return toCoor;
    }

    protected void packMovingUnits(RList otherMovingUnits, RequestParams requestParams) {
        // The mids field is added only when companions exist. An empty list adds nothing.
        if (!otherMovingUnits.isEmpty()) {
            int[] otherMovingUnitsIds = new int[otherMovingUnits.size()];
            for (int i = 0; i < otherMovingUnits.size(); i++) {
                otherMovingUnitsIds[i] = ((Unit) otherMovingUnits.get(i)).id;
            }
            requestParams.add("mids", otherMovingUnitsIds);
        }
    }

    /**
     * Sends the path without its start cell. [S, A, B] becomes [A, B]. A one-cell path [S] is sent
     * as [S] rather than as an empty array.
     */
    protected void packMovingPath(RequestParams requestParams) {
        MapMovingPath currentMovingPath = movingPathsGroup.getCurrentPath();
        Coordinates[] movingPathCoors;
        if (currentMovingPath.getSize() == 1) {
            movingPathCoors = new Coordinates[]{currentMovingPath.get(0)};
        } else {
            movingPathCoors = new Coordinates[currentMovingPath.getSize() - 1];
            for (int i = 0; i < movingPathCoors.length; i++) {
                movingPathCoors[i] = currentMovingPath.get(i + 1);
            }
        }
        requestParams.add("wa", movingPathCoors);
    }

    protected void packMapRequest(RequestParams requestParams, Coordinates fromCoor, Coordinates toCoor) {
        // Stored so that parseLoadedMap can read the same cells from the response.
        mapToLoad = getMapToLoad(fromCoor, toCoor);
        MapSetPacker.pack(requestParams, mapToLoad);
    }

    /**
     * Moves every unit of the last UnitsMovement to its toCoor. Each unit is removed while its
     * coor is still the old cell and re-added after the change, so the map state files it under
     * the new cell. Nothing happens when the two cells are equal.
     */
    protected void updateMovedUnits() {
        Coordinates prevUnitCoor = unitsMovement.fromCoor;
        Coordinates currentUnitCoor = unitsMovement.toCoor;

        if (!prevUnitCoor.equals(currentUnitCoor)) {
            for (int i = 0; i < unitsMovement.units.length; i++) {
                Unit unit = unitsMovement.units[i];
                MapStateUnitHelper.remove(gameState, unit);
                unit.coor = currentUnitCoor;
                MapStateUnitHelper.add(gameState, unit);
            }
        }
    }

    protected void parseLoadedMap(ResponseData response) {
        // The response is parsed for map data only when cells were actually requested.
        if (!mapToLoad.isEmpty()) {
            gameStateParser.parseMap(response, mapToLoad);
        }
    }

    /**
     * Runs once after the last animation of a chain, or never if a response had no results. The
     * deferred units are re-added first, so that the selection check below works on the updated
     * map state.
     */
    protected void unitActionAnimationsAreFinished() {
        for (int i = 0; i < attackUnitUnitsToUpdate.size(); i++) {
            Unit unitToUpdate = (Unit) attackUnitUnitsToUpdate.get(i);
            MapStateUnitHelper.remove(gameState, unitToUpdate);
            MapStateUnitHelper.add(gameState, unitToUpdate);
        }
        attackUnitUnitsToUpdate.clear();
        updateCurrentUnitSelection();
        if (!attackUnitResultsGotItems.isEmpty()) {
            // Sized for the heading plus one component per item.
            RList gotItemsComponents = new RList(attackUnitResultsGotItems.size() + 1);
            gotItemsComponents.add(new RStringComponent("Вы получили:"));
            ItemDrawingConfig gotItemDrawingConfig = new ItemDrawingConfig();
            gotItemDrawingConfig.statsColor = Colors.MAIN;
            for (int i = 0; i < attackUnitResultsGotItems.size(); i++) {
                Item gotItem = (Item) attackUnitResultsGotItems.get(i);
                gotItem.setDrawingConfig(gotItemDrawingConfig);
                gotItemsComponents.add(gotItem);
            }
            infoBox.setInfo(gotItemsComponents);
            // Cleared so that the next chain starts with no items.
            attackUnitResultsGotItems.clear();
        }
    }

    private void updateIfLookCoorHasChanged(Coordinates prevLookCoor) {
        // A null previous cursor counts as a change. Without a selection there are no paths to
        // rebuild.
        if ((prevLookCoor == null || !prevLookCoor.equals(lookCoor)) && currentUnit != null) {
            buildMovingPaths();
        }
    }

    private void buildMovingPaths() {
        RList otherMovingUnits = getOtherMovingUnits();
        // The finder is given the count of companions, not the companions themselves.
        movingPathsGroup = movingPathsFinder.find(currentUnit.coor, lookCoor, currentUnit, otherMovingUnits.size());
    }

    /**
     * Sends the selected unit together with its companions along the current path to lookCoor. The
     * unitsMovement is stored before sending so that the response handler knows which units to
     * relocate and where.
     */
    private void moveUnits() {
        RList otherMovingUnits = getOtherMovingUnits();
        // The selected unit is appended last, after its companions. The same list then becomes
        // unitsMovement.units.
        otherMovingUnits.add(currentUnit);

        int[] movingUnitsIds = new int[otherMovingUnits.size()];
        for (int i = 0; i < otherMovingUnits.size(); i++) {
            movingUnitsIds[i] = ((Unit) otherMovingUnits.get(i)).id;
        }

        Coordinates fromCoor = currentUnit.coor;
        Coordinates toCoor = lookCoor;

        RequestParams moveUnitsRequestParams = new RequestParams("m");
        moveUnitsRequestParams.add("un", movingUnitsIds);
        packMovingPath(moveUnitsRequestParams);
        moveUnitsRequestParams.add("ri", gameState.roomId);
        // The map cells to load are chosen around the destination lookCoor, with fromCoor used to
        // tell whether the units move at all.
        packMapRequest(moveUnitsRequestParams, fromCoor, toCoor);

        unitsMovement = new UnitsMovement(otherMovingUnits, fromCoor, toCoor, null);

        serverConnection.sendRequest(moveUnitsRequestParams);
    }

    /**
     * Attacks a unit on the look cell, moving the attacker and its companions to the cell returned
     * by getToCoor. A target id of 0 or below means none was chosen.
     */
    private void attackUnit(int targetUnitId) {
        Coordinates fromCoor = currentUnit.coor;
        Coordinates toCoor = getToCoor();
        Coordinates screenLookCoor = lookCoor;
        UnitsOnCoor unitsOnCoor = gameState.unitsOnMap.get(gameState.roomId, screenLookCoor);

        // With this ability and several units on the target cell, the player chooses the target first
        if (RMathHelper.has(UnitsHelper.getFullAbilities(currentUnit), 64)
            && targetUnitId <= 0
            && unitsOnCoor.getCount() > 1 && currentUnit.mana > 0) {
            RList selectUnitsScreenParams = new RList(4);
            selectUnitsScreenParams.add(currentScreenType);
            selectUnitsScreenParams.add(CHOOSE_ATTACK_TARGET_SCREEN_SET_TYPE);
            // Unlike heal and buff, no extra parameters are passed, so set() reads the Unit from
            // index 0.
            selectUnitsScreenParams.add(null);
            selectUnitsScreenParams.add(screenLookCoor);
            screensHandler.set((short) 46, (short) 10, selectUnitsScreenParams, true);
            return;
        }

        // With no chosen target the first unit on the cell is attacked. Otherwise the unit is
        // looked up by id on the look cell.
        Unit targetUnit = targetUnitId <= 0 ? unitsOnCoor.get(0) : unitsOnCoor.getById(targetUnitId);

        RequestParams attackUnitRequestParams = new RequestParams("a");
        attackUnitRequestParams.add("aid", currentUnit.id);
        attackUnitRequestParams.add("tid", targetUnit.id);
        packMovingPath(attackUnitRequestParams);
        attackUnitRequestParams.add("ri", gameState.roomId);

        RList unitsToMove = new RList();
        // Here the attacker goes first and its companions follow, which is the reverse of the
        // order in moveUnits.
        unitsToMove.add(currentUnit);
        RList otherMovingUnits = getOtherMovingUnits();
        unitsToMove.addAll(otherMovingUnits);

        packMovingUnits(otherMovingUnits, attackUnitRequestParams);
        unitsMovement = new UnitsMovement(unitsToMove, fromCoor, toCoor, null);

        // Computed after unitsMovement is set, around toCoor from getToCoor rather than around the
        // target cell.
        packMapRequest(attackUnitRequestParams, fromCoor, toCoor);

        serverConnection.sendRequest(attackUnitRequestParams);
    }

    /**
     * Returns the selected unit followed by up to four other units from its cell, five at most in
     * total. Example: a cell with 7 units gives the current unit plus the first 4 others in stack
     * order.
     */
    private Unit[] getAttackUnits() {
        final int MAX_ATTACK_UNITS_COUNT = 5;
        List<Unit> attackUnitsList = new ArrayList<>();
        attackUnitsList.add(currentUnit);
        if (isMultipleUnitsSelect) {
            UnitsOnCoor unitsOnCoor = gameState.unitsOnMap.get(gameState.roomId, currentUnit.coor);
            if (unitsOnCoor.getCount() > 1) {
                for (int i = 0; i < unitsOnCoor.getCount() && attackUnitsList.size() < MAX_ATTACK_UNITS_COUNT; i++) {
                    Unit unit = unitsOnCoor.get(i);
                    if (unit.id != currentUnit.id) {
                        attackUnitsList.add(unit);
                    }
                }
            }
        }
        return attackUnitsList.toArray(new Unit[attackUnitsList.size()]);
    }

    /**
     * Returns at most four units from the selected unit's cell, in stack order, skipping the
     * selected unit. With the selected unit added, a group never exceeds five.
     */
    private RList getOtherMovingUnits() {
        final int MAX_OTHER_MOVING_UNITS_COUNT = 4;
        RList otherMovingUnits = new RList();
        if (isMultipleUnitsSelect) {
            UnitsOnCoor unitsOnCoor = gameState.unitsOnMap.get(gameState.roomId, currentUnit.coor);
            if (unitsOnCoor.getCount() > 1) {
                for (int i = 0; i < unitsOnCoor.getCount() && otherMovingUnits.size() < MAX_OTHER_MOVING_UNITS_COUNT; i++) {
                    Unit unit = unitsOnCoor.get(i);
                    if (unit.id != currentUnit.id) {
                        otherMovingUnits.add(unit);
                    }
                }
            }
        }
        return otherMovingUnits;
    }

    /**
     * Collects a mapSide by mapSide square of cells around toCoor. Example: mapSide 5 gives half
     * 2, so the square covers toCoor.x - 2 to toCoor.x + 2. An even side such as 4 covers offsets
     * -2 to +1.
     */
    private MapSet getMapToLoad(Coordinates fromCoor, Coordinates toCoor) {
        MapSet mapSet = new MapSet();
        int mapSide = applicationSettings.mapSide;
        int mapSideHalf = mapSide / 2;
        for (int x = 0; x < mapSide; x++) {
            for (int y = 0; y < mapSide; y++) {
                Coordinates loadingMapCoor = new Coordinates(toCoor.x - mapSideHalf + x, toCoor.y - mapSideHalf + y);
                // Cells never loaded are always requested. Loaded cells are requested again only
                // when the units really move and the cell's landscape gives a fog layer type above
                // 0.
                if (!gameState.loadedCoorsOnMap.contains(gameState.roomId, loadingMapCoor)) {
                    mapSet.addCoor(loadingMapCoor);
                } else if (!(fromCoor.equals(toCoor))) {
                    int mapFogLayerType = MapHelper.getMapFogLayerType(gameState.landscapeOnMap.get(loadingMapCoor));
                    if (mapFogLayerType > 0) {
                        mapSet.addCoor(loadingMapCoor);
                    }
                }
            }
        }
        return mapSet;
    }

    private void setPlayerMapUnitsList() {
        // The selected unit's cell wins over the cursor cell, the same rule handleTouchEvent uses
        // when it reads a panel touch.
        Coordinates unitsCoor = currentUnit == null ? lookCoor : currentUnit.coor;
        Unit[] mapUnits = new Unit[0];
        int selectedUnitIndex = -1;
        if (gameState.unitsOnMap.contains(gameState.roomId, unitsCoor)) {
            UnitsOnCoor unitsOnCoor = gameState.unitsOnMap.get(gameState.roomId, unitsCoor);
            // The panel lists units only when they belong to the player. -1 means no unit is
            // highlighted.
            if (unitsOnCoor.getOwnerId() == gameState.userId) {
                mapUnits = unitsOnCoor.getAll();
            }
            if (currentUnit != null) {
                selectedUnitIndex = unitsOnCoor.getPlace(currentUnit.id);
            }
        }
        playerUnitsPanel.set(mapUnits, selectedUnitIndex);
    }

    /**
     * Shows any non-player stack under the cursor, with nothing highlighted.
     */
    private void setOtherMapUnitsList() {
        Unit[] mapUnits = new Unit[0];
        if (gameState.unitsOnMap.contains(gameState.roomId, lookCoor)) {
            UnitsOnCoor unitsOnCoor = gameState.unitsOnMap.get(gameState.roomId, lookCoor);
            if (unitsOnCoor.getOwnerId() != gameState.userId) {
                mapUnits = unitsOnCoor.getAll();
            }
        }
        otherUnitsPanel.set(mapUnits, -1);
    }

    /**
     * Draws the current path as arrow sprites. It finds the path's bounding box, lays out one
     * sprite per step in a layer manager whose origin is the box's top-left cell, and draws that
     * manager at the screen position of that cell. A path of one cell has no steps and draws
     * nothing.
     */
    private void drawMovingPath(RGraphics g, RDrawingSettings screenSettings) {
        if (currentUnit == null || movingPathsGroup.hasNoWay()) {
            return;
        }
        MapMovingPath currentMovingPath = movingPathsGroup.getCurrentPath();
        if (currentMovingPath.getSize() == 1) {
            return;
        }

        int wayMinX, wayMaxX, wayMinY, wayMaxY;
        {
            Coordinates firstMovingStepCoor = currentMovingPath.get(0);
            wayMinX = wayMaxX = firstMovingStepCoor.x;
            wayMinY = wayMaxY = firstMovingStepCoor.y;
        }
        // else-if is enough because min and max both start at the first cell.
        for (int i = 1; i < currentMovingPath.getSize(); i++) {
            Coordinates stepCoor = currentMovingPath.get(i);
            if (stepCoor.x < wayMinX) {
                wayMinX = stepCoor.x;
            } else if (stepCoor.x > wayMaxX) {
                wayMaxX = stepCoor.x;
            }
            if (stepCoor.y < wayMinY) {
                wayMinY = stepCoor.y;
            } else if (stepCoor.y > wayMaxY) {
                wayMaxY = stepCoor.y;
            }
        }

        RLayersManager wayImageLayersManager = new RLayersManager();
        for (int i = 1; i < currentMovingPath.getSize(); i++) {
            Coordinates prevStepCoor = currentMovingPath.get(i - 1);
            Coordinates stepCoor = currentMovingPath.get(i);
            // Each step's direction picks the sprite: wayNorm for straight steps and wayDiag
            // otherwise, with the sign of dx, dy or dx * dy choosing the transformation.
            int coorDx = stepCoor.x - prevStepCoor.x;
            int coorDy = stepCoor.y - prevStepCoor.y;

            RSprite wayLayerSprite;
            if (coorDx != 0 && coorDy == 0) {
                wayLayerSprite = new RSprite(Images.wayNorm);
                if (coorDx < 0) {
                    wayLayerSprite.setTransformation((short) 4);
                }
            } else if (coorDx == 0 && coorDy != 0) {
                wayLayerSprite = new RSprite(Images.wayNorm);
                if (coorDy < 0) {
                    wayLayerSprite.setTransformation((short) 5);
                } else {
                    wayLayerSprite.setTransformation((short) 1);
                }
            } else {
                if (coorDx * coorDy < 0) {
                    wayLayerSprite = new RSprite(Images.wayDiag);
                    if (coorDx < 0) {
                        wayLayerSprite.setTransformation((short) 6);
                    }
                } else {
                    wayLayerSprite = new RSprite(Images.wayDiag);
                    if (coorDx < 0) {
                        wayLayerSprite.setTransformation((short) 4);
                    } else {
                        wayLayerSprite.setTransformation((short) 1);
                    }
                }
            }
            // Each sprite is shifted half a cell back toward the previous cell, so it spans the
            // border between the two cells. Example: a step from (3,5) to (4,5) with wayMinX 3,
            // wayMinY 5 and cellSize 40 gives x = floor((1 - 0.5) * 40) = 20 and y = 0.
            double shiftX, shiftY;
            if (coorDx == 0) {
                shiftX = 0;
            } else if (coorDx > 0) {
                shiftX = -0.5;
            } else {
                shiftX = 0.5;
            }
            if (coorDy == 0) {
                shiftY = 0;
            } else if (coorDy > 0) {
                shiftY = -0.5;
            } else {
                shiftY = 0.5;
            }
            int layerDrawingX = RMathHelper.floor((stepCoor.x - wayMinX + shiftX) * Images.cellSize);
            int layerDrawingY = RMathHelper.floor((stepCoor.y - wayMinY + shiftY) * Images.cellSize);
            wayLayerSprite.setPosition(layerDrawingX, layerDrawingY);
            wayImageLayersManager.append(wayLayerSprite);
        }
        // The view window matches the bounding box in pixels. A box 3 cells wide is 3 * cellSize
        // pixels wide.
        wayImageLayersManager.setViewWindow(
                0,
                0,
                Images.cellSize * (wayMaxX - wayMinX + 1),
                Images.cellSize * (wayMaxY - wayMinY + 1));
        Coordinates wayMinCoor = new Coordinates(wayMinX, wayMinY);
        int wayMinCoorDrawingX = getCoorDrawingX(screenSettings, wayMinCoor);
        int wayMinCoorDrawingY = getCoorDrawingY(screenSettings, wayMinCoor);

        g.drawLayerManager(wayImageLayersManager,
                           wayMinCoorDrawingX,
                           wayMinCoorDrawingY);
    }

    /**
     * Advances the animation chain when the current animation has stopped. Example with 3
     * animations: the index goes 0 to 1 to 2, starting each one, and then to -1, which triggers
     * unitActionAnimationsAreFinished.
     */
    private boolean updateAttackUnitAnimationsState() {
        if (currentUnitActionAnimationIndex < 0) {
            return false;
        }
        if (!unitActionAnimations[currentUnitActionAnimationIndex].isInProgress()) {
            if (currentUnitActionAnimationIndex == unitActionAnimations.length - 1) {
                // The index is reset before the finish handler runs, so drawing and input resume
                // at once.
                currentUnitActionAnimationIndex = -1;
                unitActionAnimationsAreFinished();
            } else {
                currentUnitActionAnimationIndex++;
                unitActionAnimations[currentUnitActionAnimationIndex].start();
            }
        }
        return true;
    }

    private void drawUnitActionAnimation(RGraphics g, RDrawingSettings screenSettings, UnitActionAnimation actionAnimation) {
        if (actionAnimation.isInProgress()) {
            // Every animation is drawn at the screen position of lookCoor, which
            // handleMoveUnitsResponse and handleAttackUnitResponse set to the destination cell.
            int coorDrawingX = getCoorDrawingX(screenSettings, lookCoor);
            int coorDrawingY = getCoorDrawingY(screenSettings, lookCoor);
            actionAnimation.draw(g, screenSettings, lookCoor, coorDrawingX, coorDrawingY);
        }
    }

    /**
     * Draws a row of small squares along the bottom-left of every visible cell with units, one per
     * unit, in the stack's owner color. Example: cellSize 40 gives size 4 and gap floor(4 * 0.25)
     * = 1. The first square is at (cellX + 3, cellY + 33), and square j is 6 * j further right.
     */
    private void drawOwnerSigns(RGraphics g, RDrawingSettings screenSettings) {
        int ownerSignImageSize = Images.cellSize / 10;
        int distanceBetweenBorderAndOwnerSign = RMathHelper.floor(ownerSignImageSize * 0.25);
        RList unitsCoors = getCoorsWithUnits();
        for (int i = 0; i < unitsCoors.size(); i++) {
            Coordinates coor = (Coordinates) unitsCoors.get(i);
            int coorDrawingX = getCoorDrawingX(screenSettings, coor);
            int coorDrawingY = getCoorDrawingY(screenSettings, coor);
            int firstOwnerSignX = coorDrawingX + distanceBetweenBorderAndOwnerSign * 3;
            int firstOwnerSignY = coorDrawingY + Images.cellSize - ownerSignImageSize - distanceBetweenBorderAndOwnerSign * 3;
            // A whole row is skipped when it is off screen vertically. Single squares are skipped
            // when they are off screen horizontally.
            if (firstOwnerSignY + ownerSignImageSize > 0 && firstOwnerSignY < screenSettings.fullHeight) {
                UnitsOnCoor unitsOnCoor = gameState.unitsOnMap.get(gameState.roomId, coor);
                boolean currentUnitIsInThisCoor = currentUnit != null && coor.equals(currentUnit.coor);
                RColor ownerSignsColor = MapDrawingHelper.getOwnerSignsColor(gameState, unitsOnCoor);
                g.setColor(ownerSignsColor);
                for (int j = 0; j < unitsOnCoor.getCount(); j++) {
                    Unit unit = unitsOnCoor.get(j);
                    int ownerSignX = firstOwnerSignX + (ownerSignImageSize + distanceBetweenBorderAndOwnerSign * 2) * j;
                    if (ownerSignX + ownerSignImageSize <= 0 || ownerSignX >= screenSettings.width) {
                        continue;
                    }
                    // The selected unit gets a square grown by the gap on each side, in the MAIN
                    // color. The owner color is restored afterwards for the remaining squares.
                    if (currentUnitIsInThisCoor && unit.id == currentUnit.id) {
                        g.setColor(Colors.MAIN);
                        g.fillRectangle(ownerSignX - distanceBetweenBorderAndOwnerSign,
                                        firstOwnerSignY - distanceBetweenBorderAndOwnerSign,
                                        ownerSignImageSize + distanceBetweenBorderAndOwnerSign * 2,
                                        ownerSignImageSize + distanceBetweenBorderAndOwnerSign * 2);
                        g.setColor(ownerSignsColor);
                    } else {
                        g.fillRectangle(ownerSignX,
                                        firstOwnerSignY,
                                        ownerSignImageSize,
                                        ownerSignImageSize);
                    }
                }
            }
        }
    }

    private void drawMapCursor(RGraphics g, RDrawingSettings screenSettings) {
        int lookCoorDrawingX = getCoorDrawingX(screenSettings, lookCoor);
        int lookCoorDrawingY = getCoorDrawingY(screenSettings, lookCoor);
        // The cursor image shows whether a unit is selected.
        g.drawImage(currentUnit == null ? Images.mapCursorNotSelected : Images.mapCursorSelected,
                    lookCoorDrawingX, lookCoorDrawingY);
    }

    /**
     * One image per cell: the first unit, or the selected unit on its own cell. Cells in
     * coorsToExclude are left to the running animation.
     */
    private void drawUnitImages(RGraphics g, RDrawingSettings screenSettings, Coordinates[] coorsToExclude) {
        // Cells in coorsToExclude get no unit image at all.
        RList drawingCoors = getCoorsWithUnits();
        for (int i = 0; i < drawingCoors.size(); i++) {
            Coordinates coor = (Coordinates) drawingCoors.get(i);
            if (RArrayHelper.contains(coorsToExclude, coor)) {
                continue;
            }
            Unit unit = null;
            if (currentUnit != null && coor.equals(currentUnit.coor)) {
                // When flag 4 of userSettings is set, the selected unit is drawn on every frame.
                boolean doNotDrawAnimation = RMathHelper.has(gameState.userSettings, 4);
                long currentTimeMs = RTimeHelper.getCurrentTimeMs();
                // The selected unit blinks unless the animation is turned off
                if (doNotDrawAnimation || (currentTimeMs - currentUnitAnimationStartTimeMs) % 1600 < 800) {
                    // Example: 2500 ms after selectUnit, 2500 % 1600 = 900, so unit stays null and
                    // this cell is left empty for that frame, whatever else is stacked there. At
                    // 3300 ms the remainder is 100 and the unit is shown.
                    unit = currentUnit;
                }
            } else {
                UnitsOnCoor unitsOnCoor = gameState.unitsOnMap.get(gameState.roomId, coor);
                unit = unitsOnCoor.get(0);
            }
            if (unit != null) {
                int coorDrawingX = getCoorDrawingX(screenSettings, coor);
                int coorDrawingY = getCoorDrawingY(screenSettings, coor);
                g.drawImage(UnitTypeHelper.getImage(unit.typeId), coorDrawingX, coorDrawingY);
            }
        }
    }

    /**
     * Lists the visible cells that hold units, centered on lookCoor. Example: 9 drawn columns
     * cover lookCoor.x - 4 to lookCoor.x + 4. An even count such as 8 covers -4 to +3.
     */
    private RList getCoorsWithUnits() {
        int drawingXCellsCount = getDrawnXCellsCount();
        int drawingYCellsCount = getDrawnYCellsCount();
        RList unitsCoors = new RList();
        for (int i = 0; i < drawingXCellsCount; i++) {
            for (int j = 0; j < drawingYCellsCount; j++) {
                int coorX = lookCoor.x - drawingXCellsCount / 2 + i;
                int coorY = lookCoor.y - drawingYCellsCount / 2 + j;
                Coordinates coor = new Coordinates(coorX, coorY);
                if (gameState.unitsOnMap.contains(gameState.roomId, coor)) {
                    unitsCoors.add(coor);
                }
            }
        }
        return unitsCoors;
    }

    /**
     * On the player's own object, type 1 opens the castle screen and other types do nothing. On
     * another player's object the player menu opens. An object owned by "Neutral" is ignored.
     */
    private void selectObject() {
        MapObject mapObject = gameState.objectsOnMap.get(gameState.roomId, lookCoor);
        String mapObjectOwner = mapObject.owner;
        if (mapObjectOwner.equals(gameState.userName)) {
            if (mapObject.type == 1) {
                screensHandler.set(ScreenType.CASTLE);
            }
        } else if (!mapObjectOwner.equals("Neutral")) {
            menuHandler.setMenu(mapObjectPlayerMenu);
        }
    }

    /**
     * The order matters. Units are relocated and new cells parsed before the results start any
     * animation. showCoor then moves the cursor to the destination, which also rebuilds paths if a
     * unit is still selected.
     */
    private void handleMoveUnitsResponse(ResponseData response) {
        updateMovedUnits();
        parseLoadedMap(response);
        handleAttackUnitResults(response);
        showCoor(unitsMovement.toCoor);
        // In rooms of class 6, a hint about the owner-sign colors is shown after every move.
        if (gameState.roomClass == 6) {
            gameHintsHandler.show("Ваши юниты отмечены синими квадратами, нейтральные юниты (мобы) - желтыми, юниты других игроков - красными");
        }
    }

    private void handleAttackUnitResponse(ResponseData response) {
        updateMovedUnits();
        parseLoadedMap(response);
        handleAttackUnitResults(response);
        showCoor(unitsMovement.toCoor);
    }

    /**
     * Adds each result's crystals from the attacker and from the defenders to the player's total.
     * It queues the result's items and units and creates one animation per result. With no results
     * the selection is refreshed right away instead of after a chain.
     */
    private void handleAttackUnitResults(ResponseData response) {
        AttackUnitResult[] attackUnitResults = AttackUnitResultsParser.parse(response);
        unitActionAnimations = new UnitActionAnimation[attackUnitResults.length];
        for (int i = 0; i < attackUnitResults.length; i++) {
            AttackUnitResult result = attackUnitResults[i];
            gameState.crystals += result.crystalsFromAttacker + result.crystalsFromDefenders;
            attackUnitResultsGotItems.addAll(result.gotItems);
            attackUnitUnitsToUpdate.addAll(result.unitsToUpdate);
            unitActionAnimations[i] = unitActionAnimationFactory.create(result);
        }
        if (attackUnitResults.length > 0) {
            currentUnitActionAnimationIndex = 0;
            unitActionAnimations[currentUnitActionAnimationIndex].start();
        } else {
            updateCurrentUnitSelection();
        }
    }

    /**
     * Looks up the selected unit by id among the player's units and reselects the instance held by
     * the game state. If the unit is missing or its hp is 0 or below, the selection is removed.
     * This requires currentUnit to be non-null.
     */
    private void updateCurrentUnitSelection() {
        boolean isCurrentUnitAlive = false;
        Unit sameUnitInGameState = null;
        RList userUnits = gameState.getUserUnits();
        for (int i = 0; i < userUnits.size(); i++) {
            Unit unit = (Unit) userUnits.get(i);
            if (unit.id == currentUnit.id) {
                sameUnitInGameState = unit;
                isCurrentUnitAlive = unit.hp > 0;
                break;
            }
        }
        if (isCurrentUnitAlive && sameUnitInGameState != null) {
            selectUnit(sameUnitInGameState);
        } else {
            removeUnitSelection();
        }
    }

    /**
     * Heal responses carry results in the same format as attacks. They move no units and load no
     * map, so unitsMovement and mapToLoad are not used.
     */
    private void handleHealUnitsResponse(ResponseData response) {
        handleAttackUnitResults(response);
    }

    /**
     * Handled like heal: the results are replayed without relocating units or parsing map cells.
     */
    private void handleBuffUnitResponse(ResponseData response) {
        handleAttackUnitResults(response);
    }

}
