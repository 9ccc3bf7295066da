/*
 * Sends one request at a time to a TCP server on a worker thread and lets the caller poll for the
 * reply. sendAndWaitAnswer stores the bytes and starts a thread. That thread's run connects if
 * needed, writes the request followed by two zero bytes, and reads a reply framed by an 0xFF 0xFF
 * prefix and a two-byte length. The status field doubles as a busy flag: it leaves NONE when a
 * request starts and returns to NONE only after the reply, or null, has been published for
 * hasResponse and getResponseData. The socket stays open between requests until close is called.
 */
package regent3000.application.server_connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import regent3000.core.RThreadHelper;
import regent3000.core.RTimeHelper;
import regent3000.logging.RLogger;

public class ROldServerConnection implements Runnable {
    /**
     * Written twice after every request body, so the server sees two zero bytes as the end marker.
     */
    private static final int END_OF_REQUEST_CODE = 0;
    private static final int INPUT_BUFFER_SIZE = 256;
    /**
     * Poll interval while no reply bytes are available; the timeout is checked once per idle poll.
     */
    private static final int REQUEST_WAIT_MS = 50;
    private static final int[] PREFIX = {0xFF, 0xFF};

    private final RLogger logger;
    private final String serverIp;
    private final int serverPort;
    private final int requestTimeoutMilliseconds;
    /**
     * Set before the worker thread starts and read only by that thread; Thread.start makes the
     * value visible there.
     */
    private byte[] requestData;
    /**
     * Null until the first reply's length header has been read, then replaced for each later
     * reply.
     */
    private volatile ROldServerResponseState responseState;

    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    private Socket socket = null;

    private volatile boolean gotResponse = false;
    private volatile byte[] responseData = null;
    private volatile short status = ROldServerRequestStatus.NONE;

    public ROldServerConnection(RLogger logger, String serverIp, int serverPort, int requestTimeoutMilliseconds) {
        this.logger = logger;
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        this.requestTimeoutMilliseconds = requestTimeoutMilliseconds;
    }

    public void sendAndWaitAnswer(byte[] data) {
        // Only an idle connection accepts a request; a call made while an earlier one is still
        // running is dropped silently, so callers should check getStatus first.
        if (status != ROldServerRequestStatus.NONE) {
            return;
        }

        // Clearing the previous result before starting keeps hasResponse false until this
        // request's run publishes its own.
        gotResponse = false;
        responseData = null;
        requestData = data;

        status = ROldServerRequestStatus.PREPARING_REQUEST;
        try {
            new Thread(this).start();
        } catch (Exception ex) {
            logger.log(ex);
        }
    }

    /**
     * Writes on the caller's thread without reading a reply, and only over a socket already opened
     * by an earlier sendAndWaitAnswer; with no socket it does nothing.
     */
    public void send(byte[] data) {
        if (status != ROldServerRequestStatus.NONE) {
            return;
        }

        try {
            if ((socket == null) || (outputStream == null)) {
                return;
            }
            writeRequest(data);
        } catch (Exception ex) {
            logger.log(ex);
        }
    }

    public short getStatus() {
        return status;
    }

    public ROldServerResponseState getResponseState() {
        return responseState;
    }

    public boolean hasResponse() {
        return gotResponse;
    }

    /**
     * Hands the reply over once: the field is cleared, so a second call returns null and
     * hasResponse turns false. A null result after hasResponse was true means connecting, sending
     * or reading failed or timed out.
     */
    public byte[] getResponseData() {
        byte[] data = responseData;

        responseData = null;
        gotResponse = false;

        return data;
    }

    public void close() {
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
        // Only socket is reset; the next request sees it as null and reconnects, which also
        // replaces both stream fields.
        socket = null;
    }

    @Override
    public void run() {
        // responseData is written before gotResponse and status, so a caller that sees either
        // volatile flag also sees the data.
        responseData = makeRequest();
        gotResponse = true;
        status = ROldServerRequestStatus.NONE;
    }

