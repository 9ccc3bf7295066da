package wte.screens;

import regent3000.application.RGraphics;
import regent3000.core.RList;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;
import regent3000.drawing.menu.RMenu;

import wte.common.RDateTimeFormatter;
import wte.common.RDateTimeParser;
import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;

/**
 * Paged history of attacks: the user's own with set type 3, the clan's with set type 4. A row
 * opens the details of that attack.
 */
public class AttackHistoryScreen extends ScrollablePagesScreen {

    public static final short USER_HISTORY_SCREEN_SET_TYPE = 3;
    public static final short CLAN_HISTORY_SCREEN_SET_TYPE = 4;

    private boolean isClanHistory;

    private AttackHistoryEntry[] entries = new AttackHistoryEntry[0];

    public AttackHistoryScreen(ScreenContext screenContext) {
        super(screenContext);
    }

    @Override
    public void set(short setType, Object value) {
        switch (setType) {
            case USER_HISTORY_SCREEN_SET_TYPE:
            case CLAN_HISTORY_SCREEN_SET_TYPE: {
                isClanHistory = setType == CLAN_HISTORY_SCREEN_SET_TYPE;
                pagesScreenParams.showCount = false;

                loadFirstPage();
                break;
            }
        }
    }

    @Override
    public void handleServerResponse(ResponseData responseData, String requestType) {
        if (requestType == "gah") {
            parseAttackHistory(responseData);
        }
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig(isClanHistory ? "История нападений клана" : "История нападений", false);
    }

    @Override
    protected void get(int place, int elementsCount) {
        RequestParams requestParams = new RequestParams("gah");

        // The flag asks for the attacks on the user's clan instead of the user's own.
        requestParams.add("cl", isClanHistory);
        requestParams.add("pl", place);
        requestParams.add("c", elementsCount);

        serverConnection.sendRequest(requestParams);
    }

    @Override
    protected void setMenu(RMenu menu) {
        if (menu == navigationMenu) {
            RList menuList = new RList();

            super.addNavigationToMenu(menuList);

            navigationMenu.setMenuList(menuList);
        }

        menuHandler.setMenu(menu);
    }

    @Override
    protected void select(int position, String element) {
        RList params = new RList(1);

        // position indexes only the entries of the current page.
        params.add(entries[position]);

        screensHandler.set(ScreenType.ATTACK_HISTORY_ENTRY, (short) 1, params, true);
    }

    private void parseAttackHistory(ResponseData responseData) {
        // The reply is read in order: total count, then the number of attacks on this page, then
        // the attacks.
        totalCount = responseData.getUnsignedShort();

        entries = new AttackHistoryEntry[responseData.getByte()];

        for (int i = 0; i < entries.length; i++) {
            entries[i] = AttackHistoryEntry.parse(responseData);
        }

        setComponents(entries);
        // place takes the requested page only after a reply arrives.
        place = savedNewPlace;
    }

    /**
     * One attack: who attacked whom and when, who won, what the attacker took and how many units
     * each side lost. The row shows the date and both sides.
     */
    public static class AttackHistoryEntry extends RDrawableComponent {

        public String dateStr;
        public String attackerName;
        public String defenderName;
        public boolean isAttackerWinner;
        public int gold;
        public int crystals;
        public int attackerLosses;
        public int defenderLosses;

        /**
         * The reads follow the reply layout: the date, attacker and defender names, the winner
         * flag, the gold and crystals taken as ints, then the attacker's and the defender's lost
         * units as unsigned shorts.
         */
        public static AttackHistoryEntry parse(ResponseData data) {
            AttackHistoryEntry entry = new AttackHistoryEntry();
            entry.dateStr = RDateTimeFormatter.format(RDateTimeParser.parse(data), true, false);
            entry.attackerName = data.getString();
            entry.defenderName = data.getString();
            entry.isAttackerWinner = data.getBoolean();
            entry.gold = data.getInt();
            entry.crystals = data.getInt();
            entry.attackerLosses = data.getUnsignedShort();
            entry.defenderLosses = data.getUnsignedShort();
            return entry;
        }

        @Override
        public void addElements(RElementsList list, RGraphics graphics, RDrawingSettings settings) {
            list.addString(dateStr);
            list.addSpacePadding();
            list.addString(attackerName);
            list.addSpacePadding();
            list.addString("-");
            list.addSpacePadding();
            list.addString(defenderName);
        }
    }
}
