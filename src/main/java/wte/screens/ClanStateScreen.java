/*
 * Shows the clan treasury and buildings. Set type 1 requests gcls, the response is parsed into
 * clanState, and setComponents lists a treasury row followed by one row per building with its
 * level. Choosing the treasury opens a gold-donation form whose amount is checked locally and sent
 * as dct; on success the amount moves from gameState.gold to the treasury without refetching.
 * Choosing a building passes clanState and that building to the building screen. clanState must be
 * loaded by gcls before setComponents, select or a dct response runs.
 */
package wte.screens;

import regent3000.application.RTextForm;
import regent3000.core.RList;
import regent3000.drawing.component.RCustomComponent;
import regent3000.drawing.component.RElementsList;

import wte.clan.ClanBuilding;
import wte.clan.ClanState;
import wte.common.Images;
import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;

public class ClanStateScreen extends OldScrollableScreen {
	private ClanState clanState;
	
	/**
	 * Amount from the last accepted form, kept until the dct reply applies it.
	 */
	private int donateGold;
	private final RTextForm treasuryTransferForm = new RTextForm (6, "Пополнить золото казны");
	
	public ClanStateScreen (ScreenContext context) {
		super (context);
	}
	
	public void set (short setType, Object setData) {
		if (setType == 1) {
			serverConnection.sendRequest ("gcls");
		}
	}
	
	/**
	 * Rebuilds the rows from the cached clanState instead of requesting gcls again.
	 */
	public void historyBack() {
		setComponents();
	}
		
	public void handleServerResponse (ResponseData data, String requestType) {
		if (requestType == "dct") {
			// The balance update is done locally, e.g. donating 300 from 1000 gold leaves 700 and
			// raises the treasury by 300.
			gameState.gold -= donateGold;
			clanState.treasuryGold += donateGold;
			
			setComponents();
			infoBox.setInfo ("Успешно сделано");
		} else if (requestType == "gcls") {
			clanState = ClanState.parse (data);
			setComponents();
		}
	}
	
	public void acceptForm (RTextForm form) {
		if (form == treasuryTransferForm) {
			donateGold = treasuryTransferForm.getFieldInt (0);
			
			// Zero and negative amounts are rejected before the funds check.
			if (donateGold <= 0) {
				infoBox.setInfo ("Недопустимое значение");
				return;
			}
			
			// Donating exactly the whole balance is allowed.
			if (gameState.gold >= donateGold) {
				RequestParams params = new RequestParams ("dct");
				params.add ("gc", donateGold);
				serverConnection.sendRequest (params);
			} else {
				infoBox.setInfo ("Недостаточно золота");
			}
		}
	}
	
	public HeaderConfig getHeaderConfig() {
		return new HeaderConfig ("Состояние клана", true);
	}
	
	protected void select (int selectedItemIndex, String selectedItemText) {
		if (selectedItemText.equals ("Казна")) {
			formsHandler.setForm (treasuryTransferForm);
		} else {
			ClanBuilding selectedBuilding = null;
			// Buildings are matched to the selected text by name and the first match wins; with no
			// match nothing happens.
			for (int i = 0; i < clanState.buildings.length; i++) {
				ClanBuilding building = clanState.buildings[i];
				if (building.getName().equals (selectedItemText)) {
					selectedBuilding = building;
					break;
				}
			}
			if (selectedBuilding != null) {
				RList parameters = new RList (2);
				parameters.add (clanState);
				parameters.add (selectedBuilding);
				screensHandler.set (ScreenType.CLAN_BUILDING, (short) 1,
									parameters, true);
			}
		}
	}
	
	private void setComponents() {
		RList componentsList = new RList();
		
		RElementsList elements = new RElementsList();
		elements.addLabeledInt ("Казна", clanState.treasuryGold);
		elements.addRowCenterImage (Images.gold);
		elements.addSpacePadding();
		elements.addInt (clanState.treasuryCrystals);
		elements.addRowCenterImage (Images.crystal);
		
		componentsList.add (new RCustomComponent ("Казна", elements));
		
		for (int i = 0; i < clanState.buildings.length; i++) {
			ClanBuilding building = clanState.buildings[i];
			RElementsList buildingElements = new RElementsList ();
			buildingElements.addLabeledInt (building.getName(), building.level);
			buildingElements.addRowCenterImage (Images.level);
			componentsList.add (new RCustomComponent (building.getName(), buildingElements));
		}
		setComponents (componentsList);
	}
}
