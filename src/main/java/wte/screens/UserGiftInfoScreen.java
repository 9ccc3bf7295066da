/*
 * Shows one gift and its message for a player, and for the user's own gifts offers deletion behind
 * a confirmation. The caller passes the gift, the owner's name and a confirm config through set
 * type 1, which must happen before drawing or building button texts. A confirmed deletion appends
 * the gift to that config's parameters and opens it, so the calling screen receives the gift and
 * performs the deletion.
 */
package wte.screens;

import regent3000.application.RGraphics;
import regent3000.core.RList;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.button.RBottomButtonsState;
import regent3000.drawing.button.ROldBottomButtonTexts;

import wte.common.Colors;
import wte.header.HeaderConfig;
import wte.screen.ConfirmScreenConfig;
import wte.screen.GameScreen;
import wte.screen.ScreenContext;
import wte.user_profile.UserGift;

public class UserGiftInfoScreen extends GameScreen {

    private final static short DELETE_GIFT_ACTION_TYPE = 1;

    private UserGift userGift;
    private String playerName;
    private ConfirmScreenConfig confirmDeleteScreenConfig;

    public UserGiftInfoScreen(ScreenContext context) {
        super(context);
    }

    @Override
    public void set(short setType, Object parameter) {
        // Set type 1 expects the list in this order: gift, player name, deletion confirm config.
        // Other set types change nothing.
        RList parametersList = (RList)parameter;
        if (setType == 1) {
            userGift = (UserGift)parametersList.get(0);
            playerName = (String)parametersList.get(1);
            confirmDeleteScreenConfig = (ConfirmScreenConfig)parametersList.get(2);
        }
    }

    @Override
    public void draw(RGraphics gr, RDrawingSettings drawingSettings, int yStart) {
        int padding = drawingSettings.padding;
        gr.setColor(Colors.TEXT);
        // drawFixedWidth returns the y below the gift, so the message is drawn right under it.
        yStart = userGift.drawFixedWidth(gr, drawingSettings, padding, yStart, drawingSettings.width - padding);
        userGift.message.drawFixedWidth(gr, drawingSettings, padding, yStart, drawingSettings.width - padding);
    }

    @Override
    public void handleClickedBottomButton(short button) {
        if (button == 1) {
            // The action id comes back in handleConfirmedAction once the user confirms.
            infoBox.setConfirmation("Удалить подарок", DELETE_GIFT_ACTION_TYPE);
        }
        else if (button == 2) {
            screensHandler.goBack();
        }
    }

    @Override
    public void handleConfirmedAction(short actionId){
    	if(actionId == DELETE_GIFT_ACTION_TYPE){
            // The gift is added to the config's parameter list, where the receiving screen reads
            // it.
            confirmDeleteScreenConfig.parameters.add(userGift);
            screensHandler.set(confirmDeleteScreenConfig);
        }
    }

    @Override
    public ROldBottomButtonTexts getBottomButtonTexts() {
        ROldBottomButtonTexts texts = new ROldBottomButtonTexts();
        // The delete label appears only on the user's own gifts.
        if (playerName.equals(gameState.userName)) {
            texts.left = "Удалить";
        }
        texts.right = "Назад";
        return texts;
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig("Информация о подарке", false);
    }

    @Override
    public RBottomButtonsState getBottomButtonsState(){
        return null;
    }
}
