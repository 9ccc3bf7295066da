/*
 * Shows one castle building: either an upgrade row with its cost and a before/after comparison of
 * its values, or the reason it cannot be upgraded, followed by its description text. The building
 * arrives through set type 1 and must be present before draw or the header are requested. The
 * touch handler, the FIRE key and the left bottom button all lead to select, which opens a
 * confirmation. Confirming sends an "upb" request, and its response updates the building, gold and
 * the castle's map object. draw stores the touch area of the upgrade row in upgradeRectangle for
 * the touch handler.
 */
package wte.screens;

import regent3000.application.RGraphics;
import regent3000.application.canvas.RKey;
import regent3000.application.canvas.RKeyboardEvent;
import regent3000.application.canvas.RTouchEvent;
import regent3000.core.RList;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.RRectangle;
import regent3000.drawing.button.RBottomButtonsState;
import regent3000.drawing.button.ROldBottomButtonTexts;
import regent3000.drawing.component.RElementsList;
import regent3000.drawing.component.text.RTextComponent;
import regent3000.drawing.element.RElementsDrawer;

import wte.castle.CastleBuilding;
import wte.common.Colors;
import wte.common.Consts;
import wte.common.GameHintsHandler;
import wte.common.Images;
import wte.header.HeaderConfig;
import wte.screen.GameScreen;
import wte.screen.ScreenContext;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;

public class CastleBuildingScreen extends GameScreen {

	/**
	 * Passed to the confirmation box and compared again in handleConfirmedAction to recognise this
	 * screen's upgrade confirmation.
	 */
	private static final short UPGRADE_BUILDING_ACTION_TYPE = 1;
	
	private CastleBuilding building;
	private RTextComponent description;
	/**
	 * Only assigned by draw when canUpgrade is true, so it reflects the last frame that showed the
	 * upgrade row.
	 */
	private RRectangle upgradeRectangle;
	
	private final GameHintsHandler gameHintsHandler;
	
	public CastleBuildingScreen(
			ScreenContext context,
			GameHintsHandler gameHintsHandler) {
		
		super(context);
		
		this.gameHintsHandler = gameHintsHandler;
	}

	@Override
	public void set(short setType, Object value) {
		// Set type 1 expects an RList whose first item is the CastleBuilding; its type also indexes the
		// description table.
		RList list = (RList)value;
		if (setType == 1) {
			building = (CastleBuilding)list.get(0);
			description = new RTextComponent(Consts.buildingsDescription[building.type]);
		}
	}

	@Override
	public void handleServerResponse(
			ResponseData responseData, 
			String requestType) {
		
		// Only the upgrade request is handled here; other request types are ignored.
		if (requestType == "upb") {
			parseUpgradeBuilding(responseData);
		}
	}

	@Override
	public void draw(
			RGraphics g, 
			RDrawingSettings settings, 
			int y) {
		
		g.setColor(Colors.TEXT);
		
		int x = settings.padding;
		
		// The else branch tests its cases in order: maximum level, castle too far west, not enough
		// gold.
		if (canUpgrade()) {
			x = g.drawImageRowCenter(Images.listCursor, x, y) + settings.padding;
			x = g.drawString("Улучшить до " + (building.level + 1), x, y);
			x = g.drawImageRowCenter(Images.level, x, y) + settings.spacePadding;
			x = g.drawInt(building.nextLevelCost, x, y);
			x = g.drawImageRowCenter(Images.gold, x, y);

			// The rectangle covers the drawn row from left padding to the end of the gold icon,
			// one row tall; with padding 4 and x ending at 180 its width is 176.
			upgradeRectangle = new RRectangle(settings.padding, y, x - settings.padding, settings.rowHeight);

			// Indents the value row past the cursor image so it lines up with the upgrade text;
			// padding 4 and a 10-pixel cursor give x = 18.
			x = settings.padding * 2 + Images.listCursor.getWidth();
			y += settings.rowHeight;
			
			// Current values, an arrow, then next-level values; the boolean passed to
			// addValueElements selects which set is added.
			RElementsList list = new RElementsList();
			building.addValueElements(list, false);
			list.addSpacePadding();
			list.addString("->");
			list.addSpacePadding();
			building.addValueElements(list, true);
			
			final int width = settings.width - x;
			final int height = building.getRowHeight(g, settings);
			
			RElementsDrawer elements = new RElementsDrawer(list.get(), g, settings);
			y = elements.drawFixedWidth(x, y, width, height);
		}
		else {
			if (building.nextLevelX < 0 || building.nextLevelCost <= 0) {
				g.drawString("Достигнут макс. уровень", x, y);
				y += settings.rowHeight;
			}
			
			else if (gameState.castleCoor.x < building.nextLevelX) {
				g.drawString("Для улучшения необходимо:", x, y);
				y += settings.rowHeight;
				g.drawString("Замок на Х" + building.nextLevelX + " или восточнее", x, y);
				y += settings.rowHeight;
			}
			
			else if (gameState.gold < building.nextLevelCost) {
				g.drawString("Для улучшения необходимо:", x, y);
				y += settings.rowHeight;
				x = g.drawInt(building.nextLevelCost, x, y);
				g.drawImageRowCenter(Images.gold, x, y);
				y += settings.rowHeight;
			}
		}
		
		// Adds a blank row between the upgrade section and the description.
		y += settings.rowHeight;
		
		description.drawFixedWidth(g, settings, settings.padding, y, settings.width - settings.padding);
	}

