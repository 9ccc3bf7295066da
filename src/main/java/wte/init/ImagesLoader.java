/*
 * Fills the static fields of Images and registers menu item images, turning each resource name
 * into an RImage through one helper. createMainImages sets the single images, the cell sizes and
 * the numbered arrays; createAbilitiesImages sets only the abilities array; createMenuImages hands
 * image and item-name groups to the menu registry. Numbered resources come from createArray, which
 * appends a running number to a prefix. SmilesLoader reads several of the fields set here, so
 * createMainImages has to run before it.
 */
package wte.init;

import regent3000.application.RImage;
import regent3000.drawing.menu.RMenuImagesHandler;

import wte.common.Images;

/**
 * Fills Images and the menu images registry. Each image is the drawable of the given name;
 * RImage decodes it on first use.
 */
public class ImagesLoader {
	/**
	 * Side in pixels of a main map cell; the minimap cell is a quarter of it, 8 against 32.
	 */
	private static final int CELL_SIZE = 32;
	private static final int MINIMAP_CELL_SIZE = 8;

	public static void createMainImages() {
		Images.attack = create("attack");
		Images.defense = create("defense");
		Images.hp = create("hp");
		Images.mana = create("mana");
		Images.level = create("level");
		Images.gold = create("gold");
		Images.crystal = create("crystal");
		Images.coinOfEast = create("coin_of_east");
		Images.buff = create("buff");
		Images.debuff = create("debuff");
		Images.cantMove = create("cant_move");
		Images.scroll = create("scroll");
		Images.regenHp = create("regen_hp");
		Images.resistance = create("resistance");
		Images.vampirism = create("vampirism");
		Images.confirm = create("confirm");
		Images.cancel = create("cancel");

		// Keep one create call per field here: separate calls give separate instances, which the
		// header needs to tell the icons apart.
		Images.messagesNotification = create("messages_notification");
		Images.attacksNotification = create("attacks_notification");
		Images.newsNotification = create("news_notification");
		Images.notice = create("notice");
		Images.chatNotification = create("chat_notification");
		Images.clanChatNotification = create("clan_chat_notification");

		Images.userTypeAdmin = create("user_type_admin");
		Images.userTypeModerator = create("user_type_moderator");
		Images.userTypeMainModerator = create("user_type_main_moderator");
		Images.userTypeHelper = create("user_type_helper");
		Images.userTypeMentor = create("user_type_mentor");
		Images.userTypeMainMentor = create("user_type_main_mentor");

		Images.buttonHorizontal = create("button_horizontal");
		Images.buttonVertical = create("button_vertical");
		Images.buttonCorner = create("button_corner");
		Images.buttonBackground = create("button_background");
		Images.selectedButtonBackground = create("selected_button_background");
		Images.headerHorizontal = create("header_horizontal");
		Images.headerVertical = create("header_vertical");
		Images.headerCorner = create("header_corner");
		Images.headerBackground = create("header_background");
		Images.menuHorizontal = create("menu_horizontal");
		Images.menuVertical = create("menu_vertical");
		Images.menuCorner = create("menu_corner");
		Images.menuBackground = create("menu_background");

		Images.overlay = create("overlay");
		Images.listCursor = create("list_cursor");
		Images.menuItemDefault = create("menu_item_default");

		Images.loaderBody = create("loader_body");
		Images.loaderSide = create("loader_side");
		Images.loaderSlider = create("loader_slider");

		// The map drawables are drawn at these sizes.
		Images.cellSize = CELL_SIZE;
		Images.minimapCellSize = MINIMAP_CELL_SIZE;
		Images.mapCursor = create("map_cursor");
		Images.mapCursorSelected = create("map_cursor_selected");
		Images.mapCursorNotSelected = create("map_cursor_not_selected");
		Images.minimapCursor = create("minimap_cursor");
		Images.wayNorm = create("way_norm");
		Images.wayDiag = create("way_diag");
		// Three sheets, map_layer_0 to map_layer_2, so the index equals the layer number: 0 fog, 1
		// objects, 2 ground.
		Images.mapLayerImages = createArray("map_layer_", 0, 3);
		Images.minimapLayerImages = createArray("minimap_layer_", 0, 3);

		// 69 images, unit_0 to unit_68, so the array index is the unit type id.
		Images.units = createArray("unit_", 0, 69);
		Images.achievements = createArray("achievement_", 0, 4);
		// Numbering starts at 1 here: gift_1 to gift_8 land in gifts[0] to gifts[7], which is why
		// gift code g reads gifts[g - 1].
		Images.gifts = createArray("gift_", 1, 8);
		// Four places, in the order head, hands, body, legs.
		Images.itemsPlaces = createArray("item_place_", 0, 4);
	}

	/**
	 * Thirteen images, ability_0 to ability_12; index i stands for ability bit 1 << i, so the last
	 * one is bit 4096.
	 */
	public static void createAbilitiesImages() {
		Images.abilities = createArray("ability_", 0, 13);
	}

	/**
	 * Items of the main menus get their own image; other items show the default one.
	 */
	public static void createMenuImages() {
		// Each call builds one fresh image and ties it to every listed item text, e.g. three texts
		// share the menu_army image.
		addMenuImage("menu_castle", new String[] { "Ваш замок", "Показать ваш замок" });
		addMenuImage("menu_army", new String[] { "Войска", "Ваши войска", "Наем войск" });
		addMenuImage("menu_communication", new String[] { "Общение", "Написать", "Личное сообщ." });
		addMenuImage("menu_items", new String[] { "Ваши вещи" });
		addMenuImage("menu_rating", new String[] { "Рейтинг" });
		addMenuImage("menu_auction", new String[] { "Аукцион" });
		addMenuImage("menu_map", new String[] { "Карта", "Миникарта", "Перейти к координатам" });
		addMenuImage("menu_update", new String[] { "Обновить", "Перезайти" });
		addMenuImage("menu_exit", new String[] { "Выход", "Выход из игры" });
		addMenuImage("menu_smithy", new String[] { "Кузница" });
		addMenuImage("menu_clan", new String[] { "Клан" });
		addMenuImage("menu_attacks_history", new String[] { "История нападений" });
		addMenuImage("menu_help", new String[] { "Справка" });
		addMenuImage("menu_settings", new String[] { "Настройки аккаунта" });
		addMenuImage("menu_profile", new String[] { "Мой профиль", "Профиль игрока" });
		addMenuImage("menu_shop_of_east", new String[] { "Лавка Востока" });
		addMenuImage("menu_back", new String[] { "Назад" });
	}

	private static RImage create(String name) {
		// The id argument is unused: RImage looks the drawable up by name.
		return new RImage(name, 0);
	}

	/**
	 * Images named prefix + firstNumber, prefix + (firstNumber + 1), ...
	 */
	private static RImage[] createArray(String prefix, int firstNumber, int count) {
		// Example: prefix "unit_", firstNumber 0, count 69 gives unit_0 through unit_68; a count
		// of 0 gives an empty array.
		RImage[] images = new RImage[count];
		for (int i = 0; i < count; i++) {
			images[i] = create(prefix + (firstNumber + i));
		}
		return images;
	}

	/**
	 * Each group gets its own RImage, built the same way as the Images fields.
	 */
	private static void addMenuImage(String name, String[] itemsNames) {
		RMenuImagesHandler.add(create(name), itemsNames);
	}
}
