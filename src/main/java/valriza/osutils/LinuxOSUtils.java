/*
 * Empty Linux implementation of OSUtilsImplementation; its constructor does nothing.
 */
package valriza.osutils;

public class LinuxOSUtils implements OSUtilsImplementation {
	public LinuxOSUtils() {
		
	}
}
