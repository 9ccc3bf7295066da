/*
 * Draws a scrollable tiled landscape centred on a look coordinate and turns key presses, taps and
 * drags into moves of that centre, leaving selection to subclasses through selectCoor. The view is
 * a whole cell, lookCoor, plus a pixel offset that move keeps near zero by stepping lookCoor once
 * the offset rounds to a neighbouring cell. showCoor and move both end in loadMapIfNeed, which
 * requests the not yet loaded cells of a square around the centre under type "gm" and parses the
 * reply against the same mapToLoad set. showCoor has to run before drawing or moving, since both
 * read lookCoor.
 */
package wte.map.landscape;

import regent3000.application.RGraphics;
import regent3000.application.RImage;
import regent3000.application.RLayersManager;
import regent3000.application.RTiledLayer;
import regent3000.application.canvas.RDragEvent;
import regent3000.application.canvas.RKeyboardEvent;
import regent3000.application.canvas.RTouchEvent;
import regent3000.core.RMathHelper;
import regent3000.drawing.RDrawingSettings;

import wte.common.Coordinates;
import wte.map.MapSet;
import wte.map.MapSetPacker;
import wte.screen.GameScreen;
import wte.screen.ScreenContext;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;
import wte.storage.ApplicationSettings;

public abstract class LandscapeScreen extends GameScreen {

	/**
	 * Centre cell of the view; null until showCoor sets it.
	 */
	protected Coordinates lookCoor = null;
	/**
	 * Centre whose surrounding square was last found fully loaded; null until then.
	 */
	private Coordinates lastLoadedMapCoor = null;
	/**
	 * Pixel offset of the view from lookCoor's cell; positive values move the drawn map left, and
	 * the Y offset works the same way vertically.
	 */
	private int lookCoorXShift = 0;
	private int lookCoorYShift = 0;
	private final LandscapeLayerTypeProvider layerTypeProvider;
	private final RImage[] layerImages;
	private final int cellSize;
	private final ApplicationSettings applicationSettings;
	// Параметры, сохраняемые между прорисовками кадров для обработчика касаний
	private int savedScreenWidth;
	private int savedScreenHeight;
	// Клетки карты, запрошенные у сервера, для которых ещё не хватает ландшафта
	private MapSet mapToLoad;

	protected LandscapeScreen(
			ScreenContext screenContext,
			LandscapeLayerTypeProvider layerTypeProvider,
			RImage[] layerImages,
			int cellSize
	) {
		super(screenContext);
		this.layerTypeProvider = layerTypeProvider;
		this.layerImages = layerImages;
		this.cellSize = cellSize;
		this.applicationSettings = storageHandler.get().applicationSettings;
	}

	@Override
	public void handleServerResponse(ResponseData responseData, String requestType) {
		if (requestType == "gm") {
			handleGetMapResponse(responseData);
		}
	}

	@Override
	public void draw(RGraphics graphics, RDrawingSettings drawingSettings, int top) {
		// Saved for the touch handlers and cell counts, which have no drawing settings of their
		// own.
		savedScreenWidth = drawingSettings.width;
		savedScreenHeight = drawingSettings.fullHeight;
		int drawnXCellsCount = getDrawnXCellsCount();
		int drawnYCellsCount = getDrawnYCellsCount();
		RLayersManager layersManager = new RLayersManager();
		for (int i = 0; i < layerImages.length; i++) {
			RTiledLayer tiledLayer = new RTiledLayer(
					drawnXCellsCount, drawnYCellsCount, layerImages[i], cellSize, cellSize);
			fillTiledLayer(tiledLayer, i, drawnXCellsCount, drawnYCellsCount);
			tiledLayer.setPosition(0, 0);
			layersManager.append(tiledLayer);
		}
		
		// Centres the oversized layer grid on the screen, then adds the offset; e.g. 17 cells of
		// 16 px on a 240 px screen give (272 - 240) / 2 = 16.
		int viewWindowX = (drawnXCellsCount * cellSize - savedScreenWidth) / 2 + lookCoorXShift;
		int viewWindowY = (drawnYCellsCount * cellSize - savedScreenHeight) / 2 + lookCoorYShift;
		layersManager.setViewWindow(viewWindowX , viewWindowY, savedScreenWidth, savedScreenHeight);
		graphics.drawLayerManager(layersManager, 0, 0);
	}
	
