/*
 * Shows a member's clan rights as a checklist of nine bit flags: either the user's own rights
 * read-only, or another member's rights in edit mode. set picks the mode, loads currentRights from
 * gameState or from the ClanMember passed in, and marks each selection from its bit. Toggling an
 * item flips its bit in currentRights and compares the result with the member's stored rights to
 * decide whether the confirm label shows. Confirming sends cucr, and the reply writes
 * currentRights back into the ClanMember.
 */
package wte.screens;

import regent3000.application.RGraphics;
import regent3000.core.RList;
import regent3000.core.RMathHelper;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.button.ROldBottomButtonTexts;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;
import regent3000.drawing.component.RSelectionComponent;

import wte.clan.ClanMember;
import wte.common.Images;
import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;

public class ClanUserRightsScreen extends OldScrollableScreen {
	/**
	 * Negative set types, distinct from the common type 1, that callers pass to choose read-only
	 * or edit mode.
	 */
	public static final short SHOW_YOUR_RIGHTS_SCREEN_SET_TYPE = -1;
	public static final short EDIT_USER_RIGHTS_SCREEN_SET_TYPE = -2;
	
	/**
	 * Built once in the constructor and reused; set only updates their selected state.
	 */
	private RSelectionComponent[] selectableRights;
	
	private int currentRights;
	
	private boolean canEdit;
	private boolean rightsWereChanged;
	
	private ClanMember clanUser;
	
	public ClanUserRightsScreen (ScreenContext context) {
		super (context);
		initializeSelectableRights();
	}
	
	public void set (short setType, Object setData) {
		// The cast runs for every set type; in show mode setData may be null, which casts without
		// error and is never read.
		RList parameters = (RList)setData;
		
		if (setType == SHOW_YOUR_RIGHTS_SCREEN_SET_TYPE || setType == EDIT_USER_RIGHTS_SCREEN_SET_TYPE) {
			canEdit = setType == EDIT_USER_RIGHTS_SCREEN_SET_TYPE;
			
			if (setType == SHOW_YOUR_RIGHTS_SCREEN_SET_TYPE) {
				currentRights = gameState.rightsInClan;
			} else if (setType == EDIT_USER_RIGHTS_SCREEN_SET_TYPE) {
				// Edit mode expects the ClanMember as the first parameter, and its rights seed
				// currentRights.
				clanUser = (ClanMember)parameters.get (0);
				currentRights = clanUser.rights;
			}
			
			// Reset so that a pending edit does not keep the confirm label after the screen is
			// reopened.
			rightsWereChanged = false;
			setRights();
			
			// Items are selectable only in edit mode.
			scrollableScreenParams.isSelectable = canEdit;
			setComponents (selectableRights);
		}
	}
	
	public void handleServerResponse (ResponseData data, String requestType) {
		if (requestType == "cucr") {
			// Copies the sent value into the ClanMember, which makes it the new baseline for
			// rightsWereChanged.
			clanUser.rights = currentRights;
			rightsWereChanged = false;
			infoBox.setInfo ("Успешно сделано");
		}
	}
	
	public void handleClickedBottomButton (short bottomButtonIndex) {
		// Button 1 sends only in edit mode and only with pending changes; button 2 goes back.
		if (bottomButtonIndex == 1) {
			if (canEdit) {
				if (rightsWereChanged) {
					RequestParams params = new RequestParams ("cucr");
					params.encodeAndAdd ("tar", clanUser.name);
					params.add ("r", currentRights);
					serverConnection.sendRequest (params);
				}
			}
		} else if (bottomButtonIndex == 2) {
			screensHandler.goBack();
		}
	}
	
	public ROldBottomButtonTexts getBottomButtonTexts() {
		ROldBottomButtonTexts ret = super.getBottomButtonTexts();
		// The confirm label appears only when there is something to send.
		ret.left = rightsWereChanged ? "Подтвердить" : "";
		return ret;
	}
	
	public HeaderConfig getHeaderConfig() {
		String title = "";
		if (canEdit) {
			title = "Права игрока в клана";
		} else {
			title = "Ваши права в клане";
		}
		return new HeaderConfig (title, false);
	}
	
	protected void select (int selectedItemIndex, String selectedItemText) {
		if (!canEdit) {
			return;
		}
		
		// The list index equals the array index, since this array itself is the component list.
		RSelectionComponent selection = selectableRights[selectedItemIndex];
		int selectedRightValue = ((ClanRight)selection.baseComponent).value;
		
		// only the clan leader may grant or revoke the right to edit rights
		if (selectedRightValue == 256 && !gameState.hasUserType (16)) {
			infoBox.setInfo ("Вы не можете изменять это право");
		} else {
			selection.toggleSelected();
			// XOR flips one bit, e.g. rights 5 toggling 4 gives 1, and toggling again gives 5;
			// rightsWereChanged turns false once the user toggles back to the stored value.
			currentRights ^= selectedRightValue;
			rightsWereChanged = currentRights != clanUser.rights;
		}
	}
	
	private void setRights() {
		for (int i = 0; i < selectableRights.length; i++) {
			ClanRight clanRight = (ClanRight)selectableRights[i].baseComponent;
			// Each selection is checked when its bit is present in currentRights.
			selectableRights[i].isSelected = RMathHelper.has (currentRights, clanRight.value);
		}
	}
	
	private void initializeSelectableRights() {
		// The values are distinct powers of two, so each occupies one bit of the rights int.
		selectableRights = new RSelectionComponent [] {
				createSelectable (1, "Приглашения в клан"),
				createSelectable (2, "Исключение из клана"),
				createSelectable (4, "Клановая рассылка"),
				createSelectable (8, "Обзор соклановцев на карте"),
				createSelectable (16, "Просмотр истории нападений"),
				createSelectable (32, "Передача клановых вещей"),
				createSelectable (64, "Улучшение клановых зданий"),
				createSelectable (128, "Просмотр координат замков"),
				createSelectable (256, "Изменение прав соклановцев")
		};
	}
	
	private RSelectionComponent createSelectable (int rightValue, String rightName) {
		return new RSelectionComponent (Images.confirm,
										Images.cancel,
										new ClanRight (rightValue, rightName));
	}
	
	private class ClanRight extends RDrawableComponent {
		public int value;
		public String name;
		
		public ClanRight (int value, String name) {
			this.value = value;
			this.name = name;
		}
		
		public void addElements (RElementsList elements, RGraphics graphics, RDrawingSettings drawingSettings) {
			elements.addString (name);
		}
	}
}
