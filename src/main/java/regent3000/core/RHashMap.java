package regent3000.core;

import java.util.HashMap;

/**
 * Map with int or String keys. A short key widens to int, so it finds what an int key stored.
 */
public class RHashMap {
    private final HashMap<Object, Object> keyToValue = new HashMap<>();

    public void add(int key, Object value) {
        keyToValue.put(key, value);
    }

    public void add(String key, Object value) {
        keyToValue.put(key, value);
    }

    /**
     * Returns null for a missing key.
     */
    public Object get(int key) {
        return keyToValue.get(key);
    }

    public Object get(String key) {
        return keyToValue.get(key);
    }

    public boolean containsKey(int key) {
        return keyToValue.containsKey(key);
    }

    public boolean containsKey(String key) {
        return keyToValue.containsKey(key);
    }

    public boolean isEmpty() {
        return keyToValue.isEmpty();
    }
}
