/*
 * Fills the shared GameState from binary server responses, reading each field in the exact order
 * it appears in the stream, so the read order here must match the server layout. A full user
 * snapshot or a started-room packet first updates user and room fields, then the user's units,
 * then a map window centred on a returned coordinate. Map parsing always reads landscape blocks
 * first, then players, units and objects. Objects depend on players parsed earlier in the same
 * pass, because owner names are looked up by player id.
 */
package wte.common;

import wte.map.MapBlock;
import wte.map.MapObject;
import wte.map.MapPlayer;
import wte.map.MapSet;
import wte.map.state.MapStateUnitHelper;
import wte.rooms.RoomControlInfoParser;
import wte.server_connection.ResponseData;
import wte.storage.StorageHandler;
import wte.units.Unit;
import wte.units.UnitParser;

public class GameStateParser
{
	/**
	 * Target that every parse call writes into; this parser only adds to or clears its collections
	 * and fields.
	 */
	private final GameState gameState;
	/**
	 * Only used for the map side length, which sets the size of the square window read by parseMap
	 * with a centre coordinate.
	 */
	private final StorageHandler storageHandler;

	public GameStateParser(final GameState gameState, final StorageHandler storageHandler)
	{
		this.gameState = gameState;
		this.storageHandler = storageHandler;
	}

	public Coordinates parseUserState(final ResponseData data)
	{
		// The reads below consume the stream strictly in sequence, so reordering or skipping any
		// of them shifts every later field.
		gameState.newestClientVersion = data.getShort();
		gameState.roomId = data.getInt();
		gameState.roomClass = data.getByte();
		gameState.roomControlInfo = RoomControlInfoParser.parse(data);
		// Runs after roomId is read, so the per-room clears inside target the room just received,
		// not the previous one.
		clearGameState();
		gameState.gold = data.getInt();
		gameState.crystals = data.getInt();
		gameState.coinsOfEast = data.getShort();
		gameState.particlesOfEast = data.getUnsignedShort();
		gameState.userId = data.getInt();
		gameState.userName = data.getString();
		gameState.userClanName = data.getString();
		gameState.castleCoor = CoordinatesParser.parse(data);
		gameState.totalUnitsCount = data.getUnsignedByte();
		gameState.maxBarracksUnits = data.getUnsignedByte();
		gameState.aliveUnitsMaxCount = data.getUnsignedByte();
		gameState.challengeLevel = data.getShort();
		// Reads one signed byte per slot of the existing buildings array, so the array length
		// fixes how many bytes are consumed.
		for(int i = 0; i < gameState.buildings.length; i++)
		{
			gameState.buildings[i] = (short)data.getByte();
		}
		gameState.castleName = data.getString();
		gameState.mapLevel = data.getByte();
		gameState.shownMapLevel = data.getByte();
		gameState.userType = data.getUnsignedShort();
		gameState.rightsInClan = data.getUnsignedShort();
		gameState.userSettings = data.getInt();
		gameState.unitActionAnimationTime = data.getShort();
		gameState.hasPremium = data.getBoolean();
		parseUserUnits(data);
		// The centre sent after the units is both the middle of the map window parsed next and the
		// return value.
		final Coordinates centralCoor = CoordinatesParser.parse(data);
		parseMap(data, centralCoor);
		return centralCoor;
	}



	/**
	 * Unlike parseUserState, this does not call clearGameState, so map data parsed here is added
	 * to what is already stored.
	 */
	public Coordinates parseStartedRoomInfo(final ResponseData data, final boolean roomClassAlreadyReceived, final boolean manaWasSpent)
	{
		if(!roomClassAlreadyReceived)
		{
			data.getByte(); // Данные о старом классе комнаты
		}
		if(manaWasSpent)
		{
			// Copies the current mana before the read below overwrites it, so a caller can restore
			// it later.
			gameState.manaBackup = gameState.mana;
		}
		gameState.roomId = data.getInt();
		gameState.gold = data.getInt();
		gameState.mana = data.getByte();
		// The castle coordinates serve as the centre of the map window that follows.
		final Coordinates castleCoors = CoordinatesParser.parse(data);
		gameState.roomControlInfo = RoomControlInfoParser.parse(data);
		parseUserUnits(data);
		parseMap(data, castleCoors);
		return castleCoors;
	}

	public void parseMap(final ResponseData data, final Coordinates centralCoor)
	{

		// Integer division: with a map side of 9 and centre (10,10) the window runs from (6,6) to
		// (14,14) inclusive, 81 cells in all.
		final int halfMapSide = storageHandler.getMapSide() / 2;
		final Coordinates startCoor = new Coordinates(centralCoor.x - halfMapSide, centralCoor.y - halfMapSide);
		final Coordinates endCoor = new Coordinates(centralCoor.x + halfMapSide, centralCoor.y + halfMapSide);
		final MapSet blocksSet = new MapSet();
		blocksSet.addBlock(new MapBlock(startCoor, endCoor));
		parseMap(data, blocksSet);
	}

