package regent3000.core;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Ordered list that keeps elements as added, null included. Mostly used raw, so callers cast what
 * get returns.
 */
public class RList<T> {
    private final ArrayList<T> items;

    public RList() {
        items = new ArrayList<>();
    }

    /**
     * The capacity is only a size hint; the list starts empty.
     */
    public RList(int capacity) {
        items = new ArrayList<>(capacity);
    }

    /**
     * Holds the array's elements in the same order.
     */
    public RList(T[] array) {
        items = new ArrayList<>(Arrays.asList(array));
    }

    public void add(T item) {
        items.add(item);
    }

    public void addAll(RList<? extends T> list) {
        items.addAll(list.items);
    }

    public void addAll(T[] array) {
        items.addAll(Arrays.asList(array));
    }

    public T get(int index) {
        return items.get(index);
    }

    /**
     * Elements added as int, short or byte all read the same way, e.g. an int 11 reads as (short) 11.
     */
    public int getInt(int index) {
        return ((Number) items.get(index)).intValue();
    }

    public short getShort(int index) {
        return ((Number) items.get(index)).shortValue();
    }

    public boolean getBoolean(int index) {
        return (Boolean) items.get(index);
    }

    public void setAt(int index, T item) {
        items.set(index, item);
    }

    /**
     * Later elements shift down by one.
     */
    public void removeAt(int index) {
        items.remove(index);
    }

    /**
     * Removes and returns the last element, so the list works as a stack.
     */
    public T pop() {
        return items.remove(items.size() - 1);
    }

    /**
     * Drops every element from index size on, e.g. [3, 5, 6] with size 1 gives [3].
     */
    public void setSize(int size) {
        items.subList(size, items.size()).clear();
    }

    public int size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void clear() {
        items.clear();
    }

    /**
     * Each element's string form, separated by the delimiter: [3, 7] with "," gives "3,7".
     */
    public String join(String delimiter) {
        StringBuilder result = new StringBuilder();

        for (int index = 0; index < items.size(); index++) {
            if (index > 0) {
                result.append(delimiter);
            }
            result.append(items.get(index));
        }

        return result.toString();
    }

    /**
     * Every element must be a String.
     */
    public String[] toStringArray() {
        return items.toArray(new String[items.size()]);
    }
}
