/*
 * Byte progress of the reply being received, created once its length header is read.
 */
package regent3000.application.server_connection;

public class ROldServerResponseState {
    public int receivedBytesCount = 0;
    public int bytesTotalCount;

    public ROldServerResponseState(int bytesTotalCount) {
        this.bytesTotalCount = bytesTotalCount;
    }
}
