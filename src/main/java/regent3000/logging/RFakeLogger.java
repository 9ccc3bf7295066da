package regent3000.logging;

/**
 * Keeps nothing: messages go to standard output and exceptions to standard error.
 */
public class RFakeLogger implements RLogger {
    @Override
    public void log(String message) {
        System.out.println(message);
    }

    @Override
    public void log(Exception exception) {
        exception.printStackTrace();
    }
}
