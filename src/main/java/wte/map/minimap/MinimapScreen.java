/*
 * Shows the landscape as a minimap around a coordinate handed over by another screen, marks cells
 * holding units with small owner-coloured squares, and draws a cursor and the cell info for the
 * centre. The calling screen passes its own screen type, set type and parameter list through set;
 * the Back button appends the current centre to that list and reopens the caller, so the chosen
 * coordinate travels back. Moving comes from LandscapeScreen, while selectCoor is left empty.
 */
package wte.map.minimap;

import regent3000.application.RGraphics;
import regent3000.core.RList;
import regent3000.core.RMathHelper;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.button.RBottomButtons;
import regent3000.drawing.button.RBottomButtonsState;
import regent3000.drawing.button.ROldBottomButtonTexts;

import wte.common.Coordinates;
import wte.common.Images;
import wte.header.HeaderConfig;
import wte.map.MapCoorInfoDrawer;
import wte.map.MapDrawingHelper;
import wte.map.landscape.LandscapeScreen;
import wte.map.state.ReborningUnitsUpdater;
import wte.screen.ScreenContext;
import wte.units.UnitsOnCoor;

public class MinimapScreen extends LandscapeScreen {

	private final RBottomButtons bottomButtons;
	private short backScreenType;
	private short backScreenSetType;
	private RList backScreenParams;

	public MinimapScreen(ScreenContext screenContext, MinimapLandscapeLayerTypeProvider layerTypeProvider, RBottomButtons bottomButtons) {
		super(screenContext, layerTypeProvider, Images.minimapLayerImages, Images.minimapCellSize);
		this.bottomButtons = bottomButtons;
	}

	@Override
	public void set(short setType, Object params) {
		RList typedParams = (RList) params;
		// Set type 11 expects a list holding the coordinate to show, the caller's screen type, its
		// set type and its own parameter list, in that order; other set types are ignored.
		if (setType == 11) {
			Coordinates coor = (Coordinates) typedParams.get(0);
			backScreenType = typedParams.getShort(1);
			backScreenSetType = typedParams.getShort(2);
			backScreenParams = (RList) typedParams.get(3);
			showCoor(coor);
		}
	}

	@Override
	public boolean update() {
		// Returns true only when ReborningUnitsUpdater returns a non-empty list.
		RList updateResult = ReborningUnitsUpdater.update(gameState);
		if (!updateResult.isEmpty()) {
			return true;
		}
		return false;
	}

	@Override
	public void draw(RGraphics graphics, RDrawingSettings drawingSettings, int top) {
		super.draw(graphics, drawingSettings, top);
		drawOwnerSigns(graphics, drawingSettings);
		// Cell info fills the height above the bottom buttons.
		int infoAreaHeight = drawingSettings.fullHeight -  bottomButtons.getHeight(graphics, drawingSettings);
		MapCoorInfoDrawer.draw(graphics, drawingSettings, lookCoor, infoAreaHeight, gameState, null);
		int lookCoorDrawingPosX = getCoorDrawingX(drawingSettings, lookCoor);
		int lookCoorDrawingPosY = getCoorDrawingY(drawingSettings, lookCoor);
		// Placed at the top-left of lookCoor's cell, so the cursor follows the pixel offset while
		// dragging.
		graphics.drawImage(Images.minimapCursor, lookCoorDrawingPosX, lookCoorDrawingPosY);
	}

	@Override
	protected void selectCoor() {
	}

	@Override
	public void handleClickedBottomButton(short buttonIndex) {
		if (buttonIndex == 2) {
			// The current centre goes to the end of the caller's list, where the caller finds it
			// as the last element.
			backScreenParams.add(lookCoor);
			screensHandler.set(backScreenType, backScreenSetType, backScreenParams, false);
		}
	}

	@Override
	public RBottomButtonsState getBottomButtonsState() {
		return null;
	}

	@Override
	public ROldBottomButtonTexts getBottomButtonTexts() {
		ROldBottomButtonTexts bottomButtonsText = new ROldBottomButtonTexts();
		bottomButtonsText.right = "Назад";
		return bottomButtonsText;
	}

	@Override
	public HeaderConfig getHeaderConfig() {
		return new HeaderConfig(false);
	}

	private void drawOwnerSigns(RGraphics graphics, RDrawingSettings drawingSettings) {
		// Размеры знака игрока
		int ownerSignDeviation = RMathHelper.floor(Images.minimapCellSize * 0.3);
		int ownerSignSize = Images.minimapCellSize - ownerSignDeviation * 2;
		// Рисование клеток с отображением принадлежности
		RList coorsWithUnits = getCoorsWithUnits();
		for (int i = 0; i < coorsWithUnits.size(); i++) {
			// Вычисление координат прорисовки знака
			Coordinates drawnCoor = (Coordinates)coorsWithUnits.get(i);
			int ownerSignDrawingX = getCoorDrawingX(drawingSettings, drawnCoor);
			int ownerSignDrawingY = getCoorDrawingY(drawingSettings, drawnCoor);
			int ownerSignDrawingPosX = ownerSignDrawingX + ownerSignDeviation;
			int ownerSignDrawingPosY = ownerSignDrawingY + ownerSignDeviation;
			// Проверка на возможность попадания знака в текущий клип
			if (ownerSignDrawingPosX + ownerSignSize > 0 && ownerSignDrawingPosX < drawingSettings.width &&
				ownerSignDrawingPosY + ownerSignSize > 0 && ownerSignDrawingPosY < drawingSettings.fullHeight) {
				UnitsOnCoor unitsOnCoor = gameState.unitsOnMap.get(gameState.roomId, drawnCoor);
				graphics.setColor(MapDrawingHelper.getOwnerSignsColor(gameState, unitsOnCoor));
				graphics.fillRectangle(ownerSignDrawingPosX, ownerSignDrawingPosY, ownerSignSize, ownerSignSize);
			}
		}
	}

	// Список координат на экране, на которых стоят юниты
	private RList getCoorsWithUnits() {
		// Scans the same odd-sized grid the landscape layers cover, so each square lines up with a
		// drawn cell.
		int drawnXCellsCount = getDrawnXCellsCount();
		int drawnYCellsCount = getDrawnYCellsCount();
		RList coors = new RList();
		for (int xIndex = 0; xIndex < drawnXCellsCount; xIndex++) {
			for (int yIndex = 0; yIndex < drawnYCellsCount; yIndex++) {
				Coordinates coor = new Coordinates(
						lookCoor.x - drawnXCellsCount / 2 + xIndex,
						lookCoor.y - drawnYCellsCount / 2 + yIndex
				);
				if (gameState.unitsOnMap.contains(gameState.roomId, coor)) {
					coors.add(coor);
				}
			}
		}
		return coors;
	}
}
