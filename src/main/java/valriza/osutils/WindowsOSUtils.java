package valriza.osutils;

import java.io.OutputStream;
import java.util.Properties;

import valriza.ostools.RunCommandGetOutputJW;
import valriza.progtools.PropsPrintingUtil;
import valriza.winutils.WmiOp;
import valriza.winutils.WmicUtil;

public class WindowsOSUtils implements OSUtilsImplementation {

	/**
	 * Try to kill a specific process ID.
	 * 
	 * @param pid
	 * @return always null
	 */
	public String killProcess(String pid) {
		// Both taskkill and wmic are tried. A taskkill failure is ignored so the wmic attempt
		// still runs.
		try {
			RunCommandGetOutputJW.runCommandGetOutput(new String[] { "taskkill.exe", "/F", "/PID", pid });
		} catch (Throwable t) {
			
		}
		
		try {
			Process p = WmicUtil.launchWmicCommand("/interactive:off process where ProcessId=\"" + pid + "\" call terminate");
			
			OutputStream out = p.getOutputStream();
			
			//answer any y/n prompts from wmic
			out.write("yyyyyyyy\r\nyyyyyy\r\n".getBytes());
			
			out.close();

			// Its output is not read: the streams are closed, then wmic is waited on.
			p.getInputStream().close();
			p.getErrorStream().close();
			p.waitFor();
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return null;
	}

	/**
	 * Best effort to kill any processes launched from a given path.
	 * @param path
	 */
	public void killProcessLaunchedFrom(String path, String exclude) {
		if (exclude == null) {
			killProcessLaunchedFrom(path, (String[])null);
		} else {
			killProcessLaunchedFrom(path, new String[] { exclude });
		}
	}

	/**
	 * Best effort to kill any processes launched from a given path.
	 * @param opath
	 */
	public void killProcessLaunchedFrom(final String opath, final String[] excludes) {
		// The path is trimmed and then matched as a case-sensitive prefix of ExecutablePath. So
		// "C:\app" also matches "C:\application\x.exe".
		final String tpath = opath.trim();

		WmiOp.queryAndProcessWMI("SELECT * from Win32_Process", (Properties row) -> {
			if (row == null) {
				return;
			}

			PropsPrintingUtil.printPropertiesLined(row);

			String executablePath = row.getProperty("ExecutablePath");
			String pid = row.getProperty("ProcessId");

			// Rows with no executable path or process ID are skipped.
			if (executablePath == null || pid == null) {
				return;
			}

			System.out.println("[WindowsStats] Process " + pid + " launched from [" + executablePath + "] vs [" + tpath + "]");

			// Exclusion is by process ID and wins over a path match.
			if (excludes != null && contains(excludes, pid)) {
				System.out.println("[WindowsStats] EXCLUDING " + pid);
			} else if (executablePath.startsWith(tpath)) {
				System.out.println("[WindowsStats] KILLING " + pid);

				killProcess(pid);
			}
		});
	}

	private boolean contains(String[] excludes, String pid) {
		for (String s : excludes) {
			// IDs are compared ignoring case.
			if (s.equalsIgnoreCase(pid)) {
				return true;
			}
		}

		return false;
	}
}
