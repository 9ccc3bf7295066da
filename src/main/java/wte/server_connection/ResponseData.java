/*
 * Reads values in order from a byte array in which each byte is XOR-masked with its own position
 * modulo 256. A single cursor therefore both indexes the data and supplies the mask, so reads must
 * follow the layout the sender wrote. Multi-byte integers are big-endian, and strings carry a one-
 * or two-byte length prefix.
 */
package wte.server_connection;

public class ResponseData implements ResponseDataExtensions
{
    private final byte[] data;

    private int pointer;

    public ResponseData(byte[] data)
    {
        pointer = 0;
        this.data = data;
    }

    public boolean isEmpty()
    {
        return data == null || data.length == 0;
    }

    public boolean hasMoreData()
    {
        return data != null && pointer < data.length;
    }

    public boolean getBoolean()
    {
        return getByteInternal() != 0;
    }

    public byte getByte()
    {
        return getByteInternal();
    }

    @Override
    public short getUnsignedByte()
    {
        // Casting to short keeps the range 0 to 255. getShort's cast, by contrast, turns 0xFFFF
        // into -1, where getUnsignedShort returns 65535.
        return (short)getIntInternal(1);
    }

    @Override
    public short getShort()
    {
        return (short)getIntInternal(2);
    }

    public int getUnsignedShort()
    {
        return getIntInternal(2);
    }

    public int getMediumInt()
    {
        return getIntInternal(3);
    }

    @Override
    public int getInt()
    {
        return getIntInternal(4);
    }

    @Override
    public double getDouble(int size, double offset)
    {
        // The raw integer is scaled down. For example, size 2 holding 1234 with offset 100 gives
        // 12.34.
        int value = getIntInternal(size);
        return value / offset;
    }

    @Override
    public String getString()
    {
        short length = getUnsignedByte();
        int count;
        // A first byte of 128 or more holds a short length, so 0x85 gives 5. A smaller first byte
        // is stepped back over and reread as the high byte of a two-byte length, so 0x01 0x2C
        // gives 300. The reread uses the same position, so the mask matches.
        if (length >= 128)
        {
            count = length - 128;
        }
        else
        {
            pointer--;
            count = getShort();
        }

        char[] chars = new char[count];
        for (int i = 0; i < count; i++)
        {
            int currentByte = getByteInternal();
            char currentChar;
            // Negative bytes become chars by adding 1152, so -80 becomes char 1072. Bytes 0 to 14
            // become spaces, and all other bytes pass through unchanged.
            if (currentByte < 0)
                currentChar = (char)(currentByte + 1152);
            else if (currentByte < 15)
                currentChar = ' ';
            else
                currentChar = (char)currentByte;

            chars[i] = currentChar;
        }

        return String.valueOf(chars);
    }

    private int getIntInternal(int size)
    {
        int value = 0;
        for (int i = size - 1; i >= 0; i--)
        {
            byte currentByte = getByteInternal();
            value |= (currentByte & 255) << (i * 8);
        }
        return value;
    }

    private byte getByteInternal()
    {
        // Reading past the end throws ArrayIndexOutOfBoundsException, and a null array throws
        // NullPointerException. hasMoreData tells whether another byte remains.
        byte value = (byte)(data[pointer] ^ (pointer % 256));
        pointer++;
        return value;
    }
}
