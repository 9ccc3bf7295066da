/*
 * Lists marketplace deals page by page and walks the user through creating a new deal. A new deal
 * starts from the navigation menu. The user then picks a deal type. An item deal goes through an
 * item filter and an item list, a scroll deal through a scroll filter, and both end with a price
 * option list and priceForm. A crystal deal goes straight to crystalDealForm. Each pick returns to
 * set through one of the negative set types below. newDeal and selectedPriceOption carry the
 * partial deal between these round trips. The confirmed deal is sent as "crmpd", and savedNewPlace
 * holds the page offset until the server's deal list arrives in parseDeals.
 */
package wte.screens;

import regent3000.application.RTextForm;
import regent3000.core.RList;
import regent3000.core.RStringHelper;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RStringComponent;
import regent3000.drawing.menu.RMenu;

import wte.common.CurrencyHelper;
import wte.header.HeaderConfig;
import wte.items.Item;
import wte.items.ItemParser;
import wte.items.ItemsFilter;
import wte.screen.ConfirmScreenConfig;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.scrolls.Scroll;
import wte.scrolls.ScrollsFilter;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;
import wte.trading.MarketplaceDeal;
import wte.trading.MarketplaceDealParser;
import wte.trading.MarketplaceHelper;
import wte.trading.MarketplaceListRequestParams;
import wte.trading.PriceOption;

public class MarketplaceScreen extends ScrollablePagesScreen {

    /**
     * Negative values are callback codes that other screens pass back into set.
     * CREATE_DEAL_ACTION_TYPE is 1, so it serves both as the confirmation action and as the plain
     * set type that shows all deals from the first page.
     */
    private static final short
            DEAL_TYPE_SCREEN_SET_TYPE = -2,

            CREATE_DEAL_ACTION_TYPE = 1,

            ITEMS_FILTER_SCREEN_SET_TYPE = -1,
            SCROLLS_FILTER_SCREEN_SET_TYPE = -4,
            PRICE_TYPES_SCREEN_SET_TYPE = -5,
            ITEM_TYPES_SCREEN_SET_TYPE = -3,
            PARSE_LIST_ACTION_RESPONSE_SCREEN_SET_TYPE = -6;

    private MarketplaceDeal[] deals;
    private boolean showOnlyUserDeals;

    /**
     * priceForm has one field whose label is replaced with the chosen currency name.
     * crystalDealForm reads the crystal count from field 0 and the gold price from field 1.
     */
    private final RTextForm priceForm = new RTextForm(7, ""), crystalDealForm =
            new RTextForm (new int[]{4, 7}, new String[]{"Кол-во покупаемых кристаллов", "Цена в золоте"});
    private final RDrawableComponent[] dealTypes =
            new RDrawableComponent[]{
                    new RStringComponent("Вещь"),
                    new RStringComponent("Свиток"),
                    new RStringComponent("Кристаллы")};
    private final ItemsFilter itemsFilter = ItemsFilter.createDefault();
    private final ScrollsFilter scrollsFilter = ScrollsFilter.createDefault();
    private final PriceOption[] priceOptions = new PriceOption[]{
            new PriceOption((short) 1, "Мин. цена"),
            new PriceOption((short) 2, "Мин. цена") };

    /**
     * Created fresh each time "Создать сделку" is chosen and filled in step by step, so every
     * later step assumes it is not null.
     */
    private MarketplaceDeal newDeal;
    private PriceOption selectedPriceOption;

    public MarketplaceScreen(ScreenContext context) {
        super(context);
    }

