package wte.screens;

import regent3000.application.RTextForm;
import regent3000.core.RList;
import regent3000.drawing.button.ROldBottomButtonTexts;

import wte.auction.AuctionUserLot;
import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;

/**
 * One auction lot, drawn as a lot of the history is. Another player's lot takes bets; a lot the
 * user may cancel keeps the history's cancel action.
 */
public class AuctionLotInfoScreen extends AuctionUserLotsHistoryEntryScreen {

    private final RTextForm betForm = new RTextForm(7, "Ставка");

    private AuctionUserLot lot;
    private int savedBet;

    public AuctionLotInfoScreen(ScreenContext screenContext) {
        super(screenContext);
    }

    @Override
    public void set(short setType, Object value) {
        super.set(setType, value);

        if (setType == 1) {
            lot = (AuctionUserLot) ((RList) value).get(0);
        }
    }

    @Override
    public void handleServerResponse(ResponseData responseData, String requestType) {
        if (requestType == "madb") {
            // The bet is taken from the user once the server accepts it, and the shared lot shows
            // it as the current bet.
            gameState.addResources(-savedBet, lot.currency);
            lot.bet = savedBet;

            infoBox.setInfo("Успешно сделано");
        }
    }

    @Override
    public void acceptForm(RTextForm form) {
        if (form == betForm) {
            int bet = betForm.getFieldInt(0);

            // A bet must beat the current one and be covered in the lot's currency.
            if (bet <= lot.bet) {
                infoBox.setInfo("Ставка должна быть больше " + lot.bet);
                return;
            }

            if (gameState.notEnoughResources(bet, lot.currency)) {
                infoBox.setInfo("Недостаточно ресурсов");
                return;
            }

            savedBet = bet;

            RequestParams requestParams = new RequestParams("madb");
            requestParams.add("id", lot.id);
            requestParams.add("b", bet);
            serverConnection.sendRequest(requestParams);
        }
    }

    @Override
    public void handleClickedBottomButton(short bottomButtonType) {
        if (bottomButtonType == 1 && !lot.canCancelLot) {
            betForm.setFieldValue(0, lot.bet + 1);
            formsHandler.setForm(betForm);
        } else {
            super.handleClickedBottomButton(bottomButtonType);
        }
    }

    @Override
    public ROldBottomButtonTexts getBottomButtonTexts() {
        ROldBottomButtonTexts result = super.getBottomButtonTexts();

        if (!lot.canCancelLot) {
            result.left = "Сделать ставку";
        }

        return result;
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig("Аукцион", false);
    }

}
