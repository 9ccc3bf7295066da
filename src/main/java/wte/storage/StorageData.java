package wte.storage;

/**
 * What the device keeps between runs. Empty strings mean not known yet.
 */
public class StorageData {
	public String userName = "";
	public String userPassword = "";
	public String deviceId = "";

	public ApplicationSettings applicationSettings = new ApplicationSettings();
}
