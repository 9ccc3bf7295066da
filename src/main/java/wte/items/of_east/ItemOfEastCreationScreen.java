/*
 * ItemOfEastCreationScreen lets the player create an item of the East: it loads the available
 * types from the server, lets the player pick a type and a level, shows the resulting stats and
 * cost, and confirms the purchase. Opening it with set type 1 sends "giet" only while the types
 * are unloaded. The response parses them, selects the first one and builds the rows. The type row
 * opens a list screen that calls back into set with type -1, and the level row opens levelForm.
 * The left button checks the balance and asks for confirmation, and the confirmed action sends
 * "cioe". Stats and cost are recomputed from currentItemOfEastType and itemLevel on every rebuild.
 */
package wte.items.of_east;

import regent3000.application.RTextForm;
import regent3000.core.RList;
import regent3000.core.RMathHelper;
import regent3000.core.RStringHelper;
import regent3000.drawing.button.RBottomButtonsState;
import regent3000.drawing.button.ROldBottomButtonTexts;
import regent3000.drawing.component.RCustomComponent;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;
import regent3000.drawing.component.RLabeledIntComponent;
import regent3000.drawing.component.RLabeledStringComponent;
import regent3000.drawing.component.RStringComponent;

import wte.common.Images;
import wte.header.HeaderConfig;
import wte.items.ItemType;
import wte.items.ItemTypeHelper;
import wte.screen.ConfirmScreenConfig;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.screens.OldScrollableScreen;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;

public class ItemOfEastCreationScreen extends OldScrollableScreen {
    private static final short CREATE_ITEM_ACTION_TYPE = 1;
    /**
     * Negative, so it is distinct from type 1 used for a normal opening; it travels through
     * ConfirmScreenConfig and comes back as the type argument of set.
     */
    private static final short SELECTED_ITEM_TYPE_SCREEN_SET_TYPE = -1;

    /**
     * These strings label the rows in setComponents and are compared against selectedTag in
     * select, so both uses must match.
     */
    private static final String ITEM_LEVEL_STR = "Уровень вещи";
    private static final String ITEM_TYPE_STR = "Тип вещи";

    /**
     * Null means the types are not loaded yet; this decides whether set sends a request and
     * whether the left button is labeled.
     */
    private ItemOfEastType[] itemOfEastTypes = null;
    private ItemOfEastType currentItemOfEastType;

    /**
     * Reused for every edit; select fills field 0 with the current level before showing it.
     */
    private final RTextForm levelForm = new RTextForm(3, "Уровень");
    /**
     * Starts at 1, and acceptForm only replaces it with positive values.
     */
    private int itemLevel = 1;

    public ItemOfEastCreationScreen(ScreenContext context) {
        super(context);
    }

    @Override
    public void set(short type, Object params) {
        RList data = (RList)params;

        if (type == 1) {
            scrollableScreenParams.resetPointer = false;
            // Types are fetched once per screen instance, and later openings rebuild from the
            // cached array, which also refreshes the shown particle balance.
            if (itemOfEastTypes == null) {
                serverConnection.sendRequest("giet");
            } else {
                setComponents();
            }
        } else if (type == SELECTED_ITEM_TYPE_SCREEN_SET_TYPE) {
            RStringComponent selectedType = (RStringComponent)data.get(0);
            // The match is by display name from ItemTypeHelper, so with two types of the same name
            // the first in the array is picked.
            currentItemOfEastType = getItemOfEastType(selectedType.getName());
            setComponents();
        }
    }

    @Override
    public void handleServerResponse(ResponseData data, String requestType) {
        // Compared with ==, so this relies on requestType being the same string literal that was passed
        // to sendRequest.
        if (requestType == "giet") {
            // The response starts with one unsigned byte holding the count, followed by that many
            // type records read in order from the same data.
            int itemOfEastTypesCount = data.getUnsignedByte();
            itemOfEastTypes = new ItemOfEastType[itemOfEastTypesCount];
            for (int i = 0; i < itemOfEastTypes.length; i++) {
                itemOfEastTypes[i] = ItemOfEastTypeParser.parse(data);
            }

            // The first type is the default selection after loading.
            currentItemOfEastType = itemOfEastTypes[0];

            setComponents();
        } else if (requestType == "cioe") {
            // The balance is reduced locally by the cost computed from the current type and level,
            // not by a value read from the response.
            this.gameState.particlesOfEast -= getItemCost();
            setComponents();
            infoBox.setInfo("Успешно сделано");
        }
    }

    @Override
    public void handleClickedBottomButton(short buttonType) {
        if (buttonType == 1) {
            // The same cost decides both the balance check and the amount shown in the
            // confirmation message.
            int cost = getItemCost();
            if (gameState.particlesOfEast < cost) {
                infoBox.setInfo("Недостаточно частиц Востока");
                return;
            }

            ItemType itemType = ItemTypeHelper.get(currentItemOfEastType.itemTypeId);
            // Picks one of the three noun forms according to the number in cost.
            String particlesStr = RStringHelper.getWithNumberCase(
                cost,
                "частицу Востока",
                "частицы Востока",
                "частиц Востока"
            );

            String msg = "Создать \"" + itemType.name + "\" за " + particlesStr;
            infoBox.setConfirmation(msg, CREATE_ITEM_ACTION_TYPE);
        } else {
            super.handleClickedBottomButton(buttonType);
        }
    }

