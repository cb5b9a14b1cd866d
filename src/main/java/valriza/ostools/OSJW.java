package valriza.ostools;

/**
 * Tells the OS apart from the os.name system property.
 */
public class OSJW {
	private static String osName() {
		// The empty default makes every check below false when os.name is unset.
		return System.getProperty("os.name", "");
	}

	public static boolean isWindows() {
		return osName().startsWith("Windows");
	}

	public static boolean isMacOS() {
		return osName().startsWith("Mac");
	}

	public static boolean isLinux() {
		return osName().startsWith("Linux");
	}
}
