package valriza.winutils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.function.Consumer;

public class WmiOp {
	/**
	 * Runs the WQL query through Windows PowerShell and hands each object found to the callback, in
	 * order, as Properties of its property names and values. A failure to run the query is printed.
	 */
	public static void queryAndProcessWMI(String wql, Consumer<Properties> callback) {
		// One "Name=Value" line a property, and an empty line after each object. The query is a
		// single-quoted PowerShell string, in which only ' needs doubling.
		String script = "Get-WmiObject -Query '" + wql.replace("'", "''") + "'"
				+ " | ForEach-Object { foreach ($p in $_.Properties) { $p.Name + '=' + $p.Value }; '' }";

		try {
			// Errors go to this process's stderr, so only the Name=Value output is parsed.
			Process p = new ProcessBuilder("powershell.exe", "-NoProfile", "-NonInteractive", "-Command", script)
					.redirectError(ProcessBuilder.Redirect.INHERIT).start();
			// PowerShell waits for its input to close before it ends
			p.getOutputStream().close();

			// Output is decoded with the platform's default charset.
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
				Properties row = new Properties();
				String line;

				while ((line = reader.readLine()) != null) {
					int split = line.indexOf('=');

					// Lines without '=', or starting with it, are skipped. A value keeps any later
					// '=', and a repeated name keeps its last value.
					if (split > 0) {
						row.setProperty(line.substring(0, split), line.substring(split + 1));
					} else if (line.isEmpty() && !row.isEmpty()) {
						callback.accept(row);
						row = new Properties();
					}
				}

				// The last object still counts when the output ends without an empty line.
				if (!row.isEmpty()) {
					callback.accept(row);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
