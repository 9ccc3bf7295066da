/*
 * Runs RServerConnection against a loopback ServerSocket on a free port. A serve thread splits
 * incoming bytes into requests ended by two zero bytes and answers only the first, while the test
 * thread polls each request's status through waitForEnd. The first test checks response data and
 * byte count, a request that expects no response, and a request that is never answered and ends
 * FAILED. The second test accepts each connection itself and checks that a request flagged to
 * reconnect closes the earlier socket.
 */
package regent3000.application.server_connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import regent3000.logging.RFakeLogger;

public class RServerConnectionTest {
    /**
     * Its 0 and -1 bytes look like the end and frame marks, so reading it back whole shows the
     * payload is taken by the length in its header.
     */
    private static final byte[] RESPONSE = {7, 0, -1, 42};

    @Test
    public void sendsRequestsAndReadsFramedResponseOrTimesOut() throws Exception {
        // The serve thread adds to this list while the test thread reads it, hence the
        // synchronized wrapper.
        List<byte[]> received = Collections.synchronizedList(new ArrayList<>());

        // Port 0 lets the system pick a free port, which is then read back through getLocalPort.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Thread serverThread = new Thread(() -> serve(server, received));
            serverThread.start();

            RServerConnection connection = new RServerConnection(new RFakeLogger(),
                    new RServerConnectionConfig("127.0.0.1", server.getLocalPort(), 300));
            // The second flag is true for the two requests that wait for an answer and false for
            // the one expected to end DONE without one.
            int answeredId = connection.addRequest(new RServerRequest(new byte[] {1, 2, 3}, true, false));
            int noResponseId = connection.addRequest(new RServerRequest(new byte[] {4}, false, false));
            int unansweredId = connection.addRequest(new RServerRequest(new byte[] {5, 6}, true, false));

            assertEquals(RServerRequestStatus.DONE, waitForEnd(connection, answeredId));
            assertArrayEquals(RESPONSE, connection.getResponseData(answeredId));
            // bytesTotalCount is 4, the length the server sent in the header.
            assertEquals(RESPONSE.length, connection.getRequestState(answeredId).bytesTotalCount);
            assertEquals(RServerRequestStatus.DONE, waitForEnd(connection, noResponseId));
            // The server answers only the first request, so this one ends FAILED and keeps no
            // data.
            assertEquals(RServerRequestStatus.FAILED, waitForEnd(connection, unansweredId));
            assertNull(connection.getResponseData(unansweredId));

            // After removeCompletedRequest, both state and data lookups give null for that id.
            connection.removeCompletedRequest(answeredId);
            assertNull(connection.getRequestState(answeredId));
            assertNull(connection.getResponseData(answeredId));
            connection.stop();
            // The join is limited to 2000 ms so the test goes on even if serve is still reading.
            serverThread.join(2000);
        }

        // Each request arrives on the one socket, ended by two zero bytes.
        assertEquals(3, received.size());
        assertArrayEquals(new byte[] {1, 2, 3, 0, 0}, received.get(0));
        assertArrayEquals(new byte[] {4, 0, 0}, received.get(1));
        assertArrayEquals(new byte[] {5, 6, 0, 0}, received.get(2));
    }

    @Test
    public void reconnectingClosesTheSocketOpenBefore() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 2, InetAddress.getByName("127.0.0.1"))) {
            RServerConnection connection = new RServerConnection(new RFakeLogger(),
                    new RServerConnectionConfig("127.0.0.1", server.getLocalPort(), 300));
            int firstId = connection.addRequest(new RServerRequest(new byte[] {1}, false, false));
            // accept waits here for the connection opened to send the first request.
            try (Socket first = server.accept()) {
                assertEquals(RServerRequestStatus.DONE, waitForEnd(connection, firstId));
                // The third flag set to true makes the connection open a new socket, which the
                // next accept receives.
                int reconnectId = connection.addRequest(new RServerRequest(new byte[] {2}, false, true));
                try (Socket second = server.accept()) {
                    assertEquals(RServerRequestStatus.DONE, waitForEnd(connection, reconnectId));
                    // The 2 s read timeout stops the reads below from blocking forever if the
                    // first socket stayed open.
                    first.setSoTimeout(2000);
                    InputStream input = first.getInputStream();
                    // The first request and its end mark, then the end of the closed stream.
                    assertArrayEquals(new byte[] {1, 0, 0}, input.readNBytes(3));
                    // -1 means the first socket was closed after its one request.
                    assertEquals(-1, input.read());
                }
            }
            connection.stop();
        }
    }

    /**
     * Answers only the first request: a stray byte, then 0xFF 0xFF, the length high byte first, and
     * the data.
     */
    private static void serve(ServerSocket server, List<byte[]> received) {
        // Only one connection is served; the loop reads until the stream ends, collecting bytes
        // for the current request.
        try (Socket socket = server.accept()) {
            InputStream input = socket.getInputStream();
            OutputStream output = socket.getOutputStream();
            ByteArrayOutputStream request = new ByteArrayOutputStream();
            int zeros = 0;
            int value;

            while ((value = input.read()) >= 0) {
                request.write(value);
                // Any non-zero byte resets the count, so {5, 6, 0, 0} ends only at its second
                // consecutive zero, and the zeros stay in the stored request.
                zeros = (value == 0) ? zeros + 1 : 0;
                if (zeros == 2) {
                    received.add(request.toByteArray());
                    request.reset();
                    zeros = 0;
                    // For the first request the header is 0x12, 0xFF, 0xFF, 0 and 4: the stray
                    // byte, the mark, then the length high byte 0 and low byte 4.
                    if (received.size() == 1) {
                        output.write(new byte[] {0x12, (byte) 0xFF, (byte) 0xFF, 0, (byte) RESPONSE.length});
                        output.write(RESPONSE);
                        output.flush();
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Polls every 20 ms for up to 5 s and returns the last status even if neither DONE nor FAILED
     * was reached, so the caller's assert shows where it stopped.
     */
    private static RServerRequestStatus waitForEnd(RServerConnection connection, int requestId) throws InterruptedException {
        long endMs = System.currentTimeMillis() + 5000;
        RServerRequestStatus status = connection.getRequestState(requestId).status;

        while (status != RServerRequestStatus.DONE && status != RServerRequestStatus.FAILED
                && System.currentTimeMillis() < endMs) {
            Thread.sleep(20);
            status = connection.getRequestState(requestId).status;
        }

        return status;
    }
}