    @Override
    public void set(short type, Object parametersObject) {
        RList parameters = (RList)parametersObject;
        if (type == PARSE_LIST_ACTION_RESPONSE_SCREEN_SET_TYPE) {
            ResponseData response = (ResponseData)parameters.get(0);
            // parseDeals copies savedNewPlace into place, so saving the current place first keeps
            // the list on the same page when a list response comes back from the deal info screen.
            savedNewPlace = place;
            parseDeals(response);
        } else if (type == ITEMS_FILTER_SCREEN_SET_TYPE) {
            getItemTypes();
        } else if (type == DEAL_TYPE_SCREEN_SET_TYPE) {
            RDrawableComponent dealType = (RDrawableComponent) parameters.get(0);
            handleSelectedDealType(dealType.getName());
        } else if (type == ITEM_TYPES_SCREEN_SET_TYPE) {
            newDeal.item = (Item) parameters.get(0);
            // Item deals start the price options at a base value of 0, while scroll deals use the
            // scroll's deal value.
            setPriceOptions(0);
        } else if (type == SCROLLS_FILTER_SCREEN_SET_TYPE) {
            // The scroll for the deal is built with id 0 from whatever abilities, power and
            // duration the shared scrollsFilter holds after the filter screen returns.
            newDeal.scroll = new Scroll(
                    0, scrollsFilter.abilities, scrollsFilter.minPower, scrollsFilter.minDuration);
            setPriceOptions(newDeal.scroll.getDealValue());
        } else if (type == PRICE_TYPES_SCREEN_SET_TYPE) {
            selectedPriceOption = (PriceOption)parameters.get(0);
            priceForm.setLabelText(0, CurrencyHelper.getName(selectedPriceOption.currency));
            priceForm.setFieldValue(0, selectedPriceOption.getPrice());
            // Opens the price form prefilled with the option's minimum, which acceptForm enforces
            // as a lower bound.
            formsHandler.setForm(priceForm);
        } else if (type == CREATE_DEAL_ACTION_TYPE) {
            showOnlyUserDeals = false;
            super.loadFirstPage();
        }
    }

    @Override
    public void handleServerResponse(ResponseData response, String requestType) {
        if (requestType == "gmpd") {
            parseDeals(response);
        } else if (requestType == "crmpd") {
            int tax = MarketplaceHelper.getTaxValue(newDeal.price, newDeal.priceCurrency);
            // Price plus tax is deducted locally only after the server confirms creation, and this
            // matches the amount checked in handleConfirmedAction.
            gameState.addResources(-newDeal.price - tax, newDeal.priceCurrency);
            parseDeals(response);
            infoBox.setInfo("Успешно сделано");
        } else if (requestType == "gitt") {
            parseItemTypes(response);
        }
    }

    @Override
    public void acceptForm(RTextForm form) {
        if (form == priceForm) {
            int enteredPrice = priceForm.getFieldInt(0);
            int minPrice = selectedPriceOption.getPrice();
            // A price below the option's minimum shows the bound and returns without touching
            // newDeal, so the form can be retried.
            if (enteredPrice < minPrice) {
                infoBox.setInfo(
                        "Цена должна быть не меньше " + minPrice);
                return;
            }
            newDeal.price = enteredPrice;
            newDeal.priceCurrency = selectedPriceOption.currency;
            String tax = MarketplaceHelper.getTaxValue(newDeal.price, newDeal.priceCurrency) + " " +
                    CurrencyHelper.getImageString(newDeal.priceCurrency);
            infoBox.setConfirmation(
                    "Комиссия составит " + tax + " . Продолжить", CREATE_DEAL_ACTION_TYPE);
        } else if (form == crystalDealForm) {
            int crystalsCount = crystalDealForm.getFieldInt(0), price = crystalDealForm.getFieldInt(1);
            if (crystalsCount <= 0 || price <= 0) {
                infoBox.setInfo("Недопустимое значение");
                return;
            }
            String crystalsText = RStringHelper.getWithNumberCase(
                    crystalsCount, "кристалл", "кристалла", "кристаллов");
            // Each crystal costs at least 300 gold, so 5 crystals need a price of at least 1500,
            // and 1499 is rejected.
            int needPrice = crystalsCount * 300;
            if (price < needPrice) {
                infoBox.setInfo("Цена за " + crystalsText + " не может быть меньше " + needPrice + " золота");
                return;
            }
            newDeal.crystalsCount = crystalsCount;
            newDeal.price = price;
            // Crystal deals are always priced in currency code 1, whatever price option was chosen
            // earlier.
            newDeal.priceCurrency = 1;
            String tax = MarketplaceHelper.getTaxValue(newDeal.price, newDeal.priceCurrency) + " " +
                    CurrencyHelper.getImageString(newDeal.priceCurrency);
            infoBox.setConfirmation(
                    "Комиссия составит " + tax + " :nl Создать сделку на " + crystalsText + " за " + price + " золота",
                    CREATE_DEAL_ACTION_TYPE);
        } else {
            super.acceptForm(form);
        }
    }

