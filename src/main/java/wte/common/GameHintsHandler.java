package wte.common;

import regent3000.core.RList;
import regent3000.drawing.component.RDrawabableComponentsHelper;
import regent3000.drawing.component.text.RTextComponent;
import regent3000.drawing.lightbox.RLightbox;

/**
 * Shows game hints in the lightbox. A player who turned hints off in the account settings sees
 * none, and each hint is shown once per game session, since screens ask for them on every visit.
 */
public class GameHintsHandler {
	/**
	 * Account setting bit that turns hints off.
	 */
	private static final int HINTS_OFF_SETTING = 2;

	private final GameState gameState;
	private final RLightbox lightbox;
	private final RList shownHints = new RList();

	public GameHintsHandler(GameState gameState, RLightbox lightbox) {
		this.gameState = gameState;
		this.lightbox = lightbox;
	}

	public void show(String hint) {
		show(new String[] { hint });
	}

	/**
	 * The hints not shown before go into one lightbox, one text each.
	 */
	public void show(String[] hints) {
		if (gameState.hasSetting(HINTS_OFF_SETTING)) {
			return;
		}
		RList components = new RList();
		for (int i = 0; i < hints.length; i++) {
			if (!isShown(hints[i])) {
				shownHints.add(hints[i]);
				components.add(new RTextComponent(hints[i]));
			}
		}
		if (components.isEmpty()) {
			return;
		}
		lightbox.setInfo(RDrawabableComponentsHelper.toArray(components));
	}

	private boolean isShown(String hint) {
		for (int i = 0; i < shownHints.size(); i++) {
			if (hint.equals(shownHints.get(i))) {
				return true;
			}
		}
		return false;
	}
}
