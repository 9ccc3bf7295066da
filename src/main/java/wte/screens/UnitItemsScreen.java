/*
 * Shows one unit's items, passed in by set type 1, sorted by ItemsSorter. Items are selectable
 * only while the unit stands on the castle's coordinates. Selecting an item opens a menu with two
 * choices. One opens the ITEM_UPGRADES screen with the item and the unit. The other asks for
 * confirmation and sends "uei" with the unit and item ids. The reply removes the item locally
 * through UnitItemsHelper and redraws the sorted list.
 */
package wte.screens;

import regent3000.core.RList;
import regent3000.drawing.menu.RMenu;

import wte.header.HeaderConfig;
import wte.items.Item;
import wte.items.ItemsSorter;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;
import wte.units.Unit;
import wte.units.UnitItemsHelper;

public class UnitItemsScreen extends OldScrollableScreen {

    private static final short UNEQUIP_ITEM_ACTION_TYPE = 1;

    /**
     * The labels are matched by exact string in handleSelectInMenu, including the trailing space
     * of the first one, so a label and its comparison must change together.
     */
    private final RMenu itemMenu = menuHandler.createMenu(new String[] { "Улучшить ", "Снять" });
    private Item[] items;
    /**
     * Set by select. Both menu actions and the "uei" reply use whichever item is held here at that
     * time.
     */
    private Item selectedItem;
    private Unit unit;

    public UnitItemsScreen(ScreenContext context) {
        super(context);
    }

    @Override
    public void set(short setType, Object argument) {
        RList listForScreenSet = (RList) argument;

        if (setType == 1) {
            unit = (Unit) listForScreenSet.get(0);
            // Away from the castle the list is only viewable.
            scrollableScreenParams.isSelectable = unit.coor.equals(gameState.castleCoor);

            setItems();
        }
    }

    @Override
    public void handleServerResponse(ResponseData responseData, String requestType) {

        if (requestType == "uei") {
            // Local state changes only after the server replies. The unit on the map is looked up
            // by the current room and the unit's coordinates.
            UnitItemsHelper.unequipItem(gameState.unitsOnMap.get(gameState.roomId, unit.coor), unit, selectedItem);
            setItems();
        }
    }

    @Override
    public void handleConfirmedAction(short actionType) {
        if (actionType == UNEQUIP_ITEM_ACTION_TYPE) {
            RequestParams parameters = new RequestParams("uei");
            parameters.add("un", unit.id);
            parameters.add("it", selectedItem.id);
            serverConnection.sendRequest(parameters);
        }
    }

    @Override
    public void handleSelectInMenu(RMenu menu, String menuItem) {
        if (menu == itemMenu) {
            if (menuItem.equals("Улучшить ")) {
                RList listForScreenSet = new RList(2);
                // The target screen receives the item at index 0 and the unit at index 1.
                listForScreenSet.add(selectedItem);
                listForScreenSet.add(unit);
                screensHandler.set(ScreenType.ITEM_UPGRADES, (short) 1, listForScreenSet, true);
            } else if (menuItem.equals("Снять")) {
                infoBox.setConfirmation("Снять вещь с юнита", UNEQUIP_ITEM_ACTION_TYPE);
            }
        }
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig("Вещи юнита", true);
    }

    @Override
    protected void select(int index, String name) {
        selectedItem = items[index];
        menuHandler.setMenu(itemMenu);
    }

    private void setItems() {
        // The list is re-sorted from unit.items on every call, so it reflects an item that was
        // just removed.
        items = ItemsSorter.getSorted(unit.items);
        setComponents(items);
    }

}