	@Override
	public void handleTouchEvent(RTouchEvent event) {

		// canUpgrade is tested first because upgradeRectangle only exists once draw has taken the
		// upgrade branch.
		if (canUpgrade() &&
			upgradeRectangle.contains(event.x, event.y)) {
			
			select();
		}
	}

	@Override
	public void handleKeyboardEvent(RKeyboardEvent e) {
		if (e.key == RKey.FIRE) {
			select();
		}
	}

	@Override
	public void handleClickedBottomButton(short id) {
		// Button 1 is the left button, which is labelled only when an upgrade is possible; button
		// 2 returns to the previous screen.
		if (id == 1) {
			select();
		}
		else if (id == 2) {
			screensHandler.goBack();
		}
	}

	private void select() {
		// Rechecking here keeps the FIRE key and left button from offering an upgrade that draw
		// would not show.
		if (canUpgrade()) {
			infoBox.setConfirmation(
				"Улучшить", 
				UPGRADE_BUILDING_ACTION_TYPE);
		}
	}
	
	@Override
	public void handleConfirmedAction(short type) {
		if (type == UPGRADE_BUILDING_ACTION_TYPE) {
			RequestParams params = new RequestParams("upb");
			// The building type tells the server which building to upgrade.
			params.add("ty", building.type);
			
			serverConnection.sendRequest(params);
		}
	}
	
	/**
	 * All four must hold; for example next X 12, castle at X 15, gold 300 and cost 250 give true.
	 */
	private boolean canUpgrade() {
		return
				building.nextLevelX > 0 &&
				building.nextLevelCost > 0 &&
				gameState.castleCoor.x >= building.nextLevelX &&
				gameState.gold >= building.nextLevelCost;
	}
	
	private void parseUpgradeBuilding(ResponseData responseData) {
		// The old cost and next-level value are used before the response overwrites them, so these
		// steps must stay ahead of the reads below.
		gameState.gold -= building.nextLevelCost;
		
		building.value = building.nextLevelValue;
		// barracks
		if (building.type == 1) {
			gameState.maxBarracksUnits = building.nextLevelValue;
		}
		
		building.level++;
		
		// Per-type counter in the shared game state, which CastleScreen passes into each new
		// CastleBuilding.
		gameState.buildings[building.type]++;
		
		// The response is read in a fixed order: short next value, short next X, int cost, then a
		// byte castle level.
		building.nextLevelValue = responseData.getShort();
		building.nextLevelX = responseData.getShort();
		building.nextLevelCost = responseData.getInt();
		
		final short castleLevel = responseData.getByte();
		// The castle's map object is updated only if it is currently loaded for this room.
		if (gameState.objectsOnMap.contains(gameState.roomId, gameState.castleCoor)) {
			gameState.objectsOnMap.get(gameState.roomId, gameState.castleCoor).level = castleLevel;
		}	
		
		final String message =
			"Для дальнейшего улучшения здания захватывайте замки " +
			"восточнее (правее), " +
			"с координатой Х не меньше требуемой";
		
		gameHintsHandler.show(message);
	}
	
	@Override
	public HeaderConfig getHeaderConfig() {
		RElementsList list = new RElementsList();
		list.addString(building.name);
		list.addSpacePadding();
		list.addInt(building.level);
		list.addRowCenterImage(Images.level);
		
		return new HeaderConfig(list, true);
	}

	@Override
	public ROldBottomButtonTexts getBottomButtonTexts() {
		final ROldBottomButtonTexts texts = new ROldBottomButtonTexts();
		
		// The left label is shown only when an upgrade is possible, matching the check in select.
		if (canUpgrade()) {
			texts.left = "Выбрать";
		}
		texts.right = "Назад";
		
		return texts;
	}
	
	@Override
	public RBottomButtonsState getBottomButtonsState() {
		return null;
	}
}
