/*
 * Draws a waiting indicator for one foreground request: a status box with text, and below it a bar
 * whose slider sweeps left to right once every 3 seconds. show records the request id and restarts
 * the animation, and hide clears it. isActive reports whether an id is set, and draw reads that
 * request's state from the server connection on every call. The status texts live in a static map
 * shared by all instances and filled by the first constructor.
 */
package wte.server_connection;

import java.util.HashMap;
import java.util.Map;

import regent3000.application.RGraphics;
import regent3000.application.RImage;
import regent3000.application.RLayersManager;
import regent3000.application.RSprite;
import regent3000.application.server_connection.RServerConnection;
import regent3000.application.server_connection.RServerRequestState;
import regent3000.application.server_connection.RServerRequestStatus;
import regent3000.core.RMathHelper;
import regent3000.core.RTimeHelper;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.RRectangleImages;
import regent3000.drawing.RTextRectangle;

import wte.common.Colors;
import wte.common.Images;

public class ServerConnectionDrawer
{
	/**
	 * Holds the display text for each request status; statuses missing from the map show no text.
	 */
	private static final Map<RServerRequestStatus, String> statusToText = new HashMap<RServerRequestStatus, String>();

	// References
	private final RServerConnection serverConnection;

	// Prefabs
	private final RImage loaderSliderImage;
	private final RImage loaderBodyImage;
	private final RImage loaderSideImage;

	/**
	 * Its text is replaced on every draw, so its size can change from frame to frame.
	 */
	private final RTextRectangle statusRectangle;

	/**
	 * Sets how long one slider sweep lasts.
	 */
	private final int drawingCycleTimeMs;

	// Pre-init
	private final RLayersManager layersManager;

	// Pre-init
	private final RSprite sliderSprite;

	// Pre-init
	private final RSprite rightSideSprite;

	// Variables
	private int currentRequestId = 0;

	// Variables
	private long startTimeMs;

	// Public methods
	public ServerConnectionDrawer(RServerConnection serverConnection)
	{
		this.serverConnection = serverConnection;

		loaderSliderImage = Images.loaderSlider;
		loaderBodyImage = Images.loaderBody;
		loaderSideImage = Images.loaderSide;

		RRectangleImages statusRectangleImages = new RRectangleImages(
			Images.buttonHorizontal,
			Images.buttonVertical,
			Images.buttonCorner,
			Images.buttonBackground);
		statusRectangle = new RTextRectangle(statusRectangleImages, Colors.MAIN);

		drawingCycleTimeMs = 3000;

		layersManager = new RLayersManager();
		sliderSprite = new RSprite(loaderSliderImage);
		layersManager.append(sliderSprite);
		RSprite leftSideSprite = new RSprite(loaderSideImage);
		leftSideSprite.setPosition(0, 0);
		layersManager.append(leftSideSprite);
		rightSideSprite = new RSprite(loaderSideImage);
		// Reuses the side image with a transformation applied; its position is set in draw.
		rightSideSprite.setTransformation((short) 4);
		layersManager.append(rightSideSprite);

		initTexts();
	}

	public void show(int requestId)
	{
		currentRequestId = requestId;
		startTimeMs = RTimeHelper.getCurrentTimeMs();
	}

	public void hide(int requestId)
	{
		// Clears only when the id matches, so hiding an older request leaves a newer one that was
		// shown later on screen.
		if (currentRequestId == requestId)
		{
			currentRequestId = 0;
		}
	}

	public boolean isActive()
	{
		return currentRequestId != 0;
	}