	// Обработчик щелчков клавиш
	@Override
	public void handleKeyboardEvent(RKeyboardEvent keyboardEvent) {
		// Keys 1 to 4 step left, up, right and down, 5 to 8 step diagonally and 0 selects; other
		// keys do nothing.
		switch (keyboardEvent.key) {
			case 1: moveCoor(-1, 0); break;
			case 2: moveCoor(0, -1); break;
			case 3: moveCoor(1, 0); break;
			case 4: moveCoor(0, 1); break;
			case 0: selectCoor(); break;
			case 5: moveCoor(-1, -1); break;
			case 6: moveCoor(1, -1); break;
			case 7: moveCoor(1, 1); break;
			case 8: moveCoor(-1, 1); break;
		}
	}

	// Обработчик тачей
	@Override
	public void handleTouchEvent(RTouchEvent touchEvent) {
		if (gameState.hasSetting(16)) {
			int xSide;
			int ySide;
			// Экран делится на сетку 3x3: центр выбирает координату, края сдвигают её
			xSide = touchEvent.x * 3 / savedScreenWidth - 1;
			ySide = touchEvent.y * 3 / savedScreenHeight - 1;
			if (xSide == 0 && ySide == 0) {
				selectCoor();
			} else {
				moveCoor(xSide, ySide);
			}
		} else {
			// Сдвигаем центр, чтобы он находился в (0, 0)
			int xCenter = touchEvent.x - savedScreenWidth / 2;
			int yCenter = touchEvent.y - savedScreenHeight / 2;
			// Округляем координаты, чтобы часть тача в пределах половинки клетки влияла на клетку
			xCenter = xCenter < 0 ? xCenter - cellSize / 2 : xCenter + cellSize / 2;
			yCenter = yCenter < 0 ? yCenter - cellSize / 2 : yCenter + cellSize / 2;
			// Кратности по левому верхнему углу
			int xCellShift = getCellShift(lookCoorXShift);
			int yCellShift = getCellShift(lookCoorYShift);
			// Номер ячейки со сдвигом
			int xCellNumber = (xCenter + xCellShift) / cellSize;
			int yCellNumber = (yCenter + yCellShift) / cellSize;
			// Сдвиг до выбранной ячейки
			int xShiftToCell = xCellNumber * cellSize - xCellShift;
			int yShiftToCell = yCellNumber * cellSize - yCellShift;
			// Only a tap within half a cell of the centre on both axes selects; otherwise the view
			// moves by the tapped cell's distance from the centre.
			if (RMathHelper.abs(xShiftToCell) < cellSize / 2 && RMathHelper.abs(yShiftToCell) < cellSize / 2) {
				selectCoor();
			} else {
				move(xShiftToCell, yShiftToCell);
			}
		}
	}

	// Обработчик перемещений пальца по экрану
	@Override
	public void handleDragEvent(RDragEvent dragEvent) {
		// Negated so the map follows the finger.
		move(-dragEvent.xChange, -dragEvent.yChange);
	}
	
	// Установка координаты
	protected void showCoor(Coordinates coor) {
		lookCoorXShift = 0;
		lookCoorYShift = 0;
		lookCoor = coor;
		loadMapIfNeed();
	}
	
	// Сдвиг текущей визируемой координаты
	protected void move(int xShift, int yShift) {
		// E.g. with cellSize 16 and offset 0, move(20, 0) makes the offset 20, which rounds to one
		// cell, so lookCoor.x grows by 1 and the offset drops to 4.
		lookCoorXShift += xShift;
		lookCoorYShift += yShift;
		Coordinates newLookCoor = getNewLookCoor();
		if(!newLookCoor.equals(lookCoor)) {
			lookCoorXShift -= (newLookCoor.x - lookCoor.x) * cellSize;
			lookCoorYShift -= (newLookCoor.y - lookCoor.y) * cellSize;
			lookCoor = newLookCoor;
			loadMapIfNeed();
		}
	}

	// Получение экранной координаты, с которой, возможно, надо рисовать что-нибудь на заданной координате
	protected int getCoorDrawingX(RDrawingSettings drawingSettings, Coordinates coor) {
		// Top-left pixel of coor's cell, possibly off screen: the centre cell's left edge plus
		// whole cells from lookCoor, minus the offset.
		return (drawingSettings.width - cellSize) / 2 + (coor.x - lookCoor.x) * cellSize - lookCoorXShift;
	}
	
	protected int getCoorDrawingY(RDrawingSettings drawingSettings, Coordinates coor) {
		return (drawingSettings.fullHeight - cellSize) / 2 + (coor.y - lookCoor.y) * cellSize - lookCoorYShift;
	}
	
	// Количество прорисовываемых клеток
	protected int getDrawnXCellsCount() {
		return getDrawnCellsCount(savedScreenWidth);
	}

