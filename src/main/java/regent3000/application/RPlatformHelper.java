package regent3000.application;

// Stores the shared RApplication instance to make it easier accessing to the RApplication methods
public class RPlatformHelper
{
	/**
	 * Must be assigned before any RImage loads, since loading reads its activity.
	 */
	public static RApplication application;
}
