package wte.common;

import regent3000.application.RImage;

/**
 * The game's images, filled once by ImagesLoader before the container is configured. Classes that
 * copy these fields into their own static arrays must not load earlier.
 */
public class Images {
	// Stats and resources
	public static RImage attack;
	public static RImage defense;
	public static RImage hp;
	public static RImage mana;
	public static RImage level;
	public static RImage gold;
	public static RImage crystal;
	public static RImage coinOfEast;
	public static RImage buff;
	public static RImage debuff;
	public static RImage cantMove;
	public static RImage scroll;
	public static RImage regenHp;
	public static RImage resistance;
	public static RImage vampirism;
	public static RImage confirm;
	public static RImage cancel;

	/**
	 * Header notification icons. Each is its own instance, since the header tells them apart by
	 * reference.
	 */
	public static RImage messagesNotification;
	public static RImage attacksNotification;
	public static RImage newsNotification;
	public static RImage notice;
	public static RImage chatNotification;
	public static RImage clanChatNotification;

	public static RImage userTypeAdmin;
	public static RImage userTypeModerator;
	public static RImage userTypeMainModerator;
	public static RImage userTypeHelper;
	public static RImage userTypeMentor;
	public static RImage userTypeMainMentor;

	// Frames: a square corner, edges as thick as the corner, a tiled background
	public static RImage buttonHorizontal;
	public static RImage buttonVertical;
	public static RImage buttonCorner;
	public static RImage buttonBackground;
	public static RImage selectedButtonBackground;
	public static RImage headerHorizontal;
	public static RImage headerVertical;
	public static RImage headerCorner;
	public static RImage headerBackground;
	public static RImage menuHorizontal;
	public static RImage menuVertical;
	public static RImage menuCorner;
	public static RImage menuBackground;

	public static RImage overlay;
	public static RImage listCursor;
	public static RImage menuItemDefault;

	public static RImage loaderBody;
	public static RImage loaderSide;
	public static RImage loaderSlider;

	// Map
	/**
	 * Side in pixels of a map cell, a landscape tile, a unit image and a cursor frame.
	 */
	public static int cellSize;
	public static int minimapCellSize;

	/**
	 * Two cellSize frames side by side; the second marks the selected attacker.
	 */
	public static RImage mapCursor;
	public static RImage mapCursorSelected;
	public static RImage mapCursorNotSelected;
	public static RImage minimapCursor;
	public static RImage wayNorm;
	public static RImage wayDiag;

	/**
	 * Tile sheets of the landscape layers; layer 0 is drawn on top: 0 fog (tile 1 fog, tile 2 half
	 * fog), 1 objects (tile t for object type t, 1..118), 2 ground (tile t + 1 for ground type t,
	 * 10 types; tile 2 is also the ground of the attack screen).
	 */
	public static RImage[] mapLayerImages;
	public static RImage[] minimapLayerImages;

	/**
	 * Indexed by unit type id, 0..68; index 10 stands for an unknown type.
	 */
	public static RImage[] units;

	/**
	 * Bronze, silver, gold, ruby.
	 */
	public static RImage[] achievements;

	/**
	 * Gift code g is gifts[g - 1].
	 */
	public static RImage[] gifts;

	/**
	 * Item places: head, hands, body, legs.
	 */
	public static RImage[] itemsPlaces;

	/**
	 * Unit abilities by bit number: abilities[i] is ability bit 1 << i, for bits 1..4096.
	 */
	public static RImage[] abilities;
}
