/*
 * Holds the server address, port and reply timeout in milliseconds, which RServerConnection copies
 * in its constructor.
 */
package regent3000.application.server_connection;

public class RServerConnectionConfig {
    public final String serverIp;
    public final int serverPort;
    public final int requestTimeoutMilliseconds;

    public RServerConnectionConfig(String serverIp, int serverPort, int requestTimeoutMilliseconds) {
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        this.requestTimeoutMilliseconds = requestTimeoutMilliseconds;
    }
}
