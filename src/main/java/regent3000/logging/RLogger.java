package regent3000.logging;

/**
 * Takes messages and caught exceptions.
 */
public interface RLogger {
    void log(String message);

    void log(Exception exception);
}