    private byte[] makeRequest() {
        byte[] resultRequestData = null;

        if (socket == null) {
            status = ROldServerRequestStatus.CONNECTING_TO_SERVER;

            try {
                socket = new Socket(serverIp, serverPort);
                outputStream = socket.getOutputStream();
                inputStream = socket.getInputStream();
            } catch (Exception ex) {
                logger.log(ex);
                return null;
            }
        } else {
            // A reused socket may still hold bytes from an earlier late reply; draining them keeps
            // readResponse from parsing them as the answer to this request.
            if (inputStream != null) {
                try {
                    while (inputStream.available() > 0) {
                        inputStream.read();
                    }
                } catch (Exception ignored) {

                }
            }
        }

        try {
            status = ROldServerRequestStatus.SENDING_REQUEST;
            writeRequest(requestData);
            status = ROldServerRequestStatus.WAITING_RESPONSE;
            resultRequestData = readResponse();
        } catch (Exception ex) {
            logger.log(ex);
        }

        return resultRequestData;
    }

    /**
     * <p>
     * Ответ: префикс PREFIX, затем длина данных в двух байтах
     * (старший первым), затем сами данные.
     * </p>
     */
    private byte[] readResponse() throws IOException {
        byte[] returnData = null;
        int[] lengthLongByte = new int[2];
        int resultSize = 0;
        byte[] buffer = new byte[INPUT_BUFFER_SIZE];
        long requestStartedMilliseconds = RTimeHelper.getCurrentTimeMs();
        int prefixPosition = 0;
        int lengthBytesReadedCount = 0;
        int dataBytesReadedCount = 0;
        boolean needWaitResponse = true;

        // Works through the stream in order: match the prefix, read two length bytes, then copy
        // data until the declared count has arrived. For example, FF FF 01 02 declares 0x0102 =
        // 258 data bytes.
        while (needWaitResponse) {
            if (inputStream.available() > 0) {
                if (prefixPosition < PREFIX.length) {
                    int readedByte = inputStream.read();

                    if (readedByte == PREFIX[prefixPosition]) {
                        ++prefixPosition;
                    } else {
                        // A mismatch restarts the prefix search without rechecking that byte, so
                        // FF 41 FF FF still matches on its last two bytes.
                        prefixPosition = 0;
                    }
                } else if (lengthBytesReadedCount < 2) {
                    int readedByte = inputStream.read();
                    ++lengthBytesReadedCount;
                    lengthLongByte[lengthBytesReadedCount - 1] = readedByte;

                    if (lengthBytesReadedCount == 2) {
                        resultSize = ((lengthLongByte[0] & 0xFF) << 8) | (lengthLongByte[1] & 0xFF);
                        returnData = new byte[resultSize];
                        responseState = new ROldServerResponseState(resultSize);
                        status = ROldServerRequestStatus.RECEIVING_DATA;
                    }
                } else if (returnData != null) {
                    int bytesReaded = inputStream.read(buffer);
                    // Copying stops at the declared length, so bytes read past it in the same
                    // 256-byte chunk are not kept.
                    for (int byteIndex = 0; ((byteIndex < bytesReaded) && (dataBytesReadedCount < resultSize)); ++byteIndex) {
                        returnData[dataBytesReadedCount] = buffer[byteIndex];
                        ++dataBytesReadedCount;
                    }

                    responseState.receivedBytesCount = dataBytesReadedCount;
                    if (dataBytesReadedCount == resultSize) {
                        needWaitResponse = false;
                    }
                }
            } else {
                // The timeout counts from the start of this method and is checked only when no
                // byte is waiting; with a 1000 ms timeout that allows about 20 idle sleeps of 50
                // ms.
                if ((RTimeHelper.getCurrentTimeMs() - requestStartedMilliseconds) > requestTimeoutMilliseconds) {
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
}
