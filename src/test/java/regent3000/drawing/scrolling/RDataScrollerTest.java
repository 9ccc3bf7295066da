package regent3000.drawing.scrolling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import regent3000.application.RColor;
import regent3000.application.RImage;
import regent3000.application.canvas.RDragEvent;
import regent3000.application.canvas.RTouchEvent;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.RRectangle;
import regent3000.drawing.RecordingGraphics;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RStringComponent;
import regent3000.drawing.component.text.RTextComponent;

@RunWith(RobolectricTestRunner.class)
public class RDataScrollerTest {
    private final RecordingGraphics graphics = new RecordingGraphics();
    private final RDrawingSettings settings = graphics.settings();
    // Scrollbar 5 thick, so the rows get 100 x 60: three rows of 20.
    private final RRectangle rectangle = new RRectangle(0, 100, 105, 60);
    private final RDataScroller scroller = new RDataScroller(
            new RScrollbar(new RScrollbarConfig(new RColor(0, 0, 0), 0.5)), new RImage("none", 0), 3.0);

    private void draw(boolean allowHorizontalScrolling) {
        graphics.log.clear();
        scroller.draw(graphics, settings, rectangle, allowHorizontalScrolling);
    }

    @Test
    public void selectionFollowsTheShiftByWholeRows() {
        // Cursor column 1 + padding 4, so text starts at 5; the second component wraps at 100 into
        // two rows. Rows: one, aaaa bbbb, cccc, two, three, four.
        scroller.set(new RDrawableComponent[] {new RStringComponent("one"),
                new RTextComponent("aaaa bbbb cccc"), new RStringComponent("two"),
                new RStringComponent("three"), new RStringComponent("four")}, true, true);
        draw(false);
        assertTrue(graphics.log.contains("bbbb@55,120"));
        assertTrue(graphics.log.contains("cccc@0,140"));
        assertFalse(graphics.log.contains("two@5,160"));

        scroller.changePointer(1);
        assertEquals(1, scroller.getSelectedComponentIndex());
        // The second row of component 1 is skipped: the next component starting a row is 2.
        scroller.changePointer(1);
        assertEquals(2, scroller.getSelectedComponentIndex());

        draw(false);
        assertTrue(graphics.log.contains("cccc@0,100"));
        assertTrue(graphics.log.contains("two@5,120"));
        assertTrue(graphics.log.contains("three@5,140"));
        assertFalse(graphics.log.contains("four@5,160"));

        assertTrue(scroller.handleTouchEvent(new RTouchEvent(50, 145)));
        assertEquals(3, scroller.getSelectedComponentIndex());
        assertTrue(scroller.handleTouchEvent(new RTouchEvent(50, 100)));
        assertEquals(1, scroller.getSelectedComponentIndex());
        assertFalse(scroller.handleTouchEvent(new RTouchEvent(50, 99)));

        scroller.setToBorder(false);
        assertEquals(4, scroller.getSelectedComponentIndex());
        scroller.setToBorder(true);
        scroller.changePointer(-1);
        assertEquals(0, scroller.getSelectedComponentIndex());

        // The fast strip (x 90 to 104) scrolls by content over view height, 120 / 60.
        assertTrue(scroller.handleDragEvent(new RDragEvent(95, 130, 0, 10)));
        assertEquals(1, scroller.getSelectedComponentIndex());
        assertTrue(scroller.handleDragEvent(new RDragEvent(50, 130, 0, -30)));
        assertEquals(2, scroller.getSelectedComponentIndex());

        // A shorter list set without clearing the position keeps the selection within it.
        scroller.setToBorder(false);
        scroller.set(new RDrawableComponent[] {new RStringComponent("one"), new RStringComponent("two")}, true, false);
        assertEquals(1, scroller.getSelectedComponentIndex());
    }

    @Test
    public void horizontalShiftStaysWithinTheWidestRow() {
        scroller.set(new RDrawableComponent[] {new RStringComponent("aaaaaaaaaaaaaaaaaaaa")}, false, true);
        draw(true);

        // 200 wide in a 100 wide view: half a view per move, never past 100.
        assertTrue(scroller.moveRight());
        draw(true);
        assertTrue(graphics.log.contains("aaaaaaaaaaaaaaaaaaaa@-50,100"));
        assertTrue(scroller.moveRight());
        assertFalse(scroller.moveRight());
        assertTrue(scroller.moveLeft());

        assertTrue(scroller.handleDragEvent(new RDragEvent(50, 120, -80, 0)));
        draw(true);
        assertTrue(graphics.log.contains("aaaaaaaaaaaaaaaaaaaa@-100,100"));
        // A drag pushing against the edge is left to the caller.
        assertFalse(scroller.handleDragEvent(new RDragEvent(50, 120, -10, 0)));
    }
}
