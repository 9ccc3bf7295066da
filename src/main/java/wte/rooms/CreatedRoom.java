package wte.rooms;

import regent3000.application.RGraphics;
import regent3000.core.RList;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

import wte.common.Images;

/**
 * A room created by a player. The user names are not part of the record: they are set from the
 * room info reply, so a room taken from a list page holds no users.
 */
public class CreatedRoom extends RDrawableComponent {
	
	public int id;
	public String roomName;
	public String creatorName;
	public int usersMaxCount;
	public int altarLevel;
	public String creationTimeStr;
	
	private final RList users = new RList();
	
	@Override
	public void addElements(RElementsList list, RGraphics g, RDrawingSettings s) {
		// For example "A (B) 2/4", then the required level.
		list.addString(roomName);
		list.addSpacePadding();
		list.addString("(" + creatorName + ")");
		list.addSpacePadding();
		list.addString(getCurrentUsersCount() + "/" + usersMaxCount);
		list.addSpacePadding();
		list.addInt(altarLevel);
		list.addRowCenterImage(Images.level);
	}
	
	/**
	 * Replaces all users with the given names, in their order.
	 */
	public void setUsers(String[] names) {
		users.clear();
		for (int i = 0; i < names.length; i++) {
			users.add(names[i]);
		}
	}
	
	public void addUser(String name) {
		users.add(name);
	}
	
	/**
	 * Removes the first user with that name. An unknown name changes nothing.
	 */
	public void deleteUser(String name) {
		for (int i = 0; i < users.size(); i++) {
			if (name.equals(users.get(i))) {
				users.removeAt(i);
				return;
			}
		}
	}
	
	public int getCurrentUsersCount() {
		return users.size();
	}
	
	public String getUser(int index) {
		return (String) users.get(index);
	}
	
	public boolean hasUser(String name) {
		for (int i = 0; i < users.size(); i++) {
			if (name.equals(users.get(i))) {
				return true;
			}
		}
		return false;
	}
	
}
