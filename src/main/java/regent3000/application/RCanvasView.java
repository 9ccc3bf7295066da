package regent3000.application;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import regent3000.core.RTimeHelper;

/**
 * Keeps touch input in public fields that other code polls; a tap is stored only when it passes
 * the delay and shift checks.
 */
public class RCanvasView extends SurfaceView implements SurfaceHolder.Callback
{
	private int clicksDelay;
	private int maxTouchClickShift;

	////////////////////////////////////////////////////////////////
	// UI-related properties
	////////////////////////////////////////////////////////////////

	public SurfaceHolder holder;
	public boolean surfaceIsCreated = false;

	public int xTouchViewed = 0;
	public int yTouchViewed = 0;
	public long lastInputTime;

	public int xDrag = 0;
	public int yDrag = 0;
	public int xDragChange = 0;
	public int yDragChange = 0;

	private int xDragMove = 0;
	private int yDragMove = 0;

	public RCanvasView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		getHolder().addCallback(this); // start listening for callbacks to SurfaceHolder
		this.holder = getHolder();
	}

	/**
	 * Until this is called maxTouchClickShift is 0, and abs(move) < 0 never holds, so no tap is
	 * accepted.
	 */
	public void configure(int clicksDelay, int maxTouchClickShift)
	{
		this.clicksDelay = clicksDelay;
		this.maxTouchClickShift = maxTouchClickShift;
	}

	/*
	 * Reads touch/pen screen events. Saves time for catched events.
	 */

    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
    	int xTouch = (int)e.getX();
    	int yTouch = (int)e.getY();
    	int eventType = e.getActionMasked();

    	switch (eventType)
    	{
    		case MotionEvent.ACTION_DOWN:
    			{
    				xDragMove = 0;
    				yDragMove = 0;

    				break;
    			}

    		case MotionEvent.ACTION_UP:
    		case MotionEvent.ACTION_OUTSIDE:
    		case MotionEvent.ACTION_CANCEL:
    			{
    			    long currentTime = RTimeHelper.getCurrentTimeMs();

    			    // Avoid double-clicks of low severity

    			    // Check that the click is not register too soon just after previous click (event rejected in this case)
    			    // Check that there is not a drag movement over viewable space (cancel possible "drag jerks" here)

    			    if (currentTime - lastInputTime >= clicksDelay && Math.abs(xDragMove) < maxTouchClickShift && Math.abs(yDragMove) < maxTouchClickShift)
    			    {
    			        // Example: with clicksDelay 300 and the last tap at 1000 ms, a release at
    			        // 1200 ms is dropped and one at 1300 ms is kept.
    			        xTouchViewed = xTouch;
    			        yTouchViewed = yTouch;
    			        lastInputTime = currentTime;
    			    }

    				xDrag = 0;
    				yDrag = 0;

    				xDragMove = 0;
    				yDragMove = 0;

    				break;
    			}

    		case MotionEvent.ACTION_MOVE:
    			{
    				// After a release xDrag and yDrag are 0, so the first move only records the
    				// start point; a touch exactly at (0, 0) is treated the same way.
    				if (xDrag != 0 || yDrag != 0)
    				{
    					// xDragChange is not reset in this class and keeps growing across
    					// gestures, while xDragMove is cleared per gesture.
    					xDragChange += xTouch - xDrag;
    					yDragChange += yTouch - yDrag;

    					xDragMove += xTouch - xDrag;
    					yDragMove += yTouch - yDrag;
    				}

    				xDrag = xTouch;
    				yDrag = yTouch;

    				break;
    			}

    		default:
    			{
    				break;
    			}
    	}

        // Returning true keeps the rest of the gesture coming after ACTION_DOWN.
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
    	// Set once and not cleared here, since surfaceDestroyed does nothing.
    	surfaceIsCreated = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    	// Nothing to do
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
    	// Nothing to do
    }
}
