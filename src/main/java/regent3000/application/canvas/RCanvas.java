/*
 * Connects an Android canvas view to polled game input and to drawing. Key presses are mapped to
 * RKey values and held in one slot, while touch and drag values are read from fields of the
 * current RCanvasView. Each getter wraps what is there in a new event, or returns null, until
 * flushInput clears it. Keys are debounced against the view's lastInputTime using clicksDelay
 * milliseconds. Drawing locks the view's surface and hands an RCanvasGraphics bound to it to an
 * RCanvasDrawable, but only while the surface exists and no text form is shown.
 */
package regent3000.application.canvas;

import android.graphics.Canvas;
import android.view.KeyEvent;

import java.util.HashMap;

import regent3000.application.RApplication;
import regent3000.application.RCanvasView;
import regent3000.application.RTextForm;
import regent3000.core.RTimeHelper;

public class RCanvas {

    /**
     * Only these Android keys produce input; keyPressed ignores all others.
     */
    private static final HashMap<Integer, Short> KEY_CODE_TO_MY_KEY = new HashMap<Integer, Short>();
    static {
        KEY_CODE_TO_MY_KEY.put(KeyEvent.KEYCODE_DPAD_CENTER, RKey.FIRE);
        KEY_CODE_TO_MY_KEY.put(KeyEvent.KEYCODE_DPAD_UP, RKey.UP);
        KEY_CODE_TO_MY_KEY.put(KeyEvent.KEYCODE_DPAD_RIGHT, RKey.RIGHT);
        KEY_CODE_TO_MY_KEY.put(KeyEvent.KEYCODE_DPAD_DOWN, RKey.DOWN);
        KEY_CODE_TO_MY_KEY.put(KeyEvent.KEYCODE_DPAD_LEFT, RKey.LEFT);
        KEY_CODE_TO_MY_KEY.put(KeyEvent.KEYCODE_BACK, RKey.CANCEL);
        KEY_CODE_TO_MY_KEY.put(KeyEvent.KEYCODE_MENU, RKey.CONFIRM);
    }

    /**
     * -1 means no key; otherwise it holds an RKey value, kept until flushInput.
     */
    private int keyPressedViewed = -1;

    private RCanvasView canvasView;
    private final RCanvasGraphics myGraphics;

    /**
     * False while a text form is shown, which stops myDraw from drawing.
     */
    private boolean isDrawingCanvas;
    private RTextForm currentForm;

    private int clicksDelay;
    private final int maxTouchClickShift;

    public RCanvas(RApplication application, RCanvasConfig config) {
        isDrawingCanvas = true;

        clicksDelay = config.defaultClicksDelay;
        maxTouchClickShift = config.maxTouchClickShift;

        myGraphics = new RCanvasGraphics(application);
    }

    /**
     * Must be called before any method that reads canvasView. When a form was showing, it is set
     * again so RTextForm.set can build it for the current activity.
     */
    public void setCanvasView(RCanvasView canvasView) {
        this.canvasView = canvasView;
        canvasView.configure(clicksDelay, maxTouchClickShift);

        if(!isDrawingCanvas)
            setForm(currentForm);
    }

    public void show() {
        // Starting the input window now means keys pressed within clicksDelay of showing are
        // ignored.
        canvasView.lastInputTime = RTimeHelper.getCurrentTimeMs();
    }

    public void pauseOrResume(boolean state) {
    }

    /**
     * Keys and the view's taps both take the new value.
     */
    public void setClicksDelay(int newDelay) {
        clicksDelay = newDelay;
        canvasView.configure(clicksDelay, maxTouchClickShift);
    }

    public int getWidth() {
        return canvasView.getWidth();
    }

    public int getHeight() {
        return canvasView.getHeight();
    }

    public RKeyboardEvent getKeyEvent() {
        if(keyPressedViewed >= 0)
            return new RKeyboardEvent(keyPressedViewed);
        return null;
    }

    public RTouchEvent getTouchEvent() {
        // A touch counts only when a coordinate is nonzero, so flushInput's zeroing marks it as
        // consumed.
        if(canvasView.xTouchViewed != 0 || canvasView.yTouchViewed != 0)
            return new RTouchEvent(canvasView.xTouchViewed, canvasView.yTouchViewed);
        return null;
    }

    public RDragEvent getDragEvent() {
        if(canvasView.xDragChange != 0 || canvasView.yDragChange != 0)
            return new RDragEvent(canvasView.xDrag, canvasView.yDrag, canvasView.xDragChange, canvasView.yDragChange);
        return null;
    }

    public void flushInput() {
        keyPressedViewed = -1;
        canvasView.xTouchViewed = 0;
        canvasView.yTouchViewed = 0;
        canvasView.xDragChange = 0;
        canvasView.yDragChange = 0;
    }

    /**
     * form must not be null; set() posts the build to the UI thread, and drawing stops at once.
     */
    public void setForm(RTextForm form) {
        currentForm = form;
        currentForm.set();
        isDrawingCanvas = false;
    }

    public void hideCurrentForm() {
        // Saves the typed text before drawing resumes so the form's getters see it; needs a form
        // set earlier.
        currentForm.refreshFieldTexts();
        isDrawingCanvas = true;
    }

    public void myDraw(RCanvasDrawable drawable) {
        if(canvasView.surfaceIsCreated && isDrawingCanvas) {
            Canvas c = null;
            try {
                // lockCanvas can return null, which doDraw ignores; the finally block posts a
                // locked canvas even if draw throws.
                c = canvasView.holder.lockCanvas(null);
                doDraw(c, drawable);
            } finally {
                if (c != null) {
                    canvasView.holder.unlockCanvasAndPost(c);
                }
            }
        }
    }

    public void keyPressed(int keyCode) {
        long currentTimeMs = RTimeHelper.getCurrentTimeMs();

        // With clicksDelay 200 and lastInputTime 1000, a press at 1150 is dropped and leaves the
        // time unchanged, while one at 1200 is taken. A taken press resets the time even when its
        // key is not mapped.
        if (currentTimeMs - canvasView.lastInputTime >= clicksDelay) {
            canvasView.lastInputTime = currentTimeMs;

            if (KEY_CODE_TO_MY_KEY.containsKey(keyCode)) {
                keyPressedViewed = KEY_CODE_TO_MY_KEY.get(keyCode);
            }
        }
    }

    public void backPressed() {
        long currentTimeMs = RTimeHelper.getCurrentTimeMs();

        if (currentTimeMs - canvasView.lastInputTime >= clicksDelay) {
            canvasView.lastInputTime = currentTimeMs;
            // Back maps to CANCEL directly, with the same debounce.
            keyPressedViewed = RKey.CANCEL;
        }
    }

    private void doDraw(Canvas c, RCanvasDrawable drawable) {
        if (c == null) {
            return;
        }

        myGraphics.setGraphics(c);
        drawable.draw(myGraphics);
    }
}
