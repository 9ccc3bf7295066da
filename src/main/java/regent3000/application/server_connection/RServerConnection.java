/*
 * Runs queued requests one by one on a single background thread over one shared TCP socket, and
 * keeps each request's progress and reply in maps keyed by request id. addRequest hands out ids 1,
 * 2, 3 and so on, and the background loop handles them in that order by comparing handledRequestId
 * with lastAddedRequestId. Callers poll getRequestState until it reaches DONE or FAILED, fetch the
 * reply with getResponseData, then call removeCompletedRequest. The wire format is the same as in
 * ROldServerConnection: request bytes plus two zero bytes go out, and an 0xFF 0xFF prefix, a
 * two-byte length and the data come back.
 */
package regent3000.application.server_connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import regent3000.core.RThreadHelper;
import regent3000.core.RTimeHelper;
import regent3000.logging.RLogger;

public class RServerConnection {
    private static final int END_OF_REQUEST_CODE = 0;
    private static final int INPUT_BUFFER_SIZE = 256;
    private static final int REQUEST_WAIT_MS = 50;

    private final RLogger logger;
    private final String serverIp;
    private final int serverPort;
    private final int requestTimeoutMs;

    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    private Socket socket = null;
    private Thread thread = null;
    /**
     * Entries are added by callers and removed by removeCompletedRequest, while the state objects
     * inside are changed by the background thread.
     */
    private final Map<Integer, RServerRequestState> requestIdToState = new HashMap<>();
    private final Map<Integer, byte[]> requestIdToResponseData = new HashMap<>();
    /**
     * Highest id handed out; ids only grow, so an id is never given to a later request.
     */
    private volatile int lastAddedRequestId = 0;
    /**
     * Id of the last request the background loop finished, whether it succeeded or failed; ids
     * above it, up to lastAddedRequestId, are still pending.
     */
    private volatile int handledRequestId = 0;
    private final Map<Integer, RServerRequest> requestIdToRequest = new HashMap<>();
    private volatile boolean isWorking;

    public RServerConnection(RLogger logger, RServerConnectionConfig config) {
        this.logger = logger;
        serverIp = config.serverIp;
        serverPort = config.serverPort;
        requestTimeoutMs = config.requestTimeoutMilliseconds;
    }

    /**
     * <p>
     * Добавляет запрос.
     * </p>
     */
    public int addRequest(RServerRequest request) {
        // Starting the thread first makes sure a running loop will pick up the request.
        runThreadIfNeed();

        // The request and its state are stored before lastAddedRequestId advances, so by the time
        // the background loop sees the new id both entries exist.
        int requestId = lastAddedRequestId + 1;
        synchronized (requestIdToRequest) {
            requestIdToRequest.put(requestId, request);
        }
        synchronized (requestIdToState) {
            requestIdToState.put(requestId, new RServerRequestState(RServerRequestStatus.WAITING_EXECUTION));
        }
        lastAddedRequestId = requestId;

        return requestId;
    }

    /**
     * <p>
     * Отправляет запрос без ожидания ответа.
     * </p>
     */
    public void sendSynchronousNoResponseRequest(byte[] requestData) {
        try {
            // Runs on the caller's thread and, unlike ROldServerConnection.send, opens a socket if
            // none is open; the state object is thrown away, so failures show only in the log.
            sendRequest(requestData, new RServerRequestState(RServerRequestStatus.WAITING_EXECUTION), false);
        } catch (Exception ex) {
            logger.log(ex);
        }
    }

    /**
     * Returns null for an id never issued or already removed.
     */
    public RServerRequestState getRequestState(int requestId) {
        return requestIdToState.get(requestId);
    }

    /**
     * Null until the request is DONE with a reply, and always null for requests that did not wait
     * for one.
     */
    public byte[] getResponseData(int requestId) {
        return requestIdToResponseData.get(requestId);
    }

    /**
     * Entries leave the state and reply maps only here, so callers should call this once they have
     * read the result.
     */
    public void removeCompletedRequest(int requestId) {
        if (requestIdToResponseData.containsKey(requestId)) {
            synchronized (requestIdToResponseData) {
                requestIdToResponseData.remove(requestId);
            }
        }
        synchronized (requestIdToState) {
            requestIdToState.remove(requestId);
        }
    }

    /**
     * <p>
     * Задает конец работы, соединение закроется
     * автоматически, когда завершится фоновый поток.
     * </p>
     */
    public void stop() {
        // If the thread is still running, it closes the socket itself when its loop ends, and a
        // reply wait in progress also stops because readResponse checks isWorking.
        isWorking = false;
        if (!isThreadAlive()) {
            closeSocket();
        }
    }

    private void runBackgroundHandler() {
        while (isWorking) {
            if (handledRequestId < lastAddedRequestId) {
                int requestId = handledRequestId + 1;
                // The request entry is removed as soon as it is taken, so requestIdToRequest holds
                // only requests not yet started.
                RServerRequest request = requestIdToRequest.get(requestId);
                synchronized (requestIdToRequest) {
                    requestIdToRequest.remove(requestId);
                }
                RServerRequestState state = requestIdToState.get(requestId);
                try {
                    sendRequest(request.data, state, request.needToReconnect);
                    if (request.needToWaitResponse) {
                        byte[] responseData = readResponse(state);
                        if (responseData != null) {
                            synchronized (requestIdToResponseData) {
                                requestIdToResponseData.put(requestId, responseData);
                            }
                            state.status = RServerRequestStatus.DONE;
                        } else {
                            state.status = RServerRequestStatus.FAILED;
                        }
                    } else {
                        state.status = RServerRequestStatus.DONE;
                    }
                } catch (Exception ex) {
                    logger.log(ex);
                    state.status = RServerRequestStatus.FAILED;
                }
                // The handled id advances even after a failure, so one bad request does not block
                // those queued behind it.
                handledRequestId = requestId;
            } else {
                RThreadHelper.sleep(REQUEST_WAIT_MS);
            }
        }
        closeSocket();
    }

