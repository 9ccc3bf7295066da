package wte.init;

import regent3000.drawing.component.text.RSmilesHandler;

import wte.common.Images;

/**
 * Registers the smile codes that texts use; runs after ImagesLoader.createMainImages. Codes are
 * lower case, as texts are looked up.
 */
public class SmilesLoader {
	public static void load() {
		// The registry is static and outlives the activity, whose onCreate runs this again after
		// a restart, so the smiles are registered only once.
		if (RSmilesHandler.getAll().length > 0) {
			return;
		}
		RSmilesHandler.add(Images.gold, new String[] { ":gold" });
		RSmilesHandler.add(Images.crystal, new String[] { ":crystal" });
		RSmilesHandler.add(Images.coinOfEast, new String[] { ":east", ":восток" });
		RSmilesHandler.add(Images.level, new String[] { ":lvl", ":лвл" });
		RSmilesHandler.add(Images.mana, new String[] { ":mana" });
		RSmilesHandler.add(Images.buff, new String[] { ":бафф" });
		RSmilesHandler.add(Images.debuff, new String[] { ":дебафф" });
		RSmilesHandler.add(Images.messagesNotification, new String[] { ":message" });
		RSmilesHandler.add(Images.notice, new String[] { ":notice" });
	}
}
