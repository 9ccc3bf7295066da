package wte.server_connection;

import java.io.ByteArrayOutputStream;

/**
 * Writes a reply as the server does, for tests: big-endian integers, strings with a length byte
 * of 128 + n, and each byte XORed with its position % 256 by toResponseData.
 */
public class ResponseDataWriter {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public ResponseDataWriter b(int value) {
        return write(value, 1);
    }

    public ResponseDataWriter s(int value) {
        return write(value, 2);
    }

    public ResponseDataWriter i(int value) {
        return write(value, 4);
    }

    /**
     * Short strings only; Cyrillic letters as the negative byte c - 1152.
     */
    public ResponseDataWriter t(String text) {
        out.write(128 + text.length());
        for (char c : text.toCharArray()) {
            out.write(c >= 1024 ? c - 1152 : c);
        }
        return this;
    }

    /**
     * x then y, as CoordinatesParser reads them.
     */
    public ResponseDataWriter coor(int x, int y) {
        return s(x).s(y);
    }

    public ResponseData toResponseData() {
        byte[] data = out.toByteArray();
        for (int position = 0; position < data.length; position++) {
            data[position] ^= (byte) (position % 256);
        }
        return new ResponseData(data);
    }

    private ResponseDataWriter write(int value, int size) {
        for (int index = size - 1; index >= 0; index--) {
            out.write(value >> (index * 8));
        }
        return this;
    }
}
