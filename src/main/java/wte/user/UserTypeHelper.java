/*
 * Maps user type codes to display names, colors and icons, and fills each map on its first lookup
 * behind an isEmpty check. Unknown codes are handled differently by each lookup: images give null,
 * names give an empty string, and colors fall back to the color of type 0. ALL_TYPES also lists
 * 512, which none of the maps contain.
 */
package wte.user;

import regent3000.application.RColor;
import regent3000.application.RImage;
import regent3000.core.RHashMap;

import wte.common.Images;

public class UserTypeHelper {
//--------------------------------------------------
// Поля
//--------------------------------------------------
	
	private static final int[] ALL_TYPES = new int[] {
		0,
		1,
		2,
		4,
		8,
		16,
		32,
		64,
		128,
		512,
	};
	private static final RHashMap typeToImage = new RHashMap();
	private static final RHashMap typeToName = new RHashMap();
	private static final RHashMap typeToColor = new RHashMap();
	
	
	
	
	
	
	
//--------------------------------------------------
// Методы
//--------------------------------------------------
	
	public static int[] getAll() {
		// Returns the shared static array itself, so callers must treat it as read-only.
		return ALL_TYPES;
	}
	
	
	/**
	 * Может вернуть null.
	 */
	public static RImage getImage(int userType) {
		initImages();
		// Codes 0, 1 and 16 have names and colors but no icon, so they also get null.
		if (typeToImage.containsKey(userType)) {
			return (RImage)typeToImage.get(userType);
		} else {
			return null;
		}
	}
	
	
	public static String getName(int userType) {
		initNames();
		if (typeToName.containsKey(userType)) {
			return (String)typeToName.get(userType);
		} else {
			return "";
		}
	}
	
	
	public static RColor getColor(int userType) {
		initColors();
		if (typeToColor.containsKey(userType)) {
			return (RColor)typeToColor.get(userType);
		} else {
			// initColors always adds type 0, so this fallback finds a color; for example, 512
			// gives RColor(200, 200, 200).
			return (RColor)typeToColor.get(0);
		}
	}
	
	
	private static void initImages() {
		// Uses the same once-only guard as the other init methods; the order of the add calls does
		// not matter.
		if (typeToImage.isEmpty() == false) {
			return;
		}
		typeToImage.add(2, Images.userTypeAdmin);
		typeToImage.add(4, Images.userTypeModerator);
		typeToImage.add(8, Images.userTypeHelper);
		typeToImage.add(32, Images.userTypeMainModerator);
		typeToImage.add(64, Images.userTypeMentor);
		typeToImage.add(128, Images.userTypeMainMentor);
	}
	
	
	private static void initNames() {
		if (typeToName.isEmpty() == false) {
			return;
		}
		typeToName.add(0, "Игрок");
		typeToName.add(1, "Забаненный игрок");
		typeToName.add(2, "Администратор");
		typeToName.add(4, "Модератор");
		typeToName.add(8, "Помощник");
		typeToName.add(32, "Старший модератор");
		typeToName.add(16, "Глава клана");
		typeToName.add(64, "Ментор");
		typeToName.add(128, "Старший ментор");
	}
	

	private static void initColors() {
		if (typeToColor.isEmpty() == false) {
			return;
		}
		typeToColor.add(0, new RColor(200, 200, 200));
		typeToColor.add(1, new RColor(150, 150, 150));
		typeToColor.add(2, new RColor(190, 0, 0));
		typeToColor.add(4, new RColor(0, 190, 0));
		typeToColor.add(8, new RColor(160, 0, 200));
		typeToColor.add(32, new RColor(0, 110, 0));
		typeToColor.add(16, new RColor(30, 120, 200));
		typeToColor.add(64, new RColor(0, 0, 189));
		typeToColor.add(128, new RColor(0, 0, 107));
	}
}
