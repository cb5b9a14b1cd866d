package valriza.winutils;

import java.io.IOException;

public class WmicUtil {
	/**
	 * Starts wmic with the whitespace-separated arguments. The caller writes to its input and
	 * closes its streams.
	 */
	public static Process launchWmicCommand(String arguments) throws IOException {
		// Splitting on any whitespace means no argument can hold a space. An empty string gives
		// wmic one empty argument.
		String[] args = arguments.trim().split("\\s+");
		String[] command = new String[args.length + 1];
		command[0] = "wmic";
		System.arraycopy(args, 0, command, 1, args.length);

		return new ProcessBuilder(command).start();
	}
}
