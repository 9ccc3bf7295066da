package wte.common_actions;

import regent3000.application.RTextForm;

import wte.server_connection.RequestParams;
import wte.server_connection.WteServerConnection;

/**
 * Sends a personal message from common form 3. The screen that took the form handles the "sme"
 * reply.
 */
public class SendMessageAction {
    private final WteServerConnection serverConnection;

    public SendMessageAction(WteServerConnection serverConnection) {
        this.serverConnection = serverConnection;
    }

    /**
     * Field 0 is the recipient's nick and field 1 the text, both sent encoded.
     */
    public void execute(RTextForm form) {
        RequestParams params = new RequestParams("sme");
        params.encodeAndAdd("tar", form.getFieldText(0));
        params.encodeAndAdd("mes", form.getFieldText(1));
        this.serverConnection.sendRequest(params);
    }
}
