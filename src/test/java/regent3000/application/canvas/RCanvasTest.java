/*
 * Checks how RCanvas turns input given to RCanvasView into tap, drag and key events, with a fresh
 * view and canvas built before each test. Input that arrives too soon after the last accepted
 * input is dropped, so the tests set view.lastInputTime to 0 before each input they expect to be
 * taken. The touch helper builds a MotionEvent at a point, passes it to the view's onTouchEvent
 * and recycles it.
 */
package regent3000.application.canvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import regent3000.application.RApplication;
import regent3000.application.RCanvasView;

@RunWith(RobolectricTestRunner.class)
public class RCanvasTest {
    private RCanvasView view;
    private RCanvas canvas;

    @Before
    public void setUp() {
        view = new RCanvasView(RuntimeEnvironment.getApplication(), null);
        canvas = new RCanvas(new RApplication(), new RCanvasConfig(300, 10));
        canvas.setCanvasView(view);
        // Loads MotionEvent before the timed part, so the first tap lands within the delay.
        MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0).recycle();
    }

    @Test
    public void tapIsTakenOnlyAfterClicksDelayAndWithoutDrag() {
        // Right after show the delay has not yet passed, so this tap is dropped and no touch event
        // is queued.
        canvas.show();
        touch(MotionEvent.ACTION_DOWN, 50, 60);
        touch(MotionEvent.ACTION_UP, 50, 60);
        assertNull(canvas.getTouchEvent());

        // Setting lastInputTime to 0 makes the delay look long past, so the next tap is taken at
        // its own coordinates.
        view.lastInputTime = 0;
        touch(MotionEvent.ACTION_DOWN, 50, 60);
        touch(MotionEvent.ACTION_UP, 50, 60);
        RTouchEvent tap = canvas.getTouchEvent();
        assertEquals(50, tap.x);
        assertEquals(60, tap.y);
        // flushInput drops the queued tap, so a second read finds nothing.
        canvas.flushInput();
        assertNull(canvas.getTouchEvent());

        // The first move only records the start; a shift of 10 reaches maxTouchClickShift.
        view.lastInputTime = 0;
        touch(MotionEvent.ACTION_DOWN, 20, 20);
        touch(MotionEvent.ACTION_MOVE, 20, 20);
        touch(MotionEvent.ACTION_MOVE, 30, 25);
        // x is the current position, while xChange 10 and yChange 5 are measured from the start
        // 20,20 recorded by the first move to 30,25.
        RDragEvent drag = canvas.getDragEvent();
        assertEquals(30, drag.x);
        assertEquals(10, drag.xChange);
        assertEquals(5, drag.yChange);
        // The touch has moved as far as the click shift limit, so lifting it gives no tap.
        touch(MotionEvent.ACTION_UP, 30, 25);
        assertNull(canvas.getTouchEvent());
    }

    @Test
    public void keysMapToRKeysAfterClicksDelay() {
        // KEYCODE_MENU maps to CONFIRM.
        view.lastInputTime = 0;
        canvas.keyPressed(KeyEvent.KEYCODE_MENU);
        assertEquals(RKey.CONFIRM, canvas.getKeyEvent().key);

        // Too soon after the last press.
        canvas.flushInput();
        canvas.keyPressed(KeyEvent.KEYCODE_DPAD_CENTER);
        assertNull(canvas.getKeyEvent());

        // An unmapped key gives no event but still restarts the timer.
        view.lastInputTime = 0;
        canvas.keyPressed(KeyEvent.KEYCODE_A);
        assertNull(canvas.getKeyEvent());
        // The unmapped key restarted the delay, so back pressed right after it is dropped as well.
        canvas.backPressed();
        assertNull(canvas.getKeyEvent());

        view.lastInputTime = 0;
        canvas.keyPressed(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(RKey.LEFT, canvas.getKeyEvent().key);
        view.lastInputTime = 0;
        // Once the delay is reset, back maps to CANCEL.
        canvas.backPressed();
        assertEquals(RKey.CANCEL, canvas.getKeyEvent().key);
    }

    /**
     * Coordinates are passed as whole pixels, and the event is recycled once the view has handled
     * it.
     */
    private void touch(int action, int x, int y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }
}
