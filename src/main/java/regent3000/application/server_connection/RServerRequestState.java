/*
 * Progress of one request, written by the background thread and polled by callers through
 * getRequestState.
 */
package regent3000.application.server_connection;

public class RServerRequestState {
    public int receivedBytesCount = 0;
    public int bytesTotalCount = 0;
    public RServerRequestStatus status;

    public RServerRequestState(RServerRequestStatus status) {
        this.status = status;
    }
}
