package valriza.ostools;

import java.io.IOException;
import java.io.InputStream;

public class RunCommandGetOutputJW {
	/**
	 * Runs the command, waits for it to end and returns what it printed, standard error included.
	 */
	public static String runCommandGetOutput(String[] command) throws IOException, InterruptedException {
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		// Closing stdin lets a command that reads input see its end instead of waiting.
		p.getOutputStream().close();

		String output;
		try (InputStream in = p.getInputStream()) {
			output = new String(in.readAllBytes());
		}

		// The output is read to its end first, so a full pipe cannot stall the command. The exit
		// code is not checked.
		p.waitFor();

		return output;
	}
}