    @Override
    public void acceptForm(RTextForm form) {
        if (form == this.levelForm) {
            int level = levelForm.getFieldInt(0);
            // A rejected value leaves itemLevel and the shown rows unchanged.
            if (level <= 0) {
                infoBox.setInfo("Уровень должен быть больше 0");
                return;
            }

            this.itemLevel = level;
            setComponents();
        }
    }

    @Override
    public void handleConfirmedAction(short actionType) {
        if (actionType == CREATE_ITEM_ACTION_TYPE) {
            RequestParams params = new RequestParams("cioe");
            // The request carries only the item type id and the level.
            params.add("itid", currentItemOfEastType.itemTypeId);
            params.add("l", itemLevel);
            serverConnection.sendRequest(params);
        }
    }

    @Override
    public ROldBottomButtonTexts getBottomButtonTexts() {
        ROldBottomButtonTexts texts = super.getBottomButtonTexts();

        if (itemOfEastTypes != null) {
            texts.left = "Создать";
        }

        return texts;
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig("Создание вещи Востока", false);
    }

    @Override
    protected void select(int pointer, String selectedTag) {
        if (selectedTag.equals(ITEM_TYPE_STR)) {
            // Four entries in this order: the list components, the callback config, a title and an
            // empty string.
            RList data = new RList(4);

            RDrawableComponent[] typeComponents = new RDrawableComponent[itemOfEastTypes.length];
            for (int i = 0; i < typeComponents.length; i++) {
                ItemType type = ItemTypeHelper.get(itemOfEastTypes[i].itemTypeId);
                typeComponents[i] = new RStringComponent(type.name);
            }

            data.add(typeComponents);
            // After a choice, the list screen returns to this screen with set type -1, and set
            // reads the chosen RStringComponent from index 0 of its data.
            data.add(new ConfirmScreenConfig(ScreenType.ITEM_OF_EAST_CREATION, SELECTED_ITEM_TYPE_SCREEN_SET_TYPE));
            data.add("Выберите тип вещи");
            data.add("");

            screensHandler.set(ScreenType.SELECT_FROM_LIST, (short) 1, data, true);
        } else if (selectedTag.equals(ITEM_LEVEL_STR)) {
            levelForm.setFieldValue(0, this.itemLevel);
            formsHandler.setForm(levelForm);
        }
    }

    @Override
    public RBottomButtonsState getBottomButtonsState() {
        return null;
    }

    private void setComponents() {
        // Built from scratch each time, so the rows always reflect gameState and the current
        // selection.
        RList comps = new RList();
        comps.add(new RLabeledIntComponent("Частицы Востока", gameState.particlesOfEast));
        ItemType itemType = ItemTypeHelper.get(currentItemOfEastType.itemTypeId);
        comps.add(new RLabeledStringComponent(ITEM_TYPE_STR, itemType.name));
        comps.add(new RLabeledIntComponent(ITEM_LEVEL_STR, this.itemLevel));

        RElementsList stats = new RElementsList();
        stats.addLabeledInt("Статы", getItemAttack());
        stats.addRowCenterImage(Images.attack);
        stats.addSpacePadding();
        stats.addInt(getItemDefense());
        stats.addRowCenterImage(Images.defense);
        stats.addSpacePadding();
        stats.addInt(getItemHp());
        stats.addRowCenterImage(Images.hp);
        comps.add(new RCustomComponent("", stats));

        comps.add(new RLabeledIntComponent("Стоимость", getItemCost()));

        setComponents(comps);
    }

    private ItemOfEastType getItemOfEastType(String typeName) {
        for (int i = 0; i < itemOfEastTypes.length; i++) {
            ItemOfEastType itemType = itemOfEastTypes[i];
            ItemType type = ItemTypeHelper.get(itemType.itemTypeId);
            if (type.name.equals(typeName)) {
                return itemType;
            }
        }

        return null;
    }

    private int getItemCost() {
        // Attack and defense weigh four times as much as hp; for example, 25 attack, 10 defense
        // and 50 hp cost 100 + 40 + 50 = 190.
        return getItemAttack() * 4 + getItemDefense() * 4 + getItemHp();
    }

    private int getItemAttack() {
        return getItemStatWithLevel(currentItemOfEastType.attack);
    }

    private int getItemDefense() {
        return getItemStatWithLevel(currentItemOfEastType.defense);
    }

    private int getItemHp() {
        return getItemStatWithLevel(currentItemOfEastType.hp);
    }

    // Base stat grows by 3% for each level above the first, then is scaled by 2.5.
    private int getItemStatWithLevel(int stat) {
        // For example, a stat of 10 at level 5 gives 10 + 0.03 * 10 * 4 = 11.2, times 2.5 = 28
        // after the floor; at level 1 it is 25.
        return RMathHelper.floor((stat + 0.03 * stat * (itemLevel - 1)) * 2.5);
    }
}
