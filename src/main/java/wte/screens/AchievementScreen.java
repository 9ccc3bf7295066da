/*
 * Shows one achievement's details for one player. Set type 1 stores the achievement and player
 * name, then sends a request keyed by both. The reply fills the description, gained level and
 * per-level texts on the achievement object, and draw renders them once both texts exist. The
 * current value and the coin balance are read only for the logged-in user, so parsing and drawing
 * branch on the same name check.
 */
package wte.screens;

import regent3000.application.RGraphics;
import regent3000.core.RList;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.button.RBottomButtonsState;
import regent3000.drawing.button.ROldBottomButtonTexts;
import regent3000.drawing.component.text.RTextComponent;

import wte.common.Colors;
import wte.common.Images;
import wte.header.HeaderConfig;
import wte.screen.GameScreen;
import wte.screen.ScreenContext;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;
import wte.user_profile.UserAchievement;

public class AchievementScreen extends GameScreen
{
    private UserAchievement achievement;
    private String playerName;

    public AchievementScreen(final ScreenContext screenContext)
    {
        super(screenContext);
    }

    @Override
    public void set(final short setType, final Object value)
    {
        // value must be an RList; set type 1 carries the achievement at index 0 and the player name
        // at index 1.
        RList params = (RList)value;

        if (setType == 1)
        {
            achievement = (UserAchievement)params.get(0);
            playerName = (String)params.get(1);

            // The request needs both the name and the achievement id, so it is sent only after
            // both fields are set.
            getUserAchievementInfo();
        }

    }

    @Override
    public void handleServerResponse(final ResponseData responseData, final String requestType)
    {
        if (requestType == "guri")
        {
            parseUserAchievementInfo(responseData);
        }
    }

    @Override
    public void draw(final RGraphics g, final RDrawingSettings drawingSettings, final int top)
    {
        // Only parseUserAchievementInfo fills these two fields, so the screen stays blank until
        // the server reply arrives.
        if (achievement.description != null && achievement.levelDescriptions != null)
        {
            int y = top, x = drawingSettings.padding;

            g.setColor(Colors.TEXT);

            y = achievement.description.drawFixedWidth(g, drawingSettings, x, y, drawingSettings.width - x);

            int gainedLevel = achievement.gainedLevel;

            // Clamp so the value marker lands on a row that exists. With three level texts and a
            // gained level of 5, it becomes 2 and the value goes on the last row.
            if (gainedLevel >= achievement.levelDescriptions.length) gainedLevel = achievement.levelDescriptions.length - 1;


            for (int i = 0; i < achievement.levelDescriptions.length; y += drawingSettings.rowHeight, ++i)
            {
                x = drawingSettings.padding;

                // This uses the unclamped level. With gainedLevel 2, rows 0 and 1 get their image
                // and later rows do not.
                if (achievement.gainedLevel >= i + 1) g.drawImageRowCenter(Images.achievements[i], x, y);

                // The image width is added even when no image is drawn, so every level text starts
                // at the same column.
                x = x + Images.achievements[i].getWidth() + drawingSettings.spacePadding;

                // achievement.value is read from the server only for the logged-in user, hence the
                // same name check here.
                if (i == gainedLevel && playerName.equals(gameState.userName))
                {
                    x = g.drawString("(" + achievement.value + ")", x, y) + drawingSettings.spacePadding;
                }

                g.drawString(achievement.levelDescriptions[i], x, y);
            }
        }
    }

    @Override
    public void handleClickedBottomButton(final short button)
    {
        if (button == 2)
        {
            screensHandler.goBack();
        }
    }

    @Override
    public RBottomButtonsState getBottomButtonsState()
    {
        return null;
    }

    @Override
    public ROldBottomButtonTexts getBottomButtonTexts()
    {
        ROldBottomButtonTexts buttonTexts = new ROldBottomButtonTexts();

        buttonTexts.right = "Назад";

        return buttonTexts;
    }

    @Override
    public HeaderConfig getHeaderConfig()
    {
        return new HeaderConfig(achievement.name, false);
    }

    private void getUserAchievementInfo()
    {
        RequestParams requestParams = new RequestParams("guri");

        requestParams.encodeAndAdd("n", playerName);
        requestParams.add("rid", achievement.id);

        serverConnection.sendRequest(requestParams);
    }

    private void parseUserAchievementInfo(final ResponseData responseData)
    {
        // Fields must be read in the server's order: description, gained level, then (own profile
        // only) a short coin balance and an int value, then a byte count and that many strings.
        achievement.description = new RTextComponent(responseData.getString());
        achievement.gainedLevel = responseData.getByte();

        if (playerName.equals(gameState.userName))
        {
            gameState.coinsOfEast = responseData.getShort();
            achievement.value = responseData.getInt();
        }

        byte levelDescriptionCount = responseData.getByte();

        achievement.levelDescriptions = new String[levelDescriptionCount];

        for (int i = 0; i < levelDescriptionCount; ++i)
        {
            achievement.levelDescriptions[i] = responseData.getString();
        }

    }
}
