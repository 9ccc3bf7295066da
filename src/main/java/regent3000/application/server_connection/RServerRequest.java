package regent3000.application.server_connection;

/**
 * <p>
 * Запрос, который можно отправить на сервер, с установленными параметрами.
 * </p>
 */
public class RServerRequest {
    public final byte[] data;
    public final boolean needToWaitResponse;
    /**
     * needToReconnect opens a new socket before sending; needToWaitResponse makes the worker read
     * a reply before finishing.
     */
    public final boolean needToReconnect;

    public RServerRequest(byte[] data,
                          boolean needToWaitResponse,
                          boolean needToReconnect) {
        this.data = data;
        this.needToWaitResponse = needToWaitResponse;
        this.needToReconnect = needToReconnect;
    }
}
