package wte.quests;

import regent3000.drawing.component.RStringComponent;

import wte.items.ItemParser;
import wte.scrolls.ScrollParser;
import wte.server_connection.ResponseData;

/**
 * Reads one quest record and moves the shared response forward.
 */
public class QuestParser {
	
	/**
	 * Layout: int id, available flag byte, int cancel value (gold), unsigned byte reward type,
	 * int reward value, unsigned short required count, unsigned byte object type, then the object:
	 * an item record (type 1), a scroll record (type 2) or a string telling what to do (type 3).
	 */
	public static Quest parse(ResponseData responseData) {
		Quest quest = new Quest();
		quest.id = responseData.getInt();
		quest.isAvailable = responseData.getBoolean();
		quest.cancelValue = responseData.getInt();
		quest.rewardType = responseData.getUnsignedByte();
		quest.rewardValue = responseData.getInt();
		quest.requiredCount = responseData.getUnsignedShort();
		quest.objectType = responseData.getUnsignedByte();
		if (quest.objectType == 1) {
			quest.object = ItemParser.parse(responseData);
		} else if (quest.objectType == 2) {
			quest.object = ScrollParser.parse(responseData);
		} else {
			quest.object = new RStringComponent(responseData.getString());
		}
		return quest;
	}
	
}
