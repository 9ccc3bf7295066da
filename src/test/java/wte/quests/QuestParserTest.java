/*
 * Checks that QuestParser.parse reads exactly one quest record per call from a shared
 * ResponseData. Three calls in a row consume the three records and leave nothing unread. Each
 * record carries its own object type, which decides what object the parser builds.
 */
package wte.quests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import regent3000.drawing.component.RStringComponent;

import wte.items.Item;
import wte.scrolls.Scroll;
import wte.server_connection.ResponseData;
import wte.server_connection.ResponseDataWriter;

public class QuestParserTest {

    @Test
    public void everyObjectTypeGetsAnObject() {
        // Each record holds an int, an availability byte, an int cancel value, a byte reward type,
        // an int reward value, a short required count and a byte object type. Then comes the
        // type's payload: item fields for 1, scroll fields for 2, a name for 3.
        ResponseData data = new ResponseDataWriter()
                .i(1).b(1).i(20).b(1).i(300).s(2).b(1).i(50).b(4).b(2).b(1).b(6).b(0).b(0).b(1).b(0).b(0)
                .i(2).b(0).i(30).b(2).i(5).s(1).b(2).i(0).b(3).s(4).i(7200)
                .i(3).b(1).i(40).b(4).i(10).s(5).b(3).t("Убить мобов")
                .toResponseData();

        Quest itemQuest = QuestParser.parse(data);
        Quest scrollQuest = QuestParser.parse(data);
        Quest taskQuest = QuestParser.parse(data);
        // No data left over proves each parse consumed exactly its own record. One byte too many
        // or too few would shift every later field.
        assertFalse(data.hasMoreData());

        assertTrue(itemQuest.isAvailable);
        assertEquals(20, itemQuest.cancelValue);
        assertEquals(1, itemQuest.rewardType);
        assertEquals(300, itemQuest.rewardValue);
        assertEquals(2, itemQuest.requiredCount);
        // The object's class follows objectType: 1 gives an Item, 2 a Scroll, 3 an
        // RStringComponent.
        assertEquals(4, ((Item) itemQuest.object).typeId);
        assertFalse(scrollQuest.isAvailable);
        assertEquals(2, scrollQuest.objectType);
        assertEquals(4, ((Scroll) scrollQuest.object).power);
        assertEquals(3, taskQuest.objectType);
        assertEquals(5, taskQuest.requiredCount);
        assertEquals("Убить мобов", ((RStringComponent) taskQuest.object).getName());
    }
}
