/*
 * Codes for the seven sprite orientations that RSprite switches on; in the mirrored variants the
 * horizontal flip comes before the rotation.
 */
package regent3000.application;

public class RSpriteTransformation
{
	public static final short NONE = 0;
	public static final short ROT90 = 1;
	public static final short ROT180 = 2;
	public static final short ROT270 = 3;
	public static final short MIRROR = 4;
	public static final short MIRROR_ROT90 = 5;
	public static final short MIRROR_ROT270 = 6;
}
