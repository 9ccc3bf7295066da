package stubs;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A plain stand-in for the game's server, so that the client can run without it. It holds no game
 * rules and no state beyond the turn of each request code: every request is answered with the next
 * line written for its code in a responses file.
 * <p>
 * Wire, the mirror of the client's RServerConnection, ServerConnectionDataPacker and ResponseData:
 * a request is 6-bit packed text ended by two zero bytes; it is unpacked back to
 * "a=CODE&nores=0&key=value...", logged and kept for getRequests(). Nothing is sent back for
 * nores=1. A response is 0xFF 0xFF, the 2-byte big-endian data length, then the data, each byte
 * XORed with its position % 256.
 * <p>
 * Responses file: one response per line, "CODE value value ...". The lines of one CODE answer its
 * requests in turn, the last one repeating. Values: b:N, s:N, m:N, i:N (1, 2, 3, 4 bytes,
 * big-endian) and t:"text" (a string as ResponseData.getString reads it; \" and \\ inside). The
 * client reads every response starting with the answer-type byte (0 OK) and the notifications
 * byte, so each line writes those two first, e.g. l b:0 b:0 t:"name". "#" starts a comment; blank
 * lines are skipped. A code with no line gets answer type 1 and notifications 0, which the client
 * shows as its own server error.
 */
public class StandInServer implements Closeable {
    private static final int END_OF_REQUEST_CODE = 0;
    /** The packed codes 38..47, in order. */
    private static final String PACKED_SYMBOLS = "#%,:;_-.=&";
    private static final byte[] NO_LINE_DATA = {1, 0};

    private final int requestedPort;
    private final Writer requestLog;
    private final Map<String, List<byte[]>> codeToResponses = new HashMap<>();
    private final Map<String, Integer> codeToTurn = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final Set<Socket> sockets = new HashSet<>();
    private ServerSocket serverSocket;

    /**
     * port 0 takes any free one; requestLog (may be null) gets every request line.
     */
    public StandInServer(int port, Path responsesFile, Writer requestLog) throws IOException {
        this(port, Files.readString(responsesFile, StandardCharsets.UTF_8), requestLog);
    }

    /**
     * Takes the responses file's text itself.
     */
    public StandInServer(int port, String responsesText, Writer requestLog) {
        requestedPort = port;
        this.requestLog = requestLog;
        String[] lines = responsesText.split("\r?\n");
        for (int lineIndex = 0; lineIndex < lines.length; ++lineIndex) {
            try {
                parseLine(lines[lineIndex]);
            } catch (RuntimeException ex) {
                throw new IllegalArgumentException("responses line " + (lineIndex + 1) + ": " + ex.getMessage(), ex);
            }
        }
    }

    public void start() throws IOException {
        serverSocket = new ServerSocket(requestedPort, 50, InetAddress.getLoopbackAddress());
        startThread(this::acceptConnections);
    }

    /**
     * The bound port once started.
     */
    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /**
     * The request lines received so far, oldest first.
     */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        close();
    }

    @Override
    public void close() {
        closeQuietly(serverSocket);
        synchronized (sockets) {
            for (Socket socket : sockets) {
                closeQuietly(socket);
            }
        }
    }

    private void acceptConnections() {
        try {
            while (true) {
                Socket socket = serverSocket.accept();
                synchronized (sockets) {
                    sockets.add(socket);
                }
                startThread(() -> serveConnection(socket));
            }
        } catch (IOException ignored) {
            // The server socket was closed.
        }
    }

    private void serveConnection(Socket socket) {
        try (Socket ownSocket = socket) {
            InputStream inputStream = ownSocket.getInputStream();
            OutputStream outputStream = ownSocket.getOutputStream();
            byte[] packedRequest;
            while ((packedRequest = readRequest(inputStream)) != null) {
                String request = unpackRequest(packedRequest);
                logRequest(request);
                Map<String, String> pairs = firstPairs(request);
                if (!"1".equals(pairs.get("nores"))) {
                    outputStream.write(frame(nextResponse(pairs.get("a"))));
                    outputStream.flush();
                }
            }
        } catch (IOException ignored) {
            // The client or stop() closed the connection.
        } finally {
            synchronized (sockets) {
                sockets.remove(socket);
            }
        }
    }

    /**
     * Reads up to the two zero bytes; returns null when the client closes first. Zero bytes before a
     * request are skipped: a packed text of 4n characters ends in a zero byte of its own, so one of
     * its two end bytes is left over.
     */
    private static byte[] readRequest(InputStream inputStream) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        boolean lastWasEnd = false;
        int readByte;
        while ((readByte = inputStream.read()) >= 0) {
            if (readByte == END_OF_REQUEST_CODE) {
                if (lastWasEnd) {
                    return data.toByteArray();
                }
                lastWasEnd = data.size() > 0;
            } else {
                if (lastWasEnd) {
                    data.write(END_OF_REQUEST_CODE);
                    lastWasEnd = false;
                }
                data.write(readByte);
            }
        }
        return null;
    }

    /**
     * The inverse of ServerConnectionDataPacker: 6-bit codes, most significant bits first. Trailing
     * zero codes are padding; codes the packer's table does not give (folded characters) become '?'.
     * A last data byte of 0 is read as the start of the end mark; the code it ended is still
     * counted, its missing bits being zeros.
     */
    private static String unpackRequest(byte[] packed) {
        int codeCount = (packed.length * 8 + 5) / 6;
        int[] codes = new int[codeCount];
        for (int codeIndex = 0; codeIndex < codeCount; ++codeIndex) {
            int bitIndex = codeIndex * 6;
            int twoBytes = (packed[bitIndex / 8] & 0xFF) << 8;
            if (bitIndex / 8 + 1 < packed.length) {
                twoBytes |= packed[bitIndex / 8 + 1] & 0xFF;
            }
            codes[codeIndex] = (twoBytes >> (10 - bitIndex % 8)) & 0x3F;
        }
        while ((codeCount > 0) && (codes[codeCount - 1] == 0)) {
            --codeCount;
        }

        StringBuilder text = new StringBuilder();
        for (int codeIndex = 0; codeIndex < codeCount; ++codeIndex) {
            int code = codes[codeIndex];
            if ((code >= 1) && (code <= 10)) {
                text.append((char)('0' + code - 1));
            } else if ((code >= 11) && (code <= 36)) {
                text.append((char)('a' + code - 11));
            } else if ((code >= 38) && (code <= 47)) {
                text.append(PACKED_SYMBOLS.charAt(code - 38));
            } else {
                text.append('?');
            }
        }
        return text.toString();
    }

    /**
     * The first value of each key in "a=CODE&nores=0&...".
     */
    private static Map<String, String> firstPairs(String request) {
        Map<String, String> pairs = new HashMap<>();
        for (String pair : request.split("&")) {
            int delimiterIndex = pair.indexOf('=');
            if (delimiterIndex > 0) {
                pairs.putIfAbsent(pair.substring(0, delimiterIndex), pair.substring(delimiterIndex + 1));
            }
        }
        return pairs;
    }

    private void logRequest(String request) throws IOException {
        synchronized (requests) {
            requests.add(request);
            if (requestLog != null) {
                requestLog.write(request + "\n");
                requestLog.flush();
            }
        }
    }

    private byte[] nextResponse(String code) {
        synchronized (codeToTurn) {
            List<byte[]> responses = codeToResponses.get(code);
            if (responses == null) {
                return NO_LINE_DATA;
            }
            int turn = codeToTurn.getOrDefault(code, 0);
            codeToTurn.put(code, turn + 1);
            return responses.get(Math.min(turn, responses.size() - 1));
        }
    }

    /**
     * Masks the data as ResponseData unmasks it and frames it as RServerConnection.readResponse
     * reads it.
     */
    private static byte[] frame(byte[] data) {
        if (data.length > 0xFFFF) {
            throw new IllegalArgumentException("response longer than 65535 bytes");
        }
        byte[] framed = new byte[data.length + 4];
        framed[0] = (byte)0xFF;
        framed[1] = (byte)0xFF;
        framed[2] = (byte)(data.length >> 8);
        framed[3] = (byte)data.length;
        for (int position = 0; position < data.length; ++position) {
            framed[position + 4] = (byte)(data[position] ^ (position % 256));
        }
        return framed;
    }

    private void parseLine(String line) {
        List<String> tokens = tokenize(line);
        if (tokens.isEmpty()) {
            return;
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (String token : tokens.subList(1, tokens.size())) {
            if (token.startsWith("t:")) {
                writeString(data, token.substring(2));
            } else if (token.length() > 2 && token.charAt(1) == ':' && "bsmi".indexOf(token.charAt(0)) >= 0) {
                int size = "bsmi".indexOf(token.charAt(0)) + 1;
                long value = Long.decode(token.substring(2));
                for (int byteIndex = size - 1; byteIndex >= 0; --byteIndex) {
                    data.write((int)(value >> (byteIndex * 8)));
                }
            } else {
                throw new IllegalArgumentException("unknown value " + token);
            }
        }
        codeToResponses.computeIfAbsent(tokens.get(0), code -> new ArrayList<>()).add(data.toByteArray());
    }

    /**
     * Splits at spaces up to a "#"; a t:"..." token keeps its spaces and loses its quotes and
     * escapes.
     */
    private static List<String> tokenize(String line) {
        List<String> tokens = new ArrayList<>();
        int index = 0;
        while (index < line.length()) {
            char current = line.charAt(index);
            if (Character.isWhitespace(current)) {
                ++index;
            } else if (current == '#') {
                break;
            } else if (line.startsWith("t:\"", index)) {
                StringBuilder text = new StringBuilder("t:");
                index += 3;
                while (true) {
                    if (index >= line.length()) {
                        throw new IllegalArgumentException("unclosed text");
                    }
                    char textChar = line.charAt(index++);
                    if (textChar == '"') {
                        break;
                    }
                    if ((textChar == '\\') && (index < line.length())) {
                        textChar = line.charAt(index++);
                    }
                    text.append(textChar);
                }
                tokens.add(text.toString());
            } else {
                int start = index;
                while ((index < line.length()) && !Character.isWhitespace(line.charAt(index)) && (line.charAt(index) != '#')) {
                    ++index;
                }
                tokens.add(line.substring(start, index));
            }
        }
        return tokens;
    }

    /**
     * As ResponseData.getString reads it: a length byte of 128+n for n < 128, else a 2-byte length
     * below 0x8000; then one byte a character, 1024..1151 (Cyrillic) as the negative byte c-1152.
     */
    private static void writeString(ByteArrayOutputStream data, String text) {
        int length = text.length();
        if (length < 128) {
            data.write(128 + length);
        } else if (length < 0x8000) {
            data.write(length >> 8);
            data.write(length);
        } else {
            throw new IllegalArgumentException("text longer than 32767 characters");
        }
        for (char textChar : text.toCharArray()) {
            if ((textChar >= 1024) && (textChar <= 1151)) {
                data.write(textChar - 1152);
            } else if (textChar < 128) {
                data.write(textChar);
            } else {
                throw new IllegalArgumentException("character the client cannot read: " + textChar);
            }
        }
    }

    private static void startThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "stand-in server");
        thread.setDaemon(true);
        thread.start();
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }
}
