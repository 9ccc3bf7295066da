package regent3000.drawing.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import regent3000.application.RColor;
import regent3000.application.RImage;
import regent3000.application.canvas.RTouchEvent;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.RecordingGraphics;

@RunWith(RobolectricTestRunner.class)
public class RMenuTest {
    private final RecordingGraphics graphics = new RecordingGraphics();
    private final RDrawingSettings settings = graphics.settings();

    private RMenu menu(RImage defaultItemImage) {
        return new RMenu(new RMenuConfig(RecordingGraphics.frame(), 4, 3, 2, 3, 0.25, new RColor(1, 1, 1),
                new RColor(2, 2, 2), new RImage("none", 0), defaultItemImage));
    }

    @Test
    public void textMenuChoosesByKeyAndByTouch() {
        RMenu menu = menu(null);
        menu.setMenuList(new String[] {"Map", "Units", "Clan", "Mail", "Exit", "Help"});
        menu.draw(graphics, settings, false, false);

        // Cut to 4 items; moving back from the first wraps to the last.
        menu.changePointer(-1);
        assertEquals("Mail", menu.getCurrentName());
        menu.changePointer(2);
        assertEquals(1, menu.getCurrentPointer());

        // Inner 69x82 (widest 50, cursor 1, space 10; 4 rows of 20 less 6; padding 4 around) in
        // a 1 px frame at 84,118, so rows of 20 start at x 89, y 123.
        assertTrue(menu.handleTouchEvent(new RTouchEvent(90, 123 + 40)));
        assertEquals("Clan", menu.getCurrentName());
        assertFalse(menu.handleTouchEvent(new RTouchEvent(90, 122)));
        assertFalse(menu.handleTouchEvent(new RTouchEvent(89 + 69, 130)));
        assertEquals("Clan", menu.getCurrentName());

        // A new list resets the pointer on draw unless the caller is about to move it.
        menu.setMenuList(new String[] {"A", "B", "C"});
        menu.draw(graphics, settings, true, false);
        assertEquals(2, menu.getCurrentPointer());
        menu.setMenuList(new String[] {"A", "B", "C"});
        menu.draw(graphics, settings, false, false);
        assertEquals(0, menu.getCurrentPointer());
    }

    @Test
    public void imageMenuWrapsCaptionsAndHitsOnlyTheItemArea() {
        RImage image = new RImage("none", 0) {
            @Override
            public int getWidth() {
                return 40;
            }

            @Override
            public int getHeight() {
                return 40;
            }
        };
        RMenu menu = menu(image);
        menu.setMenuList(new String[] {"Map", "Buy more good units", "Clan", "Exit"});
        menu.draw(graphics, settings, false, false);

        // Captions wrap at floor(40 * 1.5) - 8 = 52, and the third line takes the rest. Columns
        // are 52, 108 and 52 wide; rows 40 + 3 * 16 and 40 + 2 * 16 high. The frame is at 9,75.
        assertTrue(graphics.log.contains("Buy@105,120"));
        assertTrue(graphics.log.contains("more@100,136"));
        assertTrue(graphics.log.contains("good units@70,152"));
        assertTrue(graphics.log.contains("Exit@20,208"));

        // "Exit" starts row 1 at 14,168: 52 wide, 56 high (image and one line) in a 72 high row.
        assertTrue(menu.handleTouchEvent(new RTouchEvent(14, 168)));
        assertEquals("Exit", menu.getCurrentName());
        assertTrue(menu.handleTouchEvent(new RTouchEvent(66, 80)));
        assertEquals(1, menu.getCurrentPointer());
        assertFalse(menu.handleTouchEvent(new RTouchEvent(20, 168 + 56)));
        assertEquals(1, menu.getCurrentPointer());
    }
}
