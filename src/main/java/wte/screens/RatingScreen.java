package wte.screens;

import regent3000.application.RGraphics;
import regent3000.core.RList;
import regent3000.core.RMathHelper;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RElementsList;
import regent3000.drawing.menu.RMenu;

import wte.common.Strings;
import wte.header.HeaderConfig;
import wte.ratings.AchievementsRatingRow;
import wte.ratings.RatingRow;
import wte.ratings.RatingRowHelper;
import wte.screen.ScreenContext;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;

/**
 * Paged rating of one type. Set type 1 opens its first page; -1 opens the page where a player
 * stands and -2 the clan armies rating where a clan leader's clan stands, with that name
 * highlighted.
 */
public class RatingScreen extends ScrollablePagesScreen {

    public static final short FIND_PLAYER_SCREEN_SET_TYPE = -1;
    public static final short FIND_CLAN_SCREEN_SET_TYPE = -2;

    private static final String ACHIEVEMENTS_RATING = "Рейтинг достижений";
    private static final String CLAN_ARMIES_RATING = "Рейтинг армий кланов";

    private short ratingType;
    private RatingRow[] rows = new RatingRow[0];
    /**
     * Rows with this name are highlighted: the name searched for, or the user's own.
     */
    private String highlightedName = "";

    public RatingScreen(ScreenContext screenContext) {
        super(screenContext);
    }

    /**
     * The type of a rating is the place of its header in the rating menu, so every header of that
     * menu has its own type. A header not in the menu gives -1.
     */
    public static short getRatingType(String header) {
        String[] headers = Strings.RATINGS_HEADERS_MENU_LIST;
        for (short i = 0; i < headers.length; i++) {
            if (headers[i].equals(header)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void set(short setType, Object value) {
        RList params = (RList) value;

        scrollableScreenParams.isSelectable = false;
        pagesScreenParams.showCount = false;
        rows = new RatingRow[0];
        setComponents(rows);

        if (setType == 1) {
            ratingType = params.getShort(0);
            highlightedName = gameState.userName;
            super.loadFirstPage();
        } else if (setType == FIND_PLAYER_SCREEN_SET_TYPE) {
            ratingType = params.getShort(0);
            highlightedName = (String) params.get(1);
            getRating(-1, highlightedName);
        } else if (setType == FIND_CLAN_SCREEN_SET_TYPE) {
            // A clan is found by its leader's name.
            ratingType = getRatingType(CLAN_ARMIES_RATING);
            highlightedName = (String) params.get(0);
            getRating(-1, highlightedName);
        }
    }

    @Override
    public void handleServerResponse(ResponseData data, String requestType) {
        if (requestType == "gr") {
            parseRating(data);
        }
    }

    @Override
    public void draw(RGraphics graphics, RDrawingSettings drawingSettings, int y) {
        // Each fixed-width column gets the width of its widest value on the page, so the columns
        // line up; it is measured on every draw because it depends on graphics.
        if (rows.length > 0) {
            for (int column = 0; column < rows[0].getFixedWidthColumnsCount(); column++) {
                int maxWidth = 0;
                for (int i = 0; i < rows.length; i++) {
                    maxWidth = RMathHelper.max(maxWidth, rows[i].getColumnWidth(column, graphics));
                }
                for (int i = 0; i < rows.length; i++) {
                    rows[i].setColumnFixedWidth(column, maxWidth);
                }
            }
        }
        super.draw(graphics, drawingSettings, y);
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig(ratingType >= 0 ? Strings.RATINGS_HEADERS_MENU_LIST[ratingType] : "Рейтинг", false);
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

    /**
     * Left empty because rows are set not selectable in set().
     */
    @Override
    protected void select(int index, String name) {
    }

    @Override
    protected void get(int newPlace, int count) {
        getRating(newPlace, "");
    }

    /**
     * A search by name sends place -1 and the reply tells on which place its page starts, as on
     * the players list; ordinary paging sends an empty name.
     */
    private void getRating(int newPlace, String name) {
        RequestParams params = new RequestParams("gr");
        params.add("t", ratingType);
        params.add("pl", newPlace);
        params.add("c", pagesScreenParams.pageElementsCount);
        params.encodeAndAdd("n", name);
        serverConnection.sendRequest(params);
    }

    /**
     * Read order must match the reply: unsigned short total count, unsigned short place, a byte
     * row count, then the rows as the rating's row class reads them.
     */
    private void parseRating(ResponseData data) {
        totalCount = data.getUnsignedShort();
        place = data.getUnsignedShort();

        rows = new RatingRow[data.getByte()];
        String[] highlightableNames = new String[] { highlightedName };
        for (int i = 0; i < rows.length; i++) {
            RatingRow row = createRow();
            row.place = place + i + 1;
            row.highlightableNames = highlightableNames;
            row.parse(data);
            rows[i] = row;
        }

        setComponents(rows);
    }

    private RatingRow createRow() {
        if (ratingType == getRatingType(ACHIEVEMENTS_RATING)) {
            return new AchievementsRatingRow();
        }
        return new ValueRatingRow();
    }

    /**
     * A row of every rating but the achievements one: the rating value, then the name of the
     * player or clan.
     */
    private static class ValueRatingRow extends RatingRow {

        /**
         * Static, so every row shares the width and the columns stay aligned.
         */
        private static int valueColumnFixedWidth;

        private int value;
        private String name;

        @Override
        public String getName() {
            return name;
        }

        /**
         * The reads follow the reply layout: the value as an int, then the name.
         */
        @Override
        public void parse(ResponseData responseData) {
            value = responseData.getInt();
            name = responseData.getString();
        }

        @Override
        public int getColumnWidth(int columnNumber, RGraphics g) {
            return g.getIntWidth(value);
        }

        @Override
        public void setColumnFixedWidth(int columnNumber, int fixedWidth) {
            valueColumnFixedWidth = fixedWidth;
        }

        @Override
        public int getFixedWidthColumnsCount() {
            return 1;
        }

        @Override
        public void addElements(RElementsList list, RGraphics g, RDrawingSettings s) {
            RatingRowHelper.addColor(list, highlightableNames, name);
            super.addPlaceElements(list, g, s);
            super.addFixedWidthValueElements(list, g, s, value, valueColumnFixedWidth);
            list.addString(name);
        }
    }
}
