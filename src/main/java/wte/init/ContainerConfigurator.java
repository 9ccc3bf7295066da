/*
 * Fills an RContainer with the game's bindings. The ScreenProvider interface is bound to the
 * ScreensFactory class, and each menu, button, scrollbar, logging, storage, canvas,
 * server-connection and lightbox type is bound to one instance built by GlobalFactory. These
 * bindings exist in the container only after configure has run.
 */
package wte.init;

import regent3000.application.canvas.RCanvasConfig;
import regent3000.application.server_connection.RServerConnectionConfig;
import regent3000.application.storage.RStorageConfig;
import regent3000.container.RContainer;
import regent3000.container.RContainerException;
import regent3000.drawing.button.RBottomButtonsConfig;
import regent3000.drawing.lightbox.RLightboxConfig;
import regent3000.drawing.menu.RMenuConfig;
import regent3000.drawing.scrolling.RScrollbarConfig;
import regent3000.logging.RLogger;

import wte.screen.ScreenProvider;

public class ContainerConfigurator {

	public static void configure(RContainer container) throws RContainerException {
		// Bound as a class rather than an instance, so the container supplies the ScreensFactory.
		// Its constructor takes an RContainer and an RLogger, and an RLogger is among the
		// instances registered below.
		container.registerImplementation(ScreenProvider.class, ScreensFactory.class);
		container.registerInstance(RMenuConfig.class, GlobalFactory.createMenuConfig());
		container.registerInstance(RBottomButtonsConfig.class, GlobalFactory.createBottomButtonsConfig());
		container.registerInstance(RScrollbarConfig.class, GlobalFactory.createScrollbarConfig());
		container.registerInstance(RLogger.class, GlobalFactory.createLogger());
		container.registerInstance(RStorageConfig.class, GlobalFactory.createStorageConfig());
		container.registerInstance(RCanvasConfig.class, GlobalFactory.createCanvasConfig());
		container.registerInstance(RServerConnectionConfig.class, GlobalFactory.createServerConnectionConfig());
		container.registerInstance(RLightboxConfig.class, GlobalFactory.createLightboxConfig());
	}
}
