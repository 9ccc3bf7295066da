/*
 * Lists a player's achievements one page at a time on top of the scrollable-pages screen. Set type
 * 1 takes the player name, shows a coin hint only to the logged-in user, and loads the first page.
 * Page fetches and the menu's refresh-all request share one parser, which replaces the page's
 * achievements and restores the place. Selecting a row opens the detail screen with that
 * achievement and the player name.
 */
package wte.screens;

import regent3000.core.RList;
import regent3000.drawing.menu.RMenu;

import wte.common.GameHintsHandler;
import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;
import wte.user_profile.UserAchievement;

public class AchievementsScreen extends ScrollablePagesScreen
{
    private String playerName;
    private UserAchievement[] achievements;
    private final GameHintsHandler gameHintsHandler;

    public AchievementsScreen(final ScreenContext screenContext, final GameHintsHandler gameHintsHandler)
    {
        super(screenContext);

        this.gameHintsHandler = gameHintsHandler;
    }

    @Override
    public void set(final short setType, final Object value)
    {
        RList params = (RList)value;
        if (setType == 1)
        {
            playerName = (String)params.get(0);

            // The hint is about the viewer's own coins, so it appears only when viewing one's own
            // achievements.
            if (playerName.equals(gameState.userName))
            {
                gameHintsHandler.show("За достижения вы получаете монеты Востока :восток . Статус достижений" +
                        " обновляется только вручную: при переходе к подробной информации о достижении и при нажатии" +
                        " \"Обновить все достижения\" в Меню");
            }

            super.loadFirstPage();
        }
    }

    @Override
    public void handleServerResponse(final ResponseData responseData, final String requestType)
    {
        // A refresh reply has the same layout as a page fetch, so both go through one parser.
        if (requestType == "gur" || requestType == "uur")
        {
            parseUserAchievements(responseData);
        }
    }

    @Override
    public void handleSelectInMenu(final RMenu menu, final String menuItem)
    {
        if (menu == navigationMenu)
        {
            if (menuItem.equals("Обновить все достижения"))
            {
                // parseUserAchievements sets place from savedNewPlace, so saving it here keeps the
                // current page after the refresh reply.
                savedNewPlace = place;
                RequestParams requestParams = new RequestParams("uur");

                requestParams.encodeAndAdd("n", playerName);
                requestParams.add("pl", place);
                // Refreshes the same window that is shown now, starting at place with one page's
                // worth of items.
                requestParams.add("c", pagesScreenParams.pageElementsCount);

                serverConnection.sendRequest(requestParams);
            }
            else
            {
                super.handleSelectInMenu(menu, menuItem);
            }
        }
    }

    @Override
    public HeaderConfig getHeaderConfig()
    {
        return new HeaderConfig("Достижения " + playerName, false);
    }

    @Override
    protected void select(final int index, final String name)
    {
        RList params = new RList(2);

        // This order, achievement then player name, is what AchievementScreen.set reads for
        // set type 1.
        params.add(achievements[index]);
        params.add(playerName);

        // index goes straight into the array from the last parsed page, so it must fall within
        // that page.
        screensHandler.set(ScreenType.ACHIEVEMENT, (short)1, params, true);
    }

    @Override
    protected void setMenu(final RMenu menu)
    {
        if (menu == navigationMenu)
        {
            RList items = new RList();

            super.addNavigationToMenu(items);
            // The refresh entry follows the base navigation items, and its text must match the
            // string compared in handleSelectInMenu.
            items.add("Обновить все достижения");

            navigationMenu.setMenuList(items);
        }

        // Runs for every menu, not only the navigation menu.
        menuHandler.setMenu(menu);
    }

    @Override
    protected void get(final int place, final int numberOfItems)
    {
        RequestParams requestParams = new RequestParams("gur");

        requestParams.encodeAndAdd("n", playerName);
        requestParams.add("pl", place);
        requestParams.add("c", numberOfItems);

        serverConnection.sendRequest(requestParams);
    }

    private void parseUserAchievements(final ResponseData responseData)
    {
        place = savedNewPlace;
        // Layout: short coin balance, byte total count, byte page count, then for each achievement
        // a byte id, a byte level and a name string. Unlike the detail reply, the coin balance is
        // always present.
        gameState.coinsOfEast = responseData.getShort();
        totalCount = responseData.getByte();

        int achievementCount = responseData.getByte();

        achievements = new UserAchievement[achievementCount];

        for (int i = 0; i < achievements.length; ++i)
        {
            byte achievementId = responseData.getByte();
            byte achievementLevel = responseData.getByte();
            String achievementName = responseData.getString();

            achievements[i] = new UserAchievement(achievementId, achievementLevel, achievementName);
        }

        // The components are built from the freshly parsed array, the same array that select later
        // indexes.
        setComponents(achievements);
    }


}
