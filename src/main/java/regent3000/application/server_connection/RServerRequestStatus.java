/*
 * Stages a queued request passes through; FAILED and DONE are final.
 */
package regent3000.application.server_connection;

public enum RServerRequestStatus {
    WAITING_EXECUTION,
    CONNECTING_TO_SERVER,
    SENDING_REQUEST,
    WAITING_RESPONSE,
    RECEIVING_DATA,
    FAILED,
    DONE
}
