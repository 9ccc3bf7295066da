/*
 * Checks how RElementsDrawer measures and draws an RElementsList through RecordingGraphics, where
 * each character is 10 wide. getSize(limit) gives the widest row and the row count, and a limit of
 * 0 keeps everything on one row. Drawing is checked by the strings and colours logged.
 */
package regent3000.drawing.element;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import regent3000.application.RColor;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.RecordingGraphics;
import regent3000.drawing.component.RElementsList;

@RunWith(RobolectricTestRunner.class)
public class RElementsDrawerTest {
    private final RecordingGraphics graphics = new RecordingGraphics();
    private final RDrawingSettings settings = graphics.settings();

    private RElementsDrawer drawer(RElementsList list) {
        return new RElementsDrawer(list.get(), graphics, settings);
    }

    @Test
    public void wrapsBetweenWordsDroppingPaddingAtTheWrap() {
        RElementsList list = new RElementsList();
        list.addString("aaaa bbb cc"); // 40, space 10, 30, space 10, 20

        RElementsDrawer drawer = drawer(list);
        // Without a limit the whole line is 40 + 10 + 30 + 10 + 20 = 110 on one row; at 80, "aaaa
        // bbb" fills a row exactly and "cc" goes to the next.
        assertSize(110, 1, drawer.getSize(0));
        assertSize(80, 2, drawer.getSize(80));

        // The space after "bbb" falls at the wrap, so "cc" starts its row at x 0.
        assertEquals(140, drawer.drawFixedWidth(5, 100, 80, 20));
        // "bbb" starts at 5 + 40 + 10 = 55, and the return value 140 is 100 plus two rows of 20.
        assertEquals(Arrays.asList("aaaa@5,100", "bbb@55,100", "cc@5,120"), graphics.log);
    }

    @Test
    public void countsRowsOfNewLinesLongWordsAndEmptyLists() {
        // An empty list is 0 wide but still counts one row.
        assertSize(0, 1, drawer(new RElementsList()).getSize(100));

        RElementsList list = new RElementsList();
        list.addString("a");
        list.addNewLine();
        list.addString("b");
        list.addNewLine();
        // A trailing new line leaves an empty last row.
        assertSize(10, 3, drawer(list).getSize(100));

        list = new RElementsList();
        // The middle word is 120 wide, so the widest row is 120 although the limit is 50.
        list.addString("a bbbbbbbbbbbb c");
        // A word wider than the limit takes a row of its own.
        assertSize(120, 3, drawer(list).getSize(50));
    }

    @Test
    public void rowDrawingKeepsEarlierColoursAndCutsToTheWindow() {
        RElementsList list = new RElementsList();
        list.addColor(new RColor(255, 0, 0));
        list.addString("aa");
        list.addNewLine();
        list.addString("bb");
        // Only row 1 is drawn, at 7,30, yet the red set before row 0 is applied first.
        drawer(list).drawFixedWidthRow(1, 100, 7, 30);
        assertEquals(Arrays.asList("#255,0,0", "bb@7,30"), graphics.log);

        graphics.log.clear();
        list = new RElementsList();
        list.addString("aaaa bbb cc"); // at 0, 50 and 90
        // With 45 as the offset and 30 as the width, "bbb" at 50 lands at 5; "aaaa" ends at 40 and
        // "cc" starts at 90, both outside 45 to 75, so neither is drawn.
        drawer(list).drawScrollableRow(0, 45, 30, 0, 0);
        assertEquals(Arrays.asList("bbb@5,0"), graphics.log);
    }

    /**
     * The assert messages name the field that differs.
     */
    private static void assertSize(int maxWidth, int rowsCount, RElementsDrawerSize size) {
        assertEquals("maxWidth", maxWidth, size.maxWidth);
        assertEquals("rowsCount", rowsCount, size.rowsCount);
    }
}
