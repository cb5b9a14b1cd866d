/*
 * Picks the implementation for the running OS once, at class load; INSTANCE stays null on any
 * other OS.
 */
package valriza.osutils;

import valriza.ostools.OSJW;

public class OSUtils {

	public static final OSUtilsImplementation INSTANCE = getOSUtils();

	private static OSUtilsImplementation getOSUtils() {
		if (OSJW.isWindows()) {
			return new WindowsOSUtils();
		}

		if (OSJW.isMacOS()) {
			return new MacOSUtils();
		}

		if (OSJW.isLinux()) {
			return new LinuxOSUtils();
		}

		return null;
	}
}
