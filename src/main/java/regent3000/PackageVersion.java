/*
 * Holds the package version string as a private constant.
 */
package regent3000;

class PackageVersion
{
	/////////////////////////////////////////////////////

	// Current version
	private static final String VERSION = "1.0";
	/////////////////////////////////////////////////////

}
