/*
 * Builds and sends the login request, either from credentials kept in storage or from values
 * passed in. The password goes out encoded, next to a base-36 hash of the username, the raw
 * password and the device id, plus fixed client parameters. withLocale decides whether the shown
 * map level is attached and sets the gs flag to its opposite.
 */
package wte.common_actions;

import wte.common.Coder;
import wte.common.GameMath;
import wte.common.GameState;
import wte.server_connection.RequestParams;
import wte.server_connection.WteServerConnection;
import wte.storage.StorageData;
import wte.storage.StorageHandler;

public class LoginAction {
    private final WteServerConnection serverConnection;
    private final StorageHandler storageHandler;
    private final GameState gameState;

    public LoginAction(WteServerConnection serverConnection,
            StorageHandler storageHandler, GameState gameState) {
        this.serverConnection = serverConnection;
        this.storageHandler = storageHandler;
        this.gameState = gameState;
    }

    public void execute(boolean withLocale, boolean withErrorsHandling) {
        StorageData data = this.storageHandler.get();
        this.execute(data.userName, data.userPassword, data.deviceId,
                data.applicationSettings.mapSide, withLocale, withErrorsHandling);
    }

    public void execute(String username, String password, String deviceId, int mapSide,
            boolean withLocale, boolean withErrorsHandling) {
        String encodedPassword = Coder.encodePassword(password);
        // The hash is taken over the plain password, not the encoded one, in the order username,
        // password, device id, so changing either the order or the input changes the value sent.
        String hash = GameMath.toHex36(Coder.getHash(new String[] {username, password, deviceId}));
        RequestParams request = new RequestParams("l", true, withErrorsHandling);
        request.encodeAndAdd("u", username);
        request.encodeAndAdd("p", encodedPassword);
        request.add("h", hash);
        request.add("did", deviceId);
        request.add("ver", 96);
        request.add("fv", "90");
        request.add("pt", "a");
        // gs is true exactly when no map level is attached below.
        request.add("gs", !withLocale);
        if (withLocale) {
            request.add("ml", this.gameState.shownMapLevel);
        }
        request.add("ms", mapSide);
        this.serverConnection.sendRequest(request);
    }
}
