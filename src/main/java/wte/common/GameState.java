/*
 * Holds the signed-in player's session data shared across the client: map state, per-room unit
 * lists, resources, user flags and room information. Resource helpers map the type codes 1, 2 and
 * 3 to gold, crystals and coins of east, and room-based lookups default to the current roomId.
 */
package wte.common;

import regent3000.core.RHashMap;
import regent3000.core.RList;
import regent3000.core.RMathHelper;

import wte.map.state.LandscapeOnMap;
import wte.map.state.LoadedCoorsOnMap;
import wte.map.state.ObjectsOnMap;
import wte.map.state.PlayersOnMap;
import wte.map.state.ReborningUnitsOnMap;
import wte.map.state.UnitsOnMap;
import wte.rooms.RoomControlInfo;

public class GameState {
	public Coordinates castleCoor;

	public final UnitsOnMap unitsOnMap = new UnitsOnMap();
	public final LandscapeOnMap landscapeOnMap = new LandscapeOnMap();
	public final ObjectsOnMap objectsOnMap = new ObjectsOnMap();
	public final PlayersOnMap playersOnMap = new PlayersOnMap();
	public final LoadedCoorsOnMap loadedCoorsOnMap = new LoadedCoorsOnMap();

	public final RHashMap userUnits = new RHashMap();
	public final RList userMines = new RList();
	public final ReborningUnitsOnMap reborningUnitsOnMap = new ReborningUnitsOnMap();
	public RoomControlInfo roomControlInfo;

	public String userName;
	public String userClanName;
	public String castleName;

	public short challengeLevel;

	public short[] buildings;

	public int notifications;
	public int mana;
	public int manaBackup;
	public int gold;
	public int crystals;
	public int aliveUnitsMaxCount;
	public int maxBarracksUnits;
	public int itemParticlesCount;
	public int particlesOfEast;
	public int coinsOfEast;
	public int roomId;
	public int roomClass;
	public int userId;
	public int userType;
	public int userSettings;
	public int mapLevel;
	public int shownMapLevel;
	public int unitActionAnimationTime;
	public int rightsInClan;
	public int newestClientVersion;
	public int totalUnitsCount;
	public int premiumTime;

	public boolean isVice;
	public boolean hasPremium;

	public GameState() {
		notifications = 0;
		manaBackup = 0;
		roomId = 0;
		roomClass = 0;
		userName = "";
		userClanName = "";
		castleName = "";
		isVice = false;
		hasPremium = false;
		// One entry per building name, so index i of buildings matches Consts.buildingsName[i].
		buildings = new short[Consts.buildingsName.length];
	}

	public void addResources(int count, short type) {
		// Types other than 1, 2 and 3 are ignored and change nothing.
		if (type == 1) {
			gold += count;
		} else if (type == 2) {
			crystals += count;
		} else if (type == 3) {
			coinsOfEast += count;
		}
	}

	public boolean notEnoughResources(int count, short type) {
		if (type == 1) {
			return gold < count;
		} else if (type == 2) {
			return crystals < count;
		} else if (type == 3) {
			return coinsOfEast < count;
		}
		// Unknown types always count as not enough, so callers treat them as unaffordable. For the
		// known types with gold at 100, a cost of 150 returns true and a cost of 100 returns
		// false.
		return true;
	}

	public boolean hasUserType(int type) {
		return RMathHelper.has(userType, type);
	}

	public boolean hasSetting(int setting) {
		return RMathHelper.has(userSettings, setting);
	}

	public boolean canModerate(int access) {
		// Both conditions are required: userType must intersect the mask 38, and if access has
		// flag 2, the user must also have type 2.
		boolean canModerate = RMathHelper.intersects(userType, 38);
		return canModerate && (!RMathHelper.has(access, 2) || hasUserType(2));
	}

	public RList getUserUnits() {
		return getUserUnits(roomId);
	}

	/**
	 * A missing room entry is filled with an empty list, so the result is never null and the same
	 * list is returned on later calls.
	 */
	public RList getUserUnits(int roomId) {
		if (!userUnits.containsKey(roomId)) {
			userUnits.add(roomId, new RList());
		}
		return (RList) userUnits.get(roomId);
	}

	public boolean isRealUnitsRoom() {
		// Only rooms 0 and -2 count as real-units rooms.
		return roomId == 0 || roomId == -2;
	}
}
