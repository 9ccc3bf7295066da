/*
 * Holds the short action codes that RequestParams writes under key a, one string constant per
 * request kind. For example, new RequestParams(RequestType.GET_MAP) packs as a=gm&nores=0. Every
 * value is a run of lowercase letters, so none contains the =, & or , that RequestParams uses as
 * separators. The fields are compile-time constants, so Java copies their values into the classes
 * that use them. After a value is edited, those classes must be recompiled to pick up the change.
 */
package wte.server_connection;

public class RequestType
{
    /**
     * Changing a string here changes the packed request, while renaming a constant leaves the
     * packed text as it was.
     */
    public static final String LOG_IN = "l";
    public static final String REGISTRATION = "r";
    /**
     * If this code is sent with hasResponse false, the packed body reads a=ka&nores=1.
     */
    public static final String KEEP_ALIVE = "ka";
    public static final String GET_USER_PROFILE = "gup";
    public static final String CHANGE_PROFILE_INFO = "cpi";
    public static final String UPGRADE_UNIT_SKILL_LEVEL = "uusl";
    public static final String MODIFY_FRIEND_VICE_LIMITS = "mfvl";
    public static final String RESURRECT_UNIT = "res";
    public static final String CHANGE_USER_CLAN_RIGHTS = "cucr";
    public static final String TRANSFER_CLAN_LEADER = "trcl";
    public static final String RESTORE_CASTLE_UNITS_ENERGY = "rcue";
    public static final String UPGRADE_CLAN_BUILDING = "upcb";
    public static final String ADD_NEWS = "adne";
    public static final String ADD_FORUM_THEME = "aft";
    public static final String ADD_THEME_MESSAGE = "atm";
    public static final String EDIT_THEME_MESSAGE = "edtm";
    public static final String ADD_HELP_ENTRY = "ahe";
    public static final String EDIT_HELP_ENTRY = "ehe";
    /**
     * This value has the same text as RequestParams' action key. Key and value sit on opposite
     * sides of the =, so packing gives a=a&nores=0 without conflict.
     */
    public static final String ATTACK_UNIT = "a";
    public static final String ATTACK_CASTLE = "atca";
    public static final String LOG_IN_AS_VICE = "lav";
    public static final String DISBAND_UNIT = "deu";
    public static final String TOGGLE_CC_DEFENSE_UNIT_AGGRESSIVENESS = "tdua";
    public static final String ADD_CLAN_DELIVERY_MESSAGE = "acdm";
    public static final String DONATE_TO_CLAN_TREASURY = "dct";
    public static final String TELEPORT_UNITS_TO_MASS_ARENA = "tuma";
    public static final String BUY_UNIT = "bu";
    public static final String REEDUCATE_UNIT = "reed";
    public static final String MAKE_AUCTION_LOT_BET = "madb";
    public static final String GET_ATTACK_HISTORY = "gah";
    public static final String GET_ITEM_OF_EAST_TYPES = "giet";
    public static final String CREATE_ITEM_OF_EAST = "cioe";
    public static final String GET_MENTOR_GREETING = "gemgr";
    public static final String GET_NEWS = "gne";
    public static final String CHANGE_MENTOR_GREETING = "chmgr";
    public static final String DELETE_MESSAGE = "dme";
    public static final String GET_USER_FRIENDS_LIST = "gufl";
    public static final String REMOVE_REFERRAL = "rere";
    public static final String ADD_RESOURCES_TO_PLAYER = "artp";
    public static final String UPGRADE_UNIT_SMITHY = "uus";
    public static final String GET_SMITHY_UPGRADES = "gsu";
    public static final String GET_ARENAS_STATE = "gas";
    public static final String EDIT_MESSAGE = "edme";
    public static final String GET_FORUM_PARTITIONS = "gfp";
    public static final String GET_FORUM_PARTITION_THEMES = "gfpt";
    public static final String SHOW_MASS_ARENA = "shma";
    public static final String RESTART_ROOM = "rero";
    public static final String UPGRADE_BUILDING = "upb";
    public static final String CHANGE_NICK_COLOR = "chnc";
    public static final String TELEPORT_UNITS_TO_CLAN_LAND = "tucl";
    public static final String SELL_ITEM_UPGRADES = "situ";
    public static final String CREATE_CLAN = "crcl";
    public static final String WARN_PLAYER = "wp";
    /**
     * Several codes do not abbreviate their constant names. GET_USER_ACHIEVEMENTS is gur,
     * UPDATE_USER_ACHIEVEMENTS is uur and GET_USER_ACHIEVEMENT_INFO is guri, so look up the string
     * rather than deriving it from the name.
     */
    public static final String GET_USER_ACHIEVEMENTS = "gur";
    public static final String SHOW_CLAN_LAND_ENEMIES = "scle";
    public static final String EXCLUDE_PLAYER_FROM_CLAN = "expc";
    public static final String ACCEPT_CLAN_INVITATION = "aci";
    public static final String REJECT_CLAN_INVITATION = "rci";
    public static final String CREATE_HELP_PARTITION = "chp";
    public static final String REJECT_PAYMENT = "rejp";
    public static final String GET_FIXED_ARMY_UNIT_TYPES = "gfaut";
    public static final String DELETE_DIALOG = "ddi";
    public static final String CANCEL_MARKETPLACE_DEAL = "campd";
    public static final String CREATE_CC_ITEM = "crcci";
    public static final String GET_CASTLE_INFO = "gcin";
    public static final String CHANGE_MARKETPLACE_DEAL_PRICE = "cmdp";
    public static final String DELETE_GIFT = "dgi";
    public static final String USE_SCROLL = "usc";
    public static final String DELETE_FORUM_THEME = "dft";
    public static final String GET_BAN_LIST = "gbl";
    public static final String SEND_MESSAGE = "sme";
    public static final String CHANGE_ACCOUNT_INFO = "cai";
    public static final String REJECT_FRIEND_REQUEST = "rfr";
    public static final String CLOSE_FORUM_THEME = "cft";
    public static final String BUFF_UNIT = "buff";
    public static final String UNBAN_PLAYER = "unb";
    public static final String CHANGE_USER_PASSWORD = "cup";
    public static final String REMOVE_FROM_FRIENDS = "reff";
    /**
     * PUT_THINGS_TO_AUCTION (pota) and PUT_ITEMS_TO_AUCTION (pita) differ by one letter, so a slip
     * between them quietly sends the other action.
     */
    public static final String PUT_THINGS_TO_AUCTION = "pota";
    public static final String HEAL_UNITS = "he";
    /**
     * CONTINUE_CC_ATTACK (ccca), CONTINUE_CC_DEFENSE (cccd), COLLECT_CRYSTALS_FROM_CLAN_LAND
     * (cccl) and CHANGE_CURRENT_CC_DEFENSE (ccccd) differ by a single letter or by length. A typo
     * in one of them selects another action without any error.
     */
    public static final String CONTINUE_CC_ATTACK = "ccca";
    public static final String UPDATE_USER_ACHIEVEMENTS = "uur";
    public static final String DELETE_HELP_ENTRY = "dhe";
    public static final String RESTART_CLAN_ROOM = "recr";
    public static final String SHOW_CLAN_ROOM = "shcr";
    public static final String CHANGE_USER_TYPE = "chut";
    public static final String GET_CLAN_ROOM_INFO = "gclri";
    public static final String TRANSFER_ITEMS_TO_CLAN_PLAYER = "ticp";
    public static final String INVITE_PLAYER_TO_CLAN = "inpc";
    public static final String REJECT_QUEST = "requ";
    public static final String START_NEXT_CHALLENGE_LEVEL = "sncl";
    public static final String RETURN_UNITS_FROM_CLAN_LAND = "rucl";
    public static final String GET_CLAN_INVITATIONS = "gci";
    public static final String START_NEXT_CC_ATTACK = "nxcca";
    public static final String ACCEPT_FRIEND_REQUEST = "acfr";
    public static final String ATTACK_MINE = "atmi";
    public static final String DELETE_HELP_PARTITION = "dhp";
    public static final String MAKE_MARKETPLACE_DEAL = "mmpd";
    public static final String TRANSFER_RESOURCES_TO_CLAN_PLAYER = "trcp";
    public static final String UPGRADE_ITEM = "upit";
    public static final String GET_CHALLENGE_CUP_INFO = "gcci";
    /**
     * The auction constants use ad in their codes: GET_AUCTION_LOTS is gad, REJECT_AUCTION_LOT is
     * rad, GET_USER_AUCTION_LOTS is guad and MAKE_AUCTION_LOT_BET is madb.
     */
    public static final String GET_AUCTION_LOTS = "gad";
    public static final String END_ROOM_TURN = "ert";
    public static final String LEAVE_CLAN = "lcl";
    public static final String GET_CLAN_PROFILE = "gcp";
    public static final String LEAVE_CREATED_ROOM = "lecr";
    public static final String SAVE_NEW_CC_DEFENSE = "sccd";
    public static final String GET_PLAYER_CLAN_INVITATIONS = "gpci";
    public static final String ATTACK_NOVICE_CASTLE = "atnc";
    public static final String CHANGE_CURRENT_CC_DEFENSE = "ccccd";
    public static final String DISBAND_CLAN = "dcl";
    public static final String COLLECT_CRYSTALS_FROM_CLAN_LAND = "cccl";
    public static final String EXCLUDE_PLAYER_FROM_CREATED_ROOM = "epfr";
    public static final String ADD_TO_FRIENDS = "adtf";
    public static final String REGISTER_PAYMENT = "regp";
    public static final String DELETE_THEME_MESSAGE = "dtm";
    public static final String CANCEL_CLAN_INVITATION = "cci";
    public static final String ATTACK_OBJECT = "atob";
    public static final String GET_DONATE_INFO = "gdoi";
    public static final String SHOW_USER_CC_DEFENSE = "succd";
    public static final String JOIN_CREATED_ROOM = "jocr";
    public static final String GET_FORUM_THEME_MESSAGES = "gtm";
    public static final String CHANGE_CLAN_TOTEM_TYPE = "cctt";
    public static final String START_NEW_CC_ATTACK = "sncca";
    public static final String SEND_UNITS_TO_CLAN_ROOM = "sucr";
    public static final String CREATE_ROOM = "crro";
    public static final String CREATE_ARENA = "crar";
    public static final String PROLONG_PREMIUM = "prpr";
    public static final String GET_HELP_PARTITION_INFO = "ghpi";
    public static final String IGNORE_PLAYER = "ipl";
    public static final String UPDATE_STATE = "upd";
    /**
     * UNEQUIP_ITEM is uei while EQUIP_ITEM further down is uit, so this pair shares no common
     * stem.
     */
    public static final String UNEQUIP_ITEM = "uei";
    public static final String FULFILL_QUEST = "fuqu";
    public static final String PUT_ITEMS_TO_AUCTION = "pita";
    public static final String GO_TO_MAP_LEVEL = "gtml";
    public static final String GET_CHALLENGE_CUP_ITEM_TYPES = "gccit";
    public static final String START_NEW_CC_DEFENSE = "snccd";
    public static final String ACTIVATE_UNITS_PROTECTION = "acnp";
    public static final String GET_RATING = "gr";
    public static final String SHOW_CLAN_LAND = "scl";
    public static final String DELETE_ALL_MESSAGES = "dame";
    public static final String GET_REEDUCATION_UNIT_TYPES = "grut";
    public static final String GET_MESSAGES = "gme";
    public static final String RENAME_CASTLE = "reca";
    public static final String REJECT_FROM_VICE = "rfv";
    public static final String GET_USER_SCROLLS_LIST = "gusl";
    public static final String GET_USER_GIFTS = "gug";
    public static final String GET_IGNORE_LIST = "gil";
    /**
     * This code is the lowercase form of its constant's name, unlike the abbreviated codes around
     * it.
     */
    public static final String EXIT = "exit";
    public static final String GET_CLAN_STATE = "gcls";
    public static final String CHANGE_NICK = "chni";
    public static final String EDIT_CLAN_CHAT_MESSAGE = "eccm";
    public static final String GET_CC_ATTACKS_HISTORY = "gccah";
    public static final String REJECT_AUCTION_LOT = "rad";
    public static final String GET_MAP = "gm";
    public static final String REOPEN_FORUM_THEME = "roft";
    public static final String GET_ITEM_UPGRADES = "giup";
    public static final String RENAME_UNIT = "renu";
    public static final String RESTORE_UNITS_TURNS = "rut";
    public static final String CANCEL_NEW_CC_DEFENSE = "cnccd";
    public static final String CONTINUE_CC_DEFENSE = "cccd";
    public static final String GET_CLAN_LANDS_USER_UNITS = "gcluu";
    public static final String GET_CLAN_LIST = "gcl";
    public static final String GET_CLAN_MEMBERS = "gcm";
    public static final String ACCEPT_PAYMENT = "acpa";
    public static final String GET_CLAN_LANDS_LIST = "gcll";
    public static final String CREATE_UNIT = "crun";
    public static final String RESTART_CC_ATTACK = "rcca";
    public static final String GET_DIALOGS = "gdi";
    public static final String GET_HELP_PARTITIONS = "ghp";
    public static final String GET_USER_ACHIEVEMENT_INFO = "guri";
    public static final String REMOVE_FROM_IGNORE_LIST = "rfil";
    public static final String GET_USER_AUCTION_LOTS = "guad";
    public static final String GET_USER_TYPE_LIST = "gutl";
    public static final String GET_USER_QUESTS_LIST = "guql";
    /**
     * MOVE_UNITS has a single-letter code, like LOG_IN (l), REGISTRATION (r) and ATTACK_UNIT (a).
     */
    public static final String MOVE_UNITS = "m";
    public static final String GET_ITEM_TYPES = "gitt";
    public static final String GET_BUY_UNIT_TYPES = "gbu";
    public static final String GET_CREATED_ROOM_INFO = "gcri";
    public static final String GET_ROOM_TYPES_LIST = "grtl";
    public static final String CREATE_MARKETPLACE_DEAL = "crmpd";
    public static final String SEND_MESSAGE_AND_GET_DIALOGS = "smgd";
    public static final String TELEPORT_UNIT = "teun";
    public static final String EQUIP_ITEM = "uit";
    public static final String GET_CC_ATTACK_COST = "gccac";
    public static final String EDIT_HELP_PARTITION_HEADER = "ehph";
    public static final String RESTART_NOVICE_ROOM = "rnr";
    public static final String GET_CREATED_ROOMS_LIST = "gcrl";
    public static final String SET_ITEMS_COUNT_FOR_LUCIFER_KILLER = "siclk";
    public static final String GET_USER_ITEMS_LIST = "guil";
    public static final String GIVE_GIFT = "ggi";
    public static final String GET_APPRENTICES_LIST = "gal";
    public static final String BAN_PLAYER = "ban";
    public static final String GET_CREATED_ROOM_FIXED_UNITS = "gcrfu";
    public static final String START_CREATED_ROOM = "stcr";
    public static final String GET_ALL_PLAYERS = "gap";
    public static final String BUILD_CLAN_TOTEM = "bclt";
    public static final String CANCEL_CREATED_ROOM = "cacr";
    public static final String CHANGE_CLAN_PROFILE_INFO = "ccpi";
    public static final String DELETE_PAYMENT = "depa";
    public static final String EDIT_FORUM_THEME_HEADER = "efth";
    public static final String GET_MARKETPLACE_DEALS = "gmpd";
    public static final String GET_PAYMENTS_HISTORY = "gph";
    public static final String GET_REFERRALS_LIST = "grl";
    /**
     * GET_SUITABLE_THINGS is gsuob and ACTIVATE_UNITS_PROTECTION above is acnp. In each case the
     * string, not the name, decides what pack emits.
     */
    public static final String GET_SUITABLE_THINGS = "gsuob";
    public static final String LEAVE_ROOM = "lero";
}