    private boolean isThreadAlive() {
        Thread currentThread = thread;
        return (currentThread != null) && currentThread.isAlive();
    }

    private void runThreadIfNeed() {
        // isWorking is set before the liveness check, so an addRequest right after stop keeps a
        // still-running loop going instead of starting a second thread.
        isWorking = true;
        if (!isThreadAlive()) {
            thread = new Thread(() -> runBackgroundHandler());
            thread.start();
        }
    }

    /**
     * Synchronized so a caller-thread sendSynchronousNoResponseRequest and the background thread
     * cannot interleave writes or replace the socket under each other.
     */
    private synchronized void sendRequest(byte[] data, RServerRequestState state, boolean needToReconnect) throws IOException {
        // needToReconnect forces a new socket even when one is open; the open one is closed first.
        if ((socket == null) || needToReconnect) {
            state.status = RServerRequestStatus.CONNECTING_TO_SERVER;

            closeSocket();
            socket = new Socket(serverIp, serverPort);
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
        } else {
            // Stale bytes from an earlier reply are drained so readResponse does not take them as
            // this request's answer.
            if (inputStream != null) {
                try {
                    while (inputStream.available() > 0) {
                        inputStream.read();
                    }
                } catch (Exception ignored) {

                }
            }
        }

        state.status = RServerRequestStatus.SENDING_REQUEST;
        writeRequest(data);
    }

    /**
     * <p>
     * Ответ: префикс 0xFF 0xFF, затем длина данных в двух байтах
     * (старший первым), затем сами данные.
     * </p>
     */
    private byte[] readResponse(RServerRequestState state) throws IOException {
        state.status = RServerRequestStatus.WAITING_RESPONSE;

        byte[] returnData = null;
        int[] lengthLongByte = new int[2];
        int resultSize = 0;
        byte[] buffer = new byte[INPUT_BUFFER_SIZE];
        long requestStartedMilliseconds = RTimeHelper.getCurrentTimeMs();
        int[] prefix = {0xFF, 0xFF};
        int prefixPosition = 0;
        int lengthBytesReadedCount = 0;
        int dataBytesReadedCount = 0;
        boolean needWaitResponse = true;

        // Also exits when stop clears isWorking, so shutdown does not wait out the full timeout.
        while (needWaitResponse && isWorking) {
            if (inputStream.available() > 0) {
                if (prefixPosition < prefix.length) {
                    int readedByte = inputStream.read();

                    if (readedByte == prefix[prefixPosition]) {
                        ++prefixPosition;
                    } else {
                        prefixPosition = 0;
                    }
                } else if (lengthBytesReadedCount < 2) {
                    int readedByte = inputStream.read();
                    ++lengthBytesReadedCount;
                    lengthLongByte[lengthBytesReadedCount - 1] = readedByte;

                    if (lengthBytesReadedCount == 2) {
                        // Big-endian length from 0 to 65535; for example, length bytes 00 10 give
                        // 16 data bytes.
                        resultSize = ((lengthLongByte[0] & 0xFF) << 8) | (lengthLongByte[1] & 0xFF);
                        returnData = new byte[resultSize];
                        state.bytesTotalCount = resultSize;
                        state.status = RServerRequestStatus.RECEIVING_DATA;
                        // An empty reply is complete once its length is read.
                        needWaitResponse = resultSize > 0;
                    }
                } else if (returnData != null) {
                    int bytesReaded = inputStream.read(buffer);
                    for (int byteIndex = 0; ((byteIndex < bytesReaded) && (dataBytesReadedCount < resultSize)); ++byteIndex) {
                        returnData[dataBytesReadedCount] = buffer[byteIndex];
                        ++dataBytesReadedCount;
                    }

                    state.receivedBytesCount = dataBytesReadedCount;
                    if (dataBytesReadedCount == resultSize) {
                        needWaitResponse = false;
                    }
                }
            } else {
                // The timeout counts from the start of this method, not from the last byte, and is
                // checked only while no byte is waiting.
                if ((RTimeHelper.getCurrentTimeMs() - requestStartedMilliseconds) > requestTimeoutMs) {
                    needWaitResponse = false;
                    returnData = null;
                } else {
                    RThreadHelper.sleep(REQUEST_WAIT_MS);
                }
            }
        }

        return returnData;
    }

    private void writeRequest(byte[] data) throws IOException {
        outputStream.write(data);
        outputStream.write(END_OF_REQUEST_CODE);
        outputStream.write(END_OF_REQUEST_CODE);
        outputStream.flush();
    }

    /**
     * Only socket is reset; sendRequest checks it to decide whether to reconnect and then replaces
     * both stream fields.
     */
    private void closeSocket() {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (Exception ignored) {
        }
        socket = null;
    }
}
