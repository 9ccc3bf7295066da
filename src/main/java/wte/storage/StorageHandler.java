package wte.storage;

import java.lang.reflect.Field;

import org.json.JSONObject;

import regent3000.application.storage.RStorage;

/**
 * Keeps the one StorageData object in RStorage as JSON text. The first get loads it, and later
 * calls return the same object, which callers change and then save.
 */
public class StorageHandler {
	private static final String SETTINGS_KEY = "applicationSettings";

	private final RStorage storage;
	private StorageData data;

	public StorageHandler(RStorage storage) {
		this.storage = storage;
	}

	/**
	 * Nothing stored yet, as on the first run, gives the defaults; a value missing from the stored
	 * text keeps its default.
	 */
	public StorageData get() {
		if (data == null) {
			data = new StorageData();
			String text = storage.load();
			if (!text.equals("")) {
				try {
					read(new JSONObject(text));
				} catch (Exception e) {
					data = new StorageData();
				}
			}
		}
		return data;
	}

	public void save() {
		try {
			storage.save(write().toString());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public int getElementsPerPageCount() {
		return get().applicationSettings.elementsPerPageCount;
	}

	public int getMessagesPerPageCount() {
		return get().applicationSettings.messagesPerPageCount;
	}

	public int getMapSide() {
		return get().applicationSettings.mapSide;
	}

	private void read(JSONObject json) throws Exception {
		data.userName = json.optString("userName", data.userName);
		data.userPassword = json.optString("userPassword", data.userPassword);
		data.deviceId = json.optString("deviceId", data.deviceId);

		JSONObject settingsJson = json.optJSONObject(SETTINGS_KEY);
		if (settingsJson != null) {
			// Every setting is a public int field, stored under its field name.
			for (Field field : ApplicationSettings.class.getFields()) {
				field.setInt(data.applicationSettings,
						settingsJson.optInt(field.getName(), field.getInt(data.applicationSettings)));
			}
		}
	}

	private JSONObject write() throws Exception {
		JSONObject settingsJson = new JSONObject();
		for (Field field : ApplicationSettings.class.getFields()) {
			settingsJson.put(field.getName(), field.getInt(data.applicationSettings));
		}

		JSONObject json = new JSONObject();
		json.put("userName", data.userName);
		json.put("userPassword", data.userPassword);
		json.put("deviceId", data.deviceId);
		json.put(SETTINGS_KEY, settingsJson);
		return json;
	}
}
