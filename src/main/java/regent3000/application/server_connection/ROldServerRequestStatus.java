/*
 * Short codes for the stages of ROldServerConnection's request; NONE means idle and is the only
 * status that accepts a new request.
 */
package regent3000.application.server_connection;

public class ROldServerRequestStatus {
    public static final short NONE = 0;
    public static final short PREPARING_REQUEST = 1;
    public static final short CONNECTING_TO_SERVER = 2;
    public static final short SENDING_REQUEST = 3;
    public static final short WAITING_RESPONSE = 4;
    public static final short RECEIVING_DATA = 5;
}
