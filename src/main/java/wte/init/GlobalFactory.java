/*
 * Builds the configuration objects that ContainerConfigurator registers, one static method per
 * config type. Each method assembles its object from the shared Images and Colors constants and
 * from fixed literals, and nothing here caches or reads back a result.
 */
package wte.init;

import regent3000.application.canvas.RCanvasConfig;
import regent3000.application.server_connection.RServerConnectionConfig;
import regent3000.application.storage.RStorageConfig;
import regent3000.drawing.RRectangleImages;
import regent3000.drawing.button.RBottomButtonsConfig;
import regent3000.drawing.lightbox.RLightboxConfig;
import regent3000.drawing.menu.RMenuConfig;
import regent3000.drawing.scrolling.RScrollbarConfig;
import regent3000.logging.RFakeLogger;
import regent3000.logging.RLogger;

import wte.common.Colors;
import wte.common.Images;

public class GlobalFactory {

	public static RLightboxConfig createLightboxConfig() {
		// The four button images go in the order horizontal, vertical, corner, background.
		// createBottomButtonsConfig uses the same order, but each method builds its own
		// RRectangleImages wrapper.
		RRectangleImages buttonImages = new RRectangleImages(
				Images.buttonHorizontal,
				Images.buttonVertical,
				Images.buttonCorner,
				Images.buttonBackground
		);
		// The three strings are the lightbox's text labels and are passed as given; the 0.7 is
		// passed through unchanged.
		return new RLightboxConfig(buttonImages, Images.overlay, "ОК", "Подтвердить", "Отмена", 0.7);
	}

	public static RServerConnectionConfig createServerConnectionConfig() {
		// Each call builds a new config. The container keeps the instance passed in during
		// configure. The system properties fendelix.server.host and fendelix.server.port, when
		// set, replace the given address.
		return new RServerConnectionConfig(System.getProperty("fendelix.server.host", "203.0.113.15"),
				Integer.getInteger("fendelix.server.port", 11000), 30000);
	}

	public static RCanvasConfig createCanvasConfig() {
		return new RCanvasConfig(300, 3);
	}

	public static RStorageConfig createStorageConfig() {
		return new RStorageConfig("DB_WTE");
	}

	public static RLogger createLogger() {
		// An RFakeLogger is what gets registered under RLogger.
		return new RFakeLogger();
	}

	public static RScrollbarConfig createScrollbarConfig() {
		return new RScrollbarConfig(
				Colors.SCROLLBAR,
				0.5
		);
	}

	public static RBottomButtonsConfig createBottomButtonsConfig() {
		RRectangleImages images = new RRectangleImages(
				Images.buttonHorizontal,
				Images.buttonVertical,
				Images.buttonCorner,
				Images.buttonBackground
		);
		// This reuses the button image set from the lightbox together with the main color.
		return new RBottomButtonsConfig(
				images,
				Colors.MAIN,
				1.4
		);
	}

	public static RMenuConfig createMenuConfig() {
		// Unlike the two button configs, the menu uses its own horizontal, vertical, corner and
		// background images.
		RRectangleImages images = new RRectangleImages(
				Images.menuHorizontal,
				Images.menuVertical,
				Images.menuCorner,
				Images.menuBackground
		);
		// The numbers are passed positionally, so their order must match the RMenuConfig
		// constructor. The cursor and default item images come last.
		return new RMenuConfig(
				images,
				9,
				3,
				2,
				3,
				0.25,
				Colors.MENU_TEXT,
				Colors.SELECTED_ROW,
				Images.listCursor,
				Images.menuItemDefault
		);
	}


}
