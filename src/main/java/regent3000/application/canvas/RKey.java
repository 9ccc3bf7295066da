/*
 * Key ids that RCanvas stores as its pressed key; its mapping produces only FIRE, the four
 * directions, CONFIRM and CANCEL.
 */
package regent3000.application.canvas;

public class RKey {
    public final static short FIRE = 0;
    public final static short LEFT = 1;
	public final static short UP = 2;
	public final static short RIGHT = 3;
	public final static short DOWN = 4;
	public final static short UP_LEFT = 5;
	public final static short UP_RIGHT = 6;
	public final static short DOWN_RIGHT = 7;
	public final static short DOWN_LEFT = 8;
	public final static short CONFIRM = 9;
	public final static short CANCEL = 10;
	public final static short ZERO = 11;
}