	public void draw(RGraphics graphics, RDrawingSettings drawingSettings)
	{
		RServerRequestState requestState = serverConnection.getRequestState(currentRequestId);

		// Preinit
		int viewWidth = drawingSettings.width;
		int viewHeight = drawingSettings.fullHeight;
		int y;
		int rectangleHeight;

		String statusText = getStatusText(requestState);

		// Statuses rectangle
		{
			statusRectangle.setText(statusText);
			int rectangleWidth = statusRectangle.getWidth(graphics, drawingSettings);
			rectangleHeight = statusRectangle.getHeight(graphics, drawingSettings);
			// Places the box so its bottom meets the top of the loader strip, and the strip's
			// bottom is the bottom of the view.
			int rectangleY = viewHeight - loaderBodyImage.getHeight() - rectangleHeight;
			statusRectangle.draw(
				graphics,
				drawingSettings,
				(viewWidth-rectangleWidth) / 2,
				rectangleY);

			y = rectangleY + rectangleHeight;
		}

		// Loader body
		{
			int x = loaderSideImage.getWidth();
			// The tiles run from the left side's right edge up to maxX. The last tile is drawn at
			// exactly maxX so the strip ends flush against the right side, overlapping the tile
			// before it. With view 100, side 10 and body 30, tiles go at 10 and 40, then one at 60
			// that ends at 90.
			int maxX = viewWidth - loaderSideImage.getWidth() - loaderBodyImage.getWidth();
			while (x < maxX)
			{
				graphics.drawImage(loaderBodyImage, x, y);

				x += loaderBodyImage.getWidth();
			}

			// y stays the same
			x = maxX;
			graphics.drawImage(loaderBodyImage, x, y);
		}

		// Loader slider
		{
			int loaderSliderX;
			int loaderSliderY;

			// Calculate slider position
			{
				long currentTimeMs = RTimeHelper.getCurrentTimeMs();
				long deltaTimeMs = currentTimeMs - startTimeMs;
				// Gives a fraction in [0, 1) that restarts every cycle. For example, 1500 ms into
				// a 3000 ms cycle gives 0.5.
				double passedCyclePart = (deltaTimeMs % drawingCycleTimeMs) * 1.0 / drawingCycleTimeMs;
				int cycleXStart = loaderSideImage.getWidth() - loaderSliderImage.getWidth()/2;
				// The slider's centre travels from the left side's edge to the right side's edge.
				// With view 100, side 10 and slider 8, the start is 6 and the width is 80, so at
				// 0.5 the slider sits at x = 46.
				int cycleWidth = viewWidth - cycleXStart*2 - loaderSliderImage.getWidth();
				loaderSliderX = cycleXStart + RMathHelper.floor(passedCyclePart * cycleWidth);
				// Centres the slider vertically on the side images; the coordinates are relative
				// to the layer origin at y.
				loaderSliderY = (loaderSideImage.getHeight() - loaderSliderImage.getHeight()) / 2;
			}

			sliderSprite.setPosition(loaderSliderX, loaderSliderY);

			rightSideSprite.setPosition(viewWidth - loaderSideImage.getWidth(), 0);

			layersManager.setViewWindow(
				0,
				0,
				viewWidth,
				loaderBodyImage.getHeight() + rectangleHeight);

			graphics.drawLayerManager(layersManager, 0, y);
		}
	}

	// Private methods
	private String getStatusText(RServerRequestState requestState)
	{
		String result = "";

		if (statusToText.containsKey(requestState.status))
		{
			result += statusToText.get(requestState.status);
		}

		// While data arrives, the received and total byte counts are appended, such as ":
		// 512/2048".
		if (requestState.status == RServerRequestStatus.RECEIVING_DATA)
		{
			result += ": " + requestState.receivedBytesCount + "/" + requestState.bytesTotalCount;
		}

		return result;
	}

	private void initTexts()
	{
		// Because the map is static, constructors after the first skip refilling it.
		if (statusToText.size() > 0)
		{
			return;
		}

		statusToText.put(RServerRequestStatus.WAITING_EXECUTION, "Ожидание других запросов");
		statusToText.put(RServerRequestStatus.CONNECTING_TO_SERVER, "Подключение к серверу");
		statusToText.put(RServerRequestStatus.SENDING_REQUEST, "Отправка запроса");
		statusToText.put(RServerRequestStatus.WAITING_RESPONSE, "Ожидание ответа");
		statusToText.put(RServerRequestStatus.RECEIVING_DATA, "Получение данных");
	}
}
