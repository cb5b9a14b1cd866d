/*
 * Empty macOS implementation of OSUtilsImplementation; its constructor does nothing.
 */
package valriza.osutils;

public class MacOSUtils implements OSUtilsImplementation {
	public MacOSUtils() {

	}
}
