package regent3000.application;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ViewFlipper;

/*
 * Application actions on platform level
 * Also contain data for operating on resources of a platform (some wrappers for Canvas and Graphics objects)
 */
public class RApplication
{
	//
	// References to external resources/objects
	//

	// Reference to Activity
	public Activity activity;
	protected String activityId;

	// Reference to Paint
	public Paint paint;
	private Handler handler;
	private View canvasContainer;
	private ViewFlipper flipper;

	//
	// Constants
	//

	public static final String PLATFORM_TYPE = RPlatformType.ANDROID;

	//
	// Load data on platform startup
	//

	public void set(Activity a, String id, Paint p, Handler h, View container, ViewFlipper viewFlipper)
	{
		// Must run before any other call, because addView, setCanvas and sendMessageToHandler use
		// these fields without null checks.
		activity = a;
		activityId = id;
		paint = p;
		handler = h;
		canvasContainer = container;
		flipper = viewFlipper;
	}

	//
	// Stop application
	//

	/*
	 * Clear all marginal resources of the platform
	 */
	public void close()
	{
		// Exit current activity
		sendMessageToHandler(handlerExit, null);

		// Free reference to activity
		activity = null;
	}

	//
	// Input UI-objects
	//

	/*
	 * Add a screen to platform
	 */
	public void addView(View view)
	{
		flipper.addView(view);
	}

	/*
	 * Ask the handler to show the canvas container
	 */
	protected void setCanvas()
	{
		// The container travels in msg.obj so the handler can switch views on the thread that owns
		// them.
		sendMessageToHandler(handlerSetView, canvasContainer);
	}

	/*
	 * Send message/command to handler
	 * This function is common for sending commands to both the Text and Canvas operators
	 */
	protected void sendMessageToHandler(int what, Object obj)
	{
		// The message is only queued, so the view has not changed yet when this returns.
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	//
	// Handlers for message and commands
	//

	public static final int handlerSetView = 1;
	public static final int handlerSetTexts = 2;
	/**
	 * Message codes sent as Message.what; the receiving handler must switch on these same values.
	 */
	public static final int handlerExit = 4;
}