    @Override
    public void handleConfirmedAction(short actionType) {
        if (actionType == CREATE_DEAL_ACTION_TYPE) {
            int tax = MarketplaceHelper.getTaxValue(newDeal.price, newDeal.priceCurrency);
            // Resources are checked again here for price plus tax, because the state may have
            // changed while the confirmation was open.
            if (gameState.notEnoughResources(newDeal.price + tax, newDeal.priceCurrency)) {
                infoBox.setInfo("Недостаточно ресурсов");
                return;
            }
            RequestParams params = new RequestParams("crmpd");
            params.add("pr", newDeal.price);
            params.add("prt", newDeal.priceCurrency);
            params.add("dt", newDeal.dealType);
            // Only the fields of the chosen deal type are sent: the item id for type 1, the
            // scroll's abilities, power and duration for type 2, and the crystal count for type 3.
            if (newDeal.dealType == 1) {
                params.add("it", newDeal.item.id);
            } else if (newDeal.dealType == 2) {
                params.add("scab", newDeal.scroll.abilities);
                params.add("scmp", newDeal.scroll.power);
                params.add("scmd", newDeal.scroll.duration);
            } else if (newDeal.dealType == 3) {
                params.add("crco", newDeal.crystalsCount);
            }
            // Place 0 makes the reply show the first page, and that reply is read by parseDeals
            // through the "crmpd" branch.
            sendListRequest(params, 0);
        }
    }

    @Override
    public void handleSelectInMenu(RMenu menu, String buttonText) {
        // Button presses from other menus are neither handled here nor passed to the superclass.
        if (menu == navigationMenu) {
            if (buttonText.equals("Создать сделку")) {
                newDeal = new MarketplaceDeal();
                setSelectFromListScreen(dealTypes, DEAL_TYPE_SCREEN_SET_TYPE, "Что купить");
            } else if (buttonText.equals("Ваши сделки")) {
                showOnlyUserDeals = true;
                super.loadFirstPage();
            } else if (buttonText.equals("Все сделки")) {
                showOnlyUserDeals = false;
                super.loadFirstPage();
            } else super.handleSelectInMenu(menu, buttonText);
        }
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig("Торговая площадь", true);
    }

    @Override
    protected void select(int index, String text) {
        RList trigger = new RList(3);
        trigger.add(deals[index]);
        // The callback config points back to this screen with
        // PARSE_LIST_ACTION_RESPONSE_SCREEN_SET_TYPE, so set expects a ResponseData at position 0
        // of the returned list.
        trigger.add(new ConfirmScreenConfig(
                ScreenType.MARKETPLACE, PARSE_LIST_ACTION_RESPONSE_SCREEN_SET_TYPE));
        // Passes the current filter, place and page size so the deal info screen can request the
        // same page again.
        trigger.add(new MarketplaceListRequestParams(
                showOnlyUserDeals, place, pagesScreenParams.pageElementsCount));
        screensHandler.set(ScreenType.MARKETPLACE_DEAL_INFO, (short) 1, trigger, true);
    }

    @Override
    protected void setMenu(RMenu menu) {
        if (menu == navigationMenu) {
            RList menuList = new RList();
            super.addNavigationToMenu(menuList);
            menuList.add("Создать сделку");
            // Only one of the two toggle labels is offered, depending on which list is currently
            // shown.
            if (showOnlyUserDeals) {
                menuList.add("Все сделки");
            } else {
                menuList.add("Ваши сделки");
            }
            navigationMenu.setMenuList(menuList);
        }
        menuHandler.setMenu(menu);
    }