	protected int getDrawnYCellsCount() {
		return getDrawnCellsCount(savedScreenHeight);
	}

	// Выбор текущей координаты карты
	protected abstract void selectCoor();

	// Сдвиг исходной точки на заданное количество клеток
	private void moveCoor(int shiftInCellsX, int shiftInCellsY) {
		move(shiftInCellsX * cellSize, shiftInCellsY * cellSize);
	}

	// Получение новой центральной координаты по текущему сдвигу
	private Coordinates getNewLookCoor() {
		// Rounds half away from zero before integer division; with cellSize 16 an offset of -9
		// gives -17 / 16 = -1 and 7 gives 15 / 16 = 0.
		int xRoundedShift = lookCoorXShift > 0 ? lookCoorXShift + cellSize / 2 : lookCoorXShift - cellSize / 2;
		int yRoundedShift = lookCoorYShift > 0 ? lookCoorYShift + cellSize / 2 : lookCoorYShift - cellSize / 2;
		return new Coordinates(lookCoor.x + xRoundedShift / cellSize, lookCoor.y + yRoundedShift / cellSize);
	}
	
	// Получение кратности левого верхнего угла на заданной координате
	private int getCellShift(int coorShift) {
		// Folds the remainder toward zero to about half a cell; e.g. with cellSize 16 an offset of
		// 12 becomes -4 and -12 becomes 4.
		int shift = coorShift % cellSize;
		if (shift >= cellSize / 2) {
			shift -= cellSize;
		} else if (shift <= -cellSize / 2) {
			shift += cellSize;
		}
		return shift;
	}
	
	private int getDrawnCellsCount(int drawnScreenSize) {
		// Half the screen in cells, rounded up, doubled plus three gives an odd count, so index
		// count / 2 holds lookCoor with spare cells past both edges; e.g. 240 px and 16 px cells
		// give 255 / 32 = 7, so 17 cells.
		int halfDrawnCellsCount = (drawnScreenSize + cellSize - 1) / (2 * cellSize);
		return 2 * halfDrawnCellsCount + 3;
	}
	
	// Заполнение слоя клетками ландшафта вокруг текущей координаты
	private void fillTiledLayer(RTiledLayer tiledLayer, int layerNumber, int xCellsCount, int yCellsCount) {
		for (int xIndex = 0; xIndex < xCellsCount; xIndex++) {
			for (int yIndex = 0; yIndex < yCellsCount; yIndex++) {
				Coordinates coor = new Coordinates(
						lookCoor.x - xCellsCount / 2 + xIndex,
						lookCoor.y - yCellsCount / 2 + yIndex
				);
				tiledLayer.setCell(xIndex, yIndex, layerTypeProvider.get(layerNumber, coor));
			}
		}
	}
	
	private void loadMapIfNeed() {
		// Запрошенная информация по карте игрок уже получил
		if (lastLoadedMapCoor != null && lookCoor.getDistance(lastLoadedMapCoor) <= applicationSettings.maxMapShift) {
			return;
		}

		// Выясняем, какие клетки не хватает загрузить
		mapToLoad = new MapSet();
		int mapSide = applicationSettings.mapSide;
		int mapLeft = lookCoor.x - mapSide / 2;
		int mapTop = lookCoor.y - mapSide / 2;
		for (int mapX = 0; mapX < mapSide; mapX++) {
			for (int mapY = 0; mapY < mapSide; mapY++) {
				Coordinates coor = new Coordinates(mapLeft + mapX, mapTop + mapY);
				if (!gameState.loadedCoorsOnMap.contains(gameState.roomId, coor)) {
					mapToLoad.addCoor(coor);
				}
			}
		}
		// Если не хватает клеток, загружаем ландшафт
		if (!mapToLoad.isEmpty()) {
			// lastLoadedMapCoor stays unchanged until the reply, so moves made meanwhile run this
			// check again.
			RequestParams requestParams = new RequestParams("gm");
			MapSetPacker.pack(requestParams, mapToLoad);
			requestParams.add("ri", gameState.roomId);
			serverConnection.sendRequest(requestParams);
		} else {
			// Every cell is already present, so this centre counts as loaded without asking the
			// server.
			lastLoadedMapCoor = lookCoor;
		}
	}

	// Обработка ответа на запрос gm
	private void handleGetMapResponse(ResponseData responseData) {
		gameStateParser.parseMap(responseData, mapToLoad);
		// The centre current when the reply arrives is taken as loaded.
		lastLoadedMapCoor = lookCoor;
	}
}
