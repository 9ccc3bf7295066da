/*
 * Shows one account setting and lets the user switch it on the server. Set type 1 gives the header
 * name, the description and the setting's bit, and it must arrive before drawing. Draw shows the
 * on or off state, read from gameState, above the description. The left button sends a "cai"
 * request and keeps the new settings in savedSettings; gameState.userSettings changes only when
 * the "cai" reply arrives, so the state and the button label stay as they were until then.
 */
package wte.screens;

import regent3000.application.RGraphics;
import regent3000.core.RList;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.button.RBottomButtonsState;
import regent3000.drawing.button.ROldBottomButtonTexts;
import regent3000.drawing.component.text.RTextComponent;

import wte.common.Colors;
import wte.header.HeaderConfig;
import wte.screen.GameScreen;
import wte.screen.ScreenContext;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;

/**
 * One account setting: whether it is on, what it does, and a button that switches it on the
 * server.
 */
public class AccountSettingInfoScreen extends GameScreen {

    private String name = "";
    /**
     * Null until set type 1 arrives; draw uses it without a check.
     */
    private RTextComponent description;
    private int bit;

    /**
     * Holds the settings sent with "cai" until the server confirms them.
     */
    private int savedSettings;

    public AccountSettingInfoScreen(ScreenContext screenContext) {
        super(screenContext);
    }

    @Override
    public RBottomButtonsState getBottomButtonsState() {
        return null;
    }

    @Override
    public void set(short setType, Object value) {
        // Set type 1 takes the name, the description and the setting's bit, in this order.
        if (setType == 1) {
            RList params = (RList) value;
            name = (String) params.get(0);
            description = new RTextComponent((String) params.get(1));
            bit = params.getInt(2);
        }
    }

    @Override
    public void handleServerResponse(ResponseData responseData, String requestType) {
        if (requestType == "cai") {
            // Only now do draw and the button label show the new state.
            gameState.userSettings = savedSettings;
            infoBox.setInfo("Успешно сделано");
        }
    }

    @Override
    public void draw(RGraphics g, RDrawingSettings drawingSettings, int yPos) {
        int xPos = drawingSettings.padding;
        g.setColor(Colors.TEXT);

        g.drawString(gameState.hasSetting(bit) ? "Включено" : "Выключено", xPos, yPos);
        yPos += drawingSettings.rowHeight;

        // The text wraps within the width from the left padding to the screen's right edge.
        description.drawFixedWidth(g, drawingSettings, xPos, yPos, drawingSettings.width - xPos);
    }

    @Override
    public void handleClickedBottomButton(short bottomButtonType) {
        if (bottomButtonType == 1) {
            // All settings are sent at once, with this one's bit switched.
            savedSettings = gameState.userSettings ^ bit;

            RequestParams requestParams = new RequestParams("cai");
            requestParams.add("s", savedSettings);
            serverConnection.sendRequest(requestParams);
        } else if (bottomButtonType == 2) {
            screensHandler.goBack();
        }
    }

    @Override
    public ROldBottomButtonTexts getBottomButtonTexts() {
        ROldBottomButtonTexts result = new ROldBottomButtonTexts();
        // The label names what pressing would do, the opposite of the current state.
        result.left = gameState.hasSetting(bit) ? "Выключить" : "Включить";
        result.right = "Назад";

        return result;
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig(name, false);
    }
}
