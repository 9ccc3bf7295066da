/*
 * Short string codes for the platforms; RApplication reports ANDROID as its platform type.
 */
package regent3000.application;

public class RPlatformType
{
	public static final String JAVAME = "j";
	public static final String PC = "p";
	public static final String ANDROID = "a";
}
