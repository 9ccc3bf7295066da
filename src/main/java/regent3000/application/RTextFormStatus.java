/*
 * Values of RTextForm's shared result: no result yet, Ok pressed, Cancel pressed.
 */
package regent3000.application;

public class RTextFormStatus {
    public final static short NONE = 0;
    public final static short ACCEPTED = 1;
    public final static short DECLINED = 2;
}
