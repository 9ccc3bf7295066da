/*
 * Runs WteServerConnection end to end against a scripted server on localhost. setUp starts the
 * server, points the connection's config at it through system properties, and registers a callback
 * that collects completed requests. Tests send requests and poll update, as the game loop would,
 * until the expected completions arrive. They then check the reply, the handler carried with it,
 * and the raw queries the server received. tearDown closes the connection, stops the server and
 * clears the properties.
 */
package wte.server_connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import regent3000.application.server_connection.RServerConnection;
import regent3000.logging.RFakeLogger;
import regent3000.logging.RLogger;
import stubs.StandInServer;
import wte.init.GlobalFactory;
import wte.init.ImagesLoader;

@RunWith(RobolectricTestRunner.class)
public class WteServerConnectionTest {
    /**
     * Filled only by the callback given to configure, which runs while update is polled.
     */
    private final List<CompletedRequest> completed = new ArrayList<>();
    private StandInServer server;
    private WteServerConnection connection;

    @Before
    public void setUp() throws Exception {
        // The server is scripted to answer tst with two zero bytes and the string Ответ.
        server = new StandInServer(0, "tst b:0 b:0 t:\"Ответ\"\n", null);
        server.start();
        // The properties are set before the connection config is created, and are cleared in
        // tearDown so later tests do not inherit them.
        System.setProperty("fendelix.server.host", "127.0.0.1");
        System.setProperty("fendelix.server.port", "" + server.getPort());
        ImagesLoader.createMainImages();
        RLogger logger = new RFakeLogger();
        RServerConnection rConnection = new RServerConnection(logger, GlobalFactory.createServerConnectionConfig());
        connection = new WteServerConnection(rConnection, new ServerConnectionDrawer(rConnection), logger);
        connection.configure(completed::add);
    }

    @After
    public void tearDown() {
        // The connection is closed before the server stops.
        connection.close(false);
        server.stop();
        System.clearProperty("fendelix.server.host");
        System.clearProperty("fendelix.server.port");
    }

    /**
     * Polls as GameCore does every frame until the given number of requests came back.
     */
    private void awaitCompleted(int count) throws InterruptedException {
        // Polls every 10 ms for up to 10 seconds. The final assert is exact, so an extra
        // completion fails as well.
        long deadline = System.currentTimeMillis() + 10000;
        while (completed.size() < count && System.currentTimeMillis() < deadline) {
            connection.update();
            Thread.sleep(10);
        }
        assertEquals(count, completed.size());
    }

    @Test
    public void stringRequestKeepsTheCallersObjectAsItsType() throws Exception {
        // A fresh String object, so assertSame can tell the caller's instance from the interned
        // literal.
        String requestType = new String("tst");
        connection.sendRequest(requestType);
        // The request counts as in progress right after sending, before any update.
        assertTrue(connection.isMakingRequest());

        awaitCompleted(1);
        CompletedRequest request = completed.get(0);
        assertSame(requestType, request.requestType);
        assertNull(request.responseHandler);
        assertEquals(0, request.responseData.getByte());
        assertEquals(0, request.responseData.getByte());
        assertEquals("Ответ", request.responseData.getString());
        // The string request is sent as a=tst&nores=0.
        assertEquals(Arrays.asList("a=tst&nores=0"), server.getRequests());
    }

    @Test
    public void noResponseRequestCompletesWithoutAnswerAndHandlerTravelsWithItsRequest() throws Exception {
        // Built with two false flags, this request is sent with nores=1 and adds no completed
        // entry.
        connection.sendRequest(new RequestParams("ka", false, false));
        Consumer<ResponseData> handler = data -> { };
        connection.sendRequest(new RequestParams("tst"), handler);

        awaitCompleted(1);
        assertSame(handler, completed.get(0).responseHandler);
        assertFalse(connection.isMakingRequest());
        // Only the tst request completed, and nothing is still in progress.
        assertEquals(1, completed.size());
        // The server received both requests, in the order they were sent.
        assertEquals(Arrays.asList("a=ka&nores=1", "a=tst&nores=0"), server.getRequests());
    }
}