    @Override
    protected void get(int place, int elementsCount) {
        // The elementsCount argument is not used here, because sendListRequest always asks for
        // pagesScreenParams.pageElementsCount deals.
        sendListRequest(new RequestParams("gmpd"), place);
    }

    private void parseDeals(ResponseData response) {
        // The response is read in this order: a short total count, a byte deal count, and then
        // that many deals. A count byte of 0 gives an empty page.
        totalCount = response.getShort();
        deals = new MarketplaceDeal[response.getByte()];
        for (int i = 0; i < deals.length; i++) {
            deals[i] = MarketplaceDealParser.parse(response);
        }
        place = savedNewPlace;
        setComponents(deals);
    }

    private void handleSelectedDealType(String dealType) {
        if (dealType.equals("Вещь")) {
            newDeal.dealType = 1;
            RList parameters = new RList(2);
            parameters.add(new ConfirmScreenConfig(
                    ScreenType.MARKETPLACE, ITEMS_FILTER_SCREEN_SET_TYPE));
            parameters.add(itemsFilter);
            screensHandler.set(
                    ScreenType.ITEMS_FILTER, DEAL_TYPE_SCREEN_SET_TYPE, parameters, true);
        } else if (dealType.equals("Свиток")) {
            newDeal.dealType = 2;
            RList parameters = new RList(4);
            parameters.add(30);
            // The callback set type is packed as an int, and the scroll filter screen returns
            // through SCROLLS_FILTER_SCREEN_SET_TYPE.
            parameters.add((int) SCROLLS_FILTER_SCREEN_SET_TYPE);
            parameters.add(new RList());
            parameters.add(scrollsFilter);
            screensHandler.set(
                    ScreenType.SCROLLS_FILTER, (short) 1, parameters, true);
        } else if (dealType.equals("Кристаллы")) {
            newDeal.dealType = 3;
            // Crystal deals skip the selection screens and open the two-field form directly.
            formsHandler.setForm(crystalDealForm);
        }
    }

    private void setPriceOptions(int price) {
        // Every option receives the same base price, so the options differ only in their currency
        // and label.
        for (int i = 0; i < priceOptions.length; i++) {
            priceOptions[i].setPrice(price);
        }
        setSelectFromListScreen(priceOptions, PRICE_TYPES_SCREEN_SET_TYPE, "Тип оплаты");
    }

    private void getItemTypes() {
        RequestParams params = new RequestParams("gitt");
        // The filter writes its own fields into the request before the fixed place 0 and count 100
        // are added.
        itemsFilter.pack(params);
        params.add("pl", 0);
        params.add("c", 100);
        serverConnection.sendRequest(params);
    }

    private void parseItemTypes(ResponseData response) {
        // total count is not used here
        response.getByte();
        // The byte after the skipped one gives the number of items that follow.
        int itemsCount = response.getByte();
        Item[] items = new Item[itemsCount];
        for (int i = 0; i < items.length; i++) {
            items[i] = ItemParser.parse(response);
        }
        setSelectFromListScreen(items, ITEM_TYPES_SCREEN_SET_TYPE, "Выберите тип вещи");
    }

    /**
     * The trigger always has four entries in this order: the components, a callback config naming
     * this screen and setType, the header text, and an empty string.
     */
    private void setSelectFromListScreen(RDrawableComponent[] components, short setType, String headerText) {
        RList trigger = new RList(4);
        trigger.add(components);
        trigger.add(new ConfirmScreenConfig(ScreenType.MARKETPLACE, setType));
        trigger.add(headerText);
        trigger.add("");
        screensHandler.set(ScreenType.SELECT_FROM_LIST, (short) 1, trigger, true);
    }

    private void sendListRequest(RequestParams params, int place) {
        // The place is stored now and applied only when parseDeals reads the response, so the
        // visible page does not change before the data arrives.
        savedNewPlace = place;
        params.add("oud", showOnlyUserDeals);
        params.add("pl", place);
        params.add("c", pagesScreenParams.pageElementsCount);
        serverConnection.sendRequest(params);
    }

}