	public void parseMap(final ResponseData data, final MapSet coorsSet)
	{
		for(int i = 0; i < coorsSet.size(); i++)
		{
			final MapBlock block = coorsSet.getElement(i);
			parseMapBlock(data, block.getLeftDown(), block.getRightUp());
		}
		// Players must come before objects, because parseObjects resolves each owner through
		// playersOnMap.
		parsePlayers(data);
		parseUnits(data);
		parseObjects(data);
	}

	public void parseUserUnits(final ResponseData data)
	{
		// Replaces rather than merges: the old unit list is emptied before units are registered.
		// The count is an unsigned byte, 0 to 255.
		gameState.getUserUnits().clear();
		final int count = data.getUnsignedByte();
		for(int i = 0; i < count; i++)
		{
			final Unit unit = UnitParser.parse(data);
			MapStateUnitHelper.add(gameState, unit);
		}
	}

	/**
	 * Заносит данные о ландшафте в блоке карты в хранилище
	 * @param data {@link ResponseData}
	 * @param coorLeftDown нижний левый угол блока
	 * @param coorRightUp верхний правый угол блока
	 */
	private void parseMapBlock(final ResponseData data, final Coordinates coorLeftDown, final Coordinates coorRightUp)
	{
		// Row by row from the lower edge, x inner, both bounds inclusive; each cell consumes one
		// unsigned short, so the stream must follow this order.
		for(int y = coorLeftDown.y; y <= coorRightUp.y; y++)
		{
			for(int x = coorLeftDown.x; x <= coorRightUp.x; x++)
			{
				final Coordinates coor = new Coordinates(x, y);
				final int landscape = data.getUnsignedShort();
				gameState.landscapeOnMap.add(coor, landscape);
				// Marks the cell as loaded for the current room, so roomId must already be set
				// before map parsing.
				gameState.loadedCoorsOnMap.add(gameState.roomId, coor);
			}
		}
	}

	private void parsePlayers(final ResponseData data)
	{
		// The count is read as a signed byte, unlike the unsigned counts used for user units and
		// objects.
		final int playersCount = data.getByte();
		for(int i = 0; i < playersCount; i++)
		{
			final int userId = data.getInt();
			final String userName = data.getString();
			final String clanName = data.getString();
			final MapPlayer player = new MapPlayer(userName, clanName);
			gameState.playersOnMap.add(userId, player);
		}
	}

	private void parseUnits(final ResponseData data)
	{
		// Map units use a short count, so more of them can arrive than the 255 allowed for user
		// units.
		final int unitsCount = data.getShort();
		for(int i = 0; i < unitsCount; i++)
		{
			final Unit unit = UnitParser.parse(data);
			MapStateUnitHelper.add(gameState, unit);
		}
	}

	private void parseObjects(final ResponseData data)
	{
		final int objectsCount = data.getUnsignedByte();
		for(int i = 0; i < objectsCount; i++)
		{
			final Coordinates coor = CoordinatesParser.parse(data);
			final int playerId = data.getInt();
			final short objectType = (short)data.getByte();
			final short level = data.getUnsignedByte();
			final int health = data.getUnsignedShort();
			final String serverName = data.getString();
			// The owner is resolved through players parsed earlier in the same pass.
			final MapPlayer player = gameState.playersOnMap.get(playerId);
			final MapObject object = new MapObject(objectType, player.name, player.clanName, level, health, serverName);
			gameState.objectsOnMap.add(gameState.roomId, coor, object);
			// Only in room 0, objects of type 4 owned by the current user name are also added to
			// userMines.
			if(gameState.roomId == 0 && object.type == 4 && object.owner.equals(gameState.userName))
			{
				gameState.userMines.add(coor);
			}
		}
	}

	private void clearGameState()
	{
		// The per-room collections are cleared only for the current roomId, while loaded
		// coordinates and landscape are cleared completely.
		gameState.unitsOnMap.clear(gameState.roomId);
		gameState.objectsOnMap.clear(gameState.roomId);
		if(gameState.roomId == 0)
		{
			gameState.userMines.clear(); // Глобальные данные. Теми не пользуемся и не дополняем
		}
		gameState.loadedCoorsOnMap.clear();
		gameState.landscapeOnMap.clear();
		gameState.reborningUnitsOnMap.clear(gameState.roomId); // TODO Очищать ли перевоплощения при обновлении всех данных? Пока не оч понятно, надо тестить
	}
}
