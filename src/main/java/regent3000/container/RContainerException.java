/*
 * Checked exception that carries the container's error messages, including the dependency chain.
 */
package regent3000.container;

public class RContainerException extends Exception {
    public RContainerException(String message) {
        super(message);
    }
}
