/*
 * Before each test, two copies of /bin/sleep 60 start from a temporary folder of this test. After
 * each test both are force-killed, so a kill that fails leaves nothing running. The tests check
 * that OSUtils.INSTANCE is LinuxOSUtils on this host, and that WindowsOSUtils ends processes by
 * launch path except an excluded pid, and by pid alone.
 */
package valriza.osutils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Windows jobs run against the stand-ins in stubs/, which surefire puts first on PATH. The
 * processes killed are copies of /bin/sleep in a fresh folder of this test's own.
 */
public class OSUtilsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Process first;
	private Process second;

	@Before
	public void startTwoSleeps() throws IOException {
		// A private folder means only these two processes run from this path.
		File sleep = folder.newFile("sleep");
		Files.copy(Paths.get("/bin/sleep"), sleep.toPath(), StandardCopyOption.REPLACE_EXISTING);
		sleep.setExecutable(true);
		first = new ProcessBuilder(sleep.getPath(), "60").start();
		second = new ProcessBuilder(sleep.getPath(), "60").start();
	}

	@After
	public void endSleeps() {
		first.destroyForcibly();
		second.destroyForcibly();
	}

	@Test
	public void instanceIsLinuxOSUtilsHere() {
		assertTrue(OSUtils.INSTANCE instanceof LinuxOSUtils);
	}

	@Test
	public void killsProcessesLaunchedFromPathButNotExcluded() throws InterruptedException {
		new WindowsOSUtils().killProcessLaunchedFrom(folder.getRoot().getPath() + File.separator, String.valueOf(second.pid()));

		assertTrue(first.waitFor(10, TimeUnit.SECONDS));
		// waitFor returns false if the process is still running after the timeout, so this asserts
		// that the excluded process survived.
		assertFalse(second.waitFor(1, TimeUnit.SECONDS));
	}

	@Test
	public void killsProcessById() throws InterruptedException {
		new WindowsOSUtils().killProcess(String.valueOf(second.pid()));

		assertTrue(second.waitFor(10, TimeUnit.SECONDS));
		// first staying alive shows that only the given pid was ended.
		assertTrue(first.isAlive());
	}
}
