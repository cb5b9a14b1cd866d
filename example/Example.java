/*
 * Command-line demo of the OS utilities. With no arguments it prints usage. kill and killfrom go
 * to WindowsOSUtils, but only when OSUtils.INSTANCE is one. Any other first argument names a file:
 * KEY=VALUE arguments are written into its version resource first, and then the resource is read
 * back and each standard key is printed, so the output shows the rewritten values.
 */
import java.io.File;
import java.util.HashMap;

import valriza.ostools.win32.resources.VIVersionInfo;
import valriza.osutils.OSUtils;
import valriza.osutils.WindowsOSUtils;

/**
 * Example FILE [KEY=VALUE ...] rewrites FILE's version resource with the pairs given, then prints
 * its standard values. Example kill PID and Example killfrom PATH [EXCLUDED_PID] end Windows
 * processes.
 */
public class Example {
	/**
	 * String-table keys printed after the read, in this order; a key the resource lacks prints as
	 * whatever getValueFor returns for it.
	 */
	private static final String[] KEYS = { "CompanyName", "FileDescription", "FileVersion", "InternalName",
			"LegalCopyright", "OriginalFilename", "ProductName", "ProductVersion" };

	public static void main(String[] args) throws Exception {
		System.out.println("OSUtils.INSTANCE: " + OSUtils.INSTANCE);

		if (args.length == 0) {
			System.out.println("usage: Example FILE [KEY=VALUE ...] | kill PID | killfrom PATH [EXCLUDED_PID]");
		} else if (args[0].equals("kill") || args[0].equals("killfrom")) {
			// The type check comes before the casts below, which would otherwise throw
			// ClassCastException on other systems.
			if (!(OSUtils.INSTANCE instanceof WindowsOSUtils)) {
				System.out.println(args[0] + " needs Windows");
			} else if (args[0].equals("kill")) {
				((WindowsOSUtils) OSUtils.INSTANCE).killProcess(args[1]);
			} else {
				((WindowsOSUtils) OSUtils.INSTANCE).killProcessLaunchedFrom(args[1], args.length > 2 ? args[2] : null);
			}
		} else {
			File file = new File(args[0]);

			if (args.length > 1) {
				HashMap<String, String> replacements = new HashMap<>();

				for (int i = 1; i < args.length; i++) {
					// The limit of 2 keeps later '=' signs in the value, so "A=b=c" maps A to
					// "b=c", and an argument without '=' maps to an empty value.
					String[] pair = args[i].split("=", 2);
					replacements.put(pair[0], pair.length > 1 ? pair[1] : "");
				}

				VIVersionInfo.readAndReplace(file, replacements);
			}

			VIVersionInfo info = VIVersionInfo.readFromFile(file);

			// readFromFile gives null when the file holds no version resource.
			if (info == null) {
				System.out.println(file + " has no version resource");
			} else {
				for (String key : KEYS) {
					System.out.println(key + ": " + info.getValueFor(key));
				}
			}
		}
	}
}
