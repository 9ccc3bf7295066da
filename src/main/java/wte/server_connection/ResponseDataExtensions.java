package wte.server_connection;

/**
 * Reads of the response wire format that ResponseData implements.
 */
public interface ResponseDataExtensions
{
    short getUnsignedByte();

    short getShort();

    int getInt();

    double getDouble(int size, double offset);

    String getString();
}
