/*
 * Checks RLightbox's info and confirmation boxes: how an info box is laid out and closed by touch
 * or key, and the bottom buttons state the lightbox exposes. showButtons loads that state into an
 * RBottomButtons and draws it, so button touches and keys reach the lightbox as a user's would.
 * confirmations counts runs of a confirmation action, and the layout numbers follow from
 * RecordingGraphics' 240x300 settings and 1 px frames.
 */
package regent3000.drawing.lightbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import regent3000.application.RColor;
import regent3000.application.RImage;
import regent3000.application.canvas.RKeyboardEvent;
import regent3000.application.canvas.RTouchEvent;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.RecordingGraphics;
import regent3000.drawing.button.RBottomButtons;
import regent3000.drawing.button.RBottomButtonsConfig;

@RunWith(RobolectricTestRunner.class)
public class RLightboxTest {
    private final RecordingGraphics graphics = new RecordingGraphics();
    private final RDrawingSettings settings = graphics.settings();
    private final RLightbox lightbox = new RLightbox(new RLightboxConfig(RecordingGraphics.frame(),
            new RImage("none", 0), "OK", "Yes", "No", 0.5));
    private final RBottomButtons buttons = new RBottomButtons(
            new RBottomButtonsConfig(RecordingGraphics.frame(), new RColor(0, 0, 0), 1.4));
    private int confirmations = 0;

    /**
     * Called again after each change to the lightbox so the buttons match its current state before
     * they take input.
     */
    private void showButtons() {
        buttons.setState(lightbox.getBottomButtonsState());
        buttons.draw(graphics, settings);
    }

    @Test
    public void infoBoxWrapsToItsShareOfTheWidthAndClosesOnTouchInside() {
        lightbox.setInfo("aaaa bbbb cccc");
        lightbox.draw(graphics, settings);

        // Wraps at 240 * 0.5 = 120: rows of 100 and 40, so a 102x42 box at 69,129, centred in
        // height 300.
        assertTrue(graphics.log.contains("bbbb@120,130"));
        assertTrue(graphics.log.contains("cccc@70,150"));
        // x 171 is one past the box's right edge, 69 + 102, and y 128 is one above its top, so
        // both miss and the box stays open; 170,170 is its last pixel and closes it.
        lightbox.handleTouchEvent(new RTouchEvent(171, 150));
        lightbox.handleTouchEvent(new RTouchEvent(69, 128));
        assertTrue(lightbox.isActive());
        lightbox.handleTouchEvent(new RTouchEvent(170, 170));
        assertFalse(lightbox.isActive());

        lightbox.setInfo("text");
        // Key code 0 closes an info box, though the confirmation test shows the same key leaves a
        // confirmation open.
        lightbox.handleKeyboardEvent(new RKeyboardEvent(0));
        assertFalse(lightbox.isActive());
    }

    @Test
    public void infoBoxHasOnlyTheOkButton() {
        lightbox.setInfo("text");
        showButtons();

        // "OK" is 20 + 2 * 4 wide in a 1 px border at the bottom left: 30x16, hit area 22 high.
        assertFalse(buttons.tryHandleKeyboardEvent(new RKeyboardEvent(10)));
        assertFalse(buttons.tryHandleTouchEvent(new RTouchEvent(30, 310)));
        assertTrue(lightbox.isActive());
        assertTrue(buttons.tryHandleTouchEvent(new RTouchEvent(29, 320 - 22)));
        assertFalse(lightbox.isActive());
    }

    @Test
    public void confirmationRunsItsActionOnlyOnConfirm() {
        lightbox.setConfirmation("Delete", () -> confirmations++);
        lightbox.draw(graphics, settings);
        // Neither key 0 nor a touch in the middle of the box closes a confirmation.
        lightbox.handleKeyboardEvent(new RKeyboardEvent(0));
        lightbox.handleTouchEvent(new RTouchEvent(120, 150));
        assertTrue(lightbox.isActive());

        showButtons();
        // Key 10 closes the box without running the action; key 9 below runs it.
        assertTrue(buttons.tryHandleKeyboardEvent(new RKeyboardEvent(10)));
        assertFalse(lightbox.isActive());
        assertEquals(0, confirmations);

        // The box is closed before the action runs, so the action may open the next one.
        lightbox.setConfirmation("Delete", () -> lightbox.setInfo("Deleted"));
        showButtons();
        assertTrue(buttons.tryHandleKeyboardEvent(new RKeyboardEvent(9)));
        assertTrue(lightbox.isActive());
        // The action opened an info box, so the buttons now show only OK on the left.
        assertEquals("OK", lightbox.getBottomButtonsState().leftButtonState.text);

        lightbox.setConfirmation("Delete", () -> confirmations++);
        // Button 2 closes without the action, while button 1 runs it once, leaving the count at 1.
        lightbox.handleClickedBottomButton((short) 2);
        lightbox.setConfirmation("Delete", () -> confirmations++);
        lightbox.handleClickedBottomButton((short) 1);
        assertFalse(lightbox.isActive());
        assertEquals(1, confirmations);
    }
}
