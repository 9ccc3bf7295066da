/*
 * Builds a request body as key=value pairs kept in insertion order and joined with & by pack. The
 * constructor always adds the action code under key a and then nores, which is 1 when no response
 * is expected. So new RequestParams("gm").pack() gives a=gm&nores=0, and each later add appends
 * after those two pairs. Booleans become 1 or 0, ints their decimal text, and lists or arrays
 * their values joined by commas. For example, add("ids", new int[] {4, 7}) appends ids=4,7.
 */
package wte.server_connection;

import regent3000.core.RList;
import regent3000.core.RStringHelper;

public class RequestParams implements RequestParamsExtensions
{
    private static final String IN_SET_DELIMITER = ",";

    private static final String NO_RESPONSE_KEY = "nores";
    private static final String ACTION_KEY = "a";

    private static final String PAIR_DELIMITER = "=";
    private static final String PAIRS_DELIMITER = "&";

    private final RList pairs;

    public final String requestType;
    public final boolean hasResponse;
    public final boolean isReconnect;

    public RequestParams(String requestType, boolean hasResponse, boolean isReconnect)
    {
        pairs = new RList();
        this.requestType = requestType;
        this.hasResponse = hasResponse;
        this.isReconnect = isReconnect;

        addStringInternal(ACTION_KEY, requestType);
        addBooleanInternal(NO_RESPONSE_KEY, !hasResponse);
    }

    public RequestParams(String requestType)
    {
        this(requestType, true, false);
    }

    @Override
    public void add(String key, String value)
    {
        addStringInternal(key, value);
    }

    public void add(String key, int value)
    {
        addStringInternal(key, "" + value);
    }

    public void add(String key, boolean value)
    {
        addBooleanInternal(key, value);
    }

    public void add(String key, RList list)
    {
        addStringInternal(key, list.join(IN_SET_DELIMITER));
    }

    @Override
    public void add(String key, int[] values)
    {
        addStringInternal(key, RStringHelper.join(IN_SET_DELIMITER, values));
    }

    public void add(String key, Object[] values)
    {
        addStringInternal(key, RStringHelper.join(IN_SET_DELIMITER, values));
    }

    public String pack()
    {
        return pairs.join(PAIRS_DELIMITER);
    }

    private void addBooleanInternal(String key, boolean value)
    {
        addStringInternal(key, value ? "1" : "0");
    }

    private void addStringInternal(String key, String value)
    {
        String pair = key + PAIR_DELIMITER + value;
        // Keys are not checked for repeats, so adding the same key twice leaves two pairs in the
        // packed text.
        pairs.add(pair);
    }
}
