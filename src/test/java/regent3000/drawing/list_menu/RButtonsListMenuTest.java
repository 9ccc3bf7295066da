/*
 * Checks RButtonsListMenu on a login-like list of four rows: two labelled fields and two
 * unlabelled buttons addressed by value. Pointer moves report false when they would leave the
 * list, values are found by label, and drawing places labels and frames whose positions the touch
 * handler then hits. The layout numbers follow from RecordingGraphics' 10 px characters and 1 px
 * frames.
 */
package regent3000.drawing.list_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import regent3000.application.RColor;
import regent3000.application.canvas.RTouchEvent;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.RecordingGraphics;

@RunWith(RobolectricTestRunner.class)
public class RButtonsListMenuTest {
    private final RecordingGraphics graphics = new RecordingGraphics();
    private final RDrawingSettings settings = graphics.settings();

    private RButtonsListMenu loginMenu() {
        // "xxxxx" measures 50, the text width each frame gets, and 1.15 sets the row step to
        // floor(16 * 1.15) = 18.
        RButtonsListMenu menu = new RButtonsListMenu("xxxxx", 1.15, new RColor(0, 0, 0),
                RecordingGraphics.frame(), RecordingGraphics.frame());
        menu.addElement("Nick", "");
        menu.addElement("Password", "");
        menu.addElement("", "Login");
        menu.addElement("", "Exit");
        return menu;
    }

    @Test
    public void pointerStopsAtTheEndsSoFocusCanLeaveTheMenu() {
        RButtonsListMenu menu = loginMenu();
        // Before setPointer(true) no row is selected, so a move fails.
        assertFalse(menu.changePointer(1));

        menu.setPointer(true);
        assertTrue(menu.changePointer(1));
        assertEquals("Password", menu.getCurrentLabel());
        // Going back 2 from row 1 would pass row 0, so it is refused; going forward 2 reaches the
        // last row, Exit.
        assertFalse(menu.changePointer(-2));
        assertTrue(menu.changePointer(2));
        assertEquals("", menu.getCurrentLabel());
        assertEquals("Exit", menu.getCurrentValue());
        assertFalse(menu.changePointer(1));

        // setPointer(false) leaves Exit as the current value; only removePointer empties it.
        menu.setPointer(false);
        assertEquals("Exit", menu.getCurrentValue());
        menu.removePointer();
        assertEquals("", menu.getCurrentValue());
    }

    @Test
    public void valuesAreFoundByLabelAndEditedAtThePointer() {
        RButtonsListMenu menu = loginMenu();
        menu.setValue("Nick", "bob");
        // An unknown label is ignored and reads back as "".
        menu.setValue("Referrer", "x");
        assertEquals("bob", menu.getValue("Nick"));
        assertEquals("", menu.getValue("Referrer"));

        menu.setPointer(true);
        menu.changePointer(1);
        // setCurrentValue edits only the row under the pointer, so Nick keeps "bob".
        menu.setCurrentValue("***");
        assertEquals("***", menu.getValue("Password"));
        assertEquals("bob", menu.getValue("Nick"));
    }

    @Test
    public void drawsLabelledFramesInOneColumnAndHitsRowsByTouch() {
        RButtonsListMenu menu = loginMenu();
        menu.setValue("Nick", "bob");
        menu.draw(graphics, settings, 30);

        // Labels take 80 + space 10; frames are 50 + 2 * 4 by 14 inside a 1 px border, so 60x16,
        // and rows floor(16 * 1.15) = 18 apart. Together centred: x 45, frames at x 135.
        assertTrue(graphics.log.contains("Nick@45,31"));
        // "bob" is 30 wide and centred in the 50 px text area starting at 135 + 1 + 4 = 140, so it
        // lands at 150; "Login" fills it and starts at 140, on row 2 at y 30 + 36 + 1.
        assertTrue(graphics.log.contains("bob@150,31"));
        assertTrue(graphics.log.contains("Login@140,67"));

        // x 45 is the label column's left edge and y 66 the top of row 2.
        assertTrue(menu.touchHandler(new RTouchEvent(45, 30 + 36)));
        assertEquals("Login", menu.getCurrentValue());
        // x 194 is the last pixel of the frame at 135 + 60, and y 63 is the last pixel of row 1's
        // 16 px frame.
        assertTrue(menu.touchHandler(new RTouchEvent(194, 30 + 18 + 15)));
        assertEquals("Password", menu.getCurrentLabel());
        // The gap under a frame and the space right of it hit nothing.
        assertFalse(menu.touchHandler(new RTouchEvent(100, 30 + 17)));
        assertFalse(menu.touchHandler(new RTouchEvent(195, 31)));
        assertEquals("Password", menu.getCurrentLabel());
    }
}
