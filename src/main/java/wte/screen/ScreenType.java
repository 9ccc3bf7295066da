/*
 * Short codes naming each screen. A code is passed to ScreensHandler.set or setWithContext, which
 * hands it to ScreenProvider.get and records it in the back-navigation history. ScreensHandler
 * treats a current type of 0 as no screen: getCurrentScreen returns null and nothing is pushed to
 * history. Every code here must therefore stay above 0.
 */
package wte.screen;

/**
 * Типы экранов.
 * 
 */
public class ScreenType
{
	/**
	 * Тип окна ввода логина и пароля
	 */
	public final static short LOGIN = 1;
	/**
	 * Codes must stay distinct because history entries match screens only by this number. Two
	 * names sharing a value would be trimmed by updateHistory and dropped by remove together.
	 */
	public final static short ITEM_OF_EAST_CREATION = 2;
	public final static short CASTLE = 3;
	public final static short CASTLE_BUILDING = 4;
	public final static short CHAT = 5;
	public final static short UNITS_LIST = 6;
	public final static short PLAIN_TEXT = 7;
	public final static short ATTACK_HISTORY = 8;
	public final static short RATING = 9;
	public final static short FORUM = 10;
	public final static short PLAYERS = 11;
	public final static short NEWS = 12;
	public final static short ACCOUNT_SETTINGS = 13;
	public final static short USER_ITEMS = 14;
	public final static short SMITHY = 15;
    public final static short HELP = 16;
    public final static short CLAN = 17;
    public final static short COMMUNICATIONS = 18;
    public final static short AUCTION_LOTS = 19;
	public final static short ATTACK_UNITS = 20;
    public final static short MASS_ARENA = 21;
    public final static short SCROLLS = 22;
    public final static short ARENAS_LIST = 23;
    public final static short USER_PROFILE = 24;
    public final static short PAYMENT = 25;
    public final static short CREATED_ARENA = 26;
    public final static short SMILES = 27;
    public final static short CLAN_LANDS = 28;
    public final static short ITEMS_FILTER = 29;
	public final static short MARKETPLACE = 30;
	public final static short FRIENDS = 31;
	public final static short ARENA_CREATION = 32;
	public final static short CLAN_ROOM = 33;
	public final static short SUITABLE_THINGS = 34;
	public final static short QUESTS = 35;
	/**
	 * The value 36 is skipped, as are others further down such as 87 to 90. A gap is free only if
	 * no constant anywhere in the class holds it.
	 */
	public final static short SCROLLS_FILTER = 37;
	public final static short CLAN_USERS = 38;
	public final static short DIALOGS = 39;
	public final static short ACHIEVEMENTS = 41;
    public final static short USER_GIFTS = 42;
	public final static short CLAN_PROFILE = 43;
	public final static short BUY_UNITS = 44;
	public final static short REEDUCATION = 47;
	public final static short ARENA_SETTINGS = 48;
	public final static short CLAN_USER_RIGHTS = 49;
	public final static short CHALLENGE_CUP = 52;
	public final static short CC_ATTACKS_HISTORY = 53;
	public final static short FRIEND_VICE_LIMITS = 54;
	public final static short UNIT_CREATION = 55;
	public final static short HELP_ENTRIES = 57;
	public final static short ROOMS_LIST = 58;
	public final static short ROOM_TYPES_LIST = 59;
	public final static short ROOM_INFO = 60;
	public final static short PAYMENT_WALLETS = 62;
	public final static short PAYMENTS_HISTORY = 63;
	public final static short PAYMENT_INFO = 64;
	public final static short REGISTER_PAYMENT = 65;
	/**
	 * This code and MULTI_SELECT_FROM_LIST (98) are separate values, so history and remove treat
	 * them as different screens.
	 */
	public final static short SELECT_FROM_LIST = 66;
	public final static short CLAN_MEMBERS_LIST = 67;
	public final static short CLAN_INVITATIONS = 68;
	public final static short PLAYER_CLAN_INVITATIONS = 69;
	public final static short QUESTS_FILTER = 70;
	public final static short ACHIEVEMENT = 71;
	public final static short ATTACK_HISTORY_ENTRY = 72;
	public final static short AUCTION_LOT_INFO = 73;
	public final static short AUCTION_USER_LOTS_HISTORY = 74;
	public final static short AUCTION_USER_LOTS_HISTORY_ENTRY = 75;
	public final static short CC_DEFENSE_UNITS = 76;
	public final static short APPLICATION_SETTINGS = 77;
	public final static short SMITHY_UNIT_TYPE = 78;
	public final static short FORUM_THEMES = 79;
	public final static short FORUM_THEME_MESSAGES = 80;
	public final static short CLAN_ROOM_UNITS = 81;
	public final static short CLAN_STATE = 82;
	public final static short CLAN_BUILDING = 83;
	public final static short USER_GIFT_INFO = 84;
	public final static short UNIT_ITEMS = 85;
	public final static short ITEM_UPGRADES = 86;
	public final static short ITEMS_FILTER_PLACES = 91;
	public final static short MARKETPLACE_DEAL_INFO = 92;
	public final static short NICK_COLOR = 95;
	public final static short ACCOUNT_SETTING_INFO = 96;
	/**
	 * Declared after 96 but valued 94, so the list is not in numeric order; search the whole class
	 * for a value before reusing it.
	 */
	public final static short PREMIUM = 94;
	/**
	 * Выбор одной или нескольких записей списка
	 */
	public final static short MULTI_SELECT_FROM_LIST = 98;
	/**
	 * The map screens start at 100 and skip 99; a short allows codes up to 32767.
	 */
	public final static short GLOBAL_MAP = 100;
	public final static short MINIMAP = 101;
	public final static short NOVICE_ROOM_MAP = 102;
	
}
