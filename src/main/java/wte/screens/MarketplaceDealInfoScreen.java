package wte.screens;

import regent3000.application.RGraphics;
import regent3000.application.RTextForm;
import regent3000.core.RList;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.button.RBottomButtonsState;
import regent3000.drawing.button.ROldBottomButtonTexts;
import regent3000.drawing.menu.RMenu;

import wte.common.Colors;
import wte.common.CurrencyHelper;
import wte.header.HeaderConfig;
import wte.screen.ConfirmScreenConfig;
import wte.screen.GameScreen;
import wte.screen.ScreenContext;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;
import wte.trading.MarketplaceDeal;
import wte.trading.MarketplaceListRequestParams;

/**
 * Details of one marketplace deal. The deal's creator pays its price to ask for the thing, so in
 * the list of the user's own deals a deal can be cancelled or repriced, and in the list of all
 * deals it can be taken. Each request carries the marketplace's list parameters, and its reply, a
 * page of deals, goes back to the marketplace through the return config.
 */
public class MarketplaceDealInfoScreen extends GameScreen {

    private static final short MAKE_DEAL_ACTION_TYPE = 1;
    private static final short CANCEL_DEAL_ACTION_TYPE = 2;

    private final RMenu dealMenu = menuHandler.createMenu();
    private final RTextForm priceForm = new RTextForm(7, "Новая цена");

    private MarketplaceDeal deal;
    private ConfirmScreenConfig confirmScreenConfig;
    private MarketplaceListRequestParams listRequestParams;
    private int savedPrice;

    public MarketplaceDealInfoScreen(ScreenContext screenContext) {
        super(screenContext);
    }

    @Override
    public void set(short setType, Object value) {
        RList params = (RList) value;

        // Set type 1 takes the deal, the return config and the list parameters, in that order.
        if (setType == 1) {
            deal = (MarketplaceDeal) params.get(0);
            confirmScreenConfig = (ConfirmScreenConfig) params.get(1);
            listRequestParams = (MarketplaceListRequestParams) params.get(2);
        }
    }

    @Override
    public void handleServerResponse(ResponseData responseData, String requestType) {
        if (requestType == "mmpd") {
            // The user hands over the thing asked for and gets the price.
            gameState.addResources(deal.price, deal.priceCurrency);
            if (deal.dealType == 3) {
                gameState.crystals -= deal.crystalsCount;
            }
        } else if (requestType == "campd") {
            // The creator gets the price back. The tax paid on creation is kept.
            gameState.addResources(deal.price, deal.priceCurrency);
        } else if (requestType == "cmdp") {
            gameState.addResources(deal.price - savedPrice, deal.priceCurrency);
        } else {
            return;
        }

        // The marketplace reads the page from its first parameter.
        confirmScreenConfig.parameters.add(responseData);
        screensHandler.set(confirmScreenConfig);
        infoBox.setInfo("Успешно сделано");
    }

    @Override
    public void acceptForm(RTextForm form) {
        if (form == priceForm) {
            int price = priceForm.getFieldInt(0);

            if (price <= 0) {
                infoBox.setInfo("Недопустимое значение");
                return;
            }

            // Only a rise is paid now, so only a rise needs covering.
            if (price > deal.price && gameState.notEnoughResources(price - deal.price, deal.priceCurrency)) {
                infoBox.setInfo("Недостаточно ресурсов");
                return;
            }

            savedPrice = price;

            RequestParams params = new RequestParams("cmdp");
            params.add("pr", price);
            sendDealRequest(params);
        }
    }

    @Override
    public void handleConfirmedAction(short actionType) {
        if (actionType == MAKE_DEAL_ACTION_TYPE) {
            // A crystals deal is paid in crystals, which are checked before sending.
            if (deal.dealType == 3 && gameState.crystals < deal.crystalsCount) {
                infoBox.setInfo("Недостаточно кристаллов");
                return;
            }

            sendDealRequest(new RequestParams("mmpd"));
        } else if (actionType == CANCEL_DEAL_ACTION_TYPE) {
            sendDealRequest(new RequestParams("campd"));
        }
    }

    @Override
    public void handleSelectInMenu(RMenu menu, String item) {
        if (menu == dealMenu) {
            if (item.equals("Заключить сделку")) {
                infoBox.setConfirmation("Заключить сделку", MAKE_DEAL_ACTION_TYPE);
            } else if (item.equals("Отменить сделку")) {
                infoBox.setConfirmation("Отменить сделку", CANCEL_DEAL_ACTION_TYPE);
            } else if (item.equals("Изменить цену")) {
                priceForm.setFieldValue(0, deal.price);
                formsHandler.setForm(priceForm);
            }
        }
    }

    @Override
    public void handleClickedBottomButton(short buttonType) {
        if (buttonType == 1) {
            RList menuList = new RList();
            if (listRequestParams.showOnlyUserDeals) {
                menuList.add("Отменить сделку");
                menuList.add("Изменить цену");
            } else {
                menuList.add("Заключить сделку");
            }
            dealMenu.setMenuList(menuList);
            menuHandler.setMenu(dealMenu);
        } else if (buttonType == 2) {
            screensHandler.goBack();
        }
    }

    @Override
    public void draw(RGraphics graphics, RDrawingSettings drawingSettings, int y) {
        int padding = drawingSettings.padding;

        graphics.setColor(Colors.TEXT);

        // The deal row may span several rows. It returns the y below itself.
        y = deal.drawFixedWidth(graphics, drawingSettings, padding, y, drawingSettings.width - padding * 2);

        graphics.setColor(Colors.TEXT);
        int nextX = graphics.drawString("Цена: " + deal.price, padding, y);
        graphics.drawImageRowCenter(CurrencyHelper.getImage(deal.priceCurrency), nextX, y);
    }

    @Override
    public ROldBottomButtonTexts getBottomButtonTexts() {
        ROldBottomButtonTexts result = new ROldBottomButtonTexts();

        result.left = "Меню";
        result.right = "Назад";

        return result;
    }

    @Override
    public RBottomButtonsState getBottomButtonsState() {
        return null;
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig("Торговая площадь", true);
    }

    /**
     * Adds the deal id and the list parameters the marketplace would send for its page.
     */
    private void sendDealRequest(RequestParams params) {
        params.add("id", deal.id);
        listRequestParams.pack(params);
        serverConnection.sendRequest(params);
    }

}
