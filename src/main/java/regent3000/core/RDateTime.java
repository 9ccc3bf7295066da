package regent3000.core;

/**
 * Date and time parts; RDateTimeParser fills them and RDateTimeFormatter reads them.
 */
public class RDateTime {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
}
