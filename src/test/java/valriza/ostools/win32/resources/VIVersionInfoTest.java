/*
 * Each test works on a fresh copy of version.res in a JUnit temporary folder, so rewrites never
 * alter the resource itself. rewriteAndRead turns its arguments into a replacement map, runs
 * readAndReplace and then reads the file back. The tests cover reading values, a file with no
 * resource, rewrites that keep each string's old length, FileVersion updating the binary version
 * only when it has four parts, and corrupted bytes raising IOException.
 */
package valriza.ostools.win32.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reads and rewrites a copy of version.res, compiled from version.rc with
 * x86_64-w64-mingw32-windres --preprocessor=cat -i version.rc -O res -o version.res
 */
public class VIVersionInfoTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File copyOfFixture() throws IOException {
		// newFile already creates the file, so the copy needs REPLACE_EXISTING or it fails with
		// FileAlreadyExistsException.
		File file = folder.newFile();

		try (InputStream in = getClass().getResourceAsStream("/version.res")) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}

		return file;
	}

	/**
	 * Rewrites a copy of the fixture with the key, value pairs given and reads it back.
	 */
	private VIVersionInfo rewriteAndRead(String... pairs) throws IOException {
		File file = copyOfFixture();
		HashMap<String, String> replacements = new HashMap<>();

		// Arguments are read as key, value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException at pairs[i + 1].
		for (int i = 0; i < pairs.length; i += 2) {
			replacements.put(pairs[i], pairs[i + 1]);
		}

		VIVersionInfo.readAndReplace(file, replacements);

		return VIVersionInfo.readFromFile(file);
	}

	@Test
	public void readsValuesOfTheVersionResource() throws IOException {
		VIVersionInfo info = VIVersionInfo.readFromFile(copyOfFixture());

		assertEquals("Acme Tools", info.getValueFor("CompanyName"));
		assertEquals("Version resource fixture", info.getValueFor("FileDescription"));
		assertEquals("1.2", info.getValueFor("ProductVersion"));
		// A key absent from the fixture's string table reads as null.
		assertNull(info.getValueFor("LegalCopyright"));
		assertEquals("[VIFixedFileInfo] Binary version is 1.2.3.4", info.value.toString());
	}

	@Test
	public void fileWithoutVersionResourceGivesNull() throws IOException {
		File file = folder.newFile();
		// UTF-16LE text has the same encoding as resource strings but no version resource, so the
		// reader must return null rather than throw.
		Files.write(file.toPath(), "no resource here".getBytes(StandardCharsets.UTF_16LE));

		assertNull(VIVersionInfo.readFromFile(file));
	}

	@Test
	public void rewritesStringValuesToTheOldLength() throws IOException {
		VIVersionInfo info = rewriteAndRead("CompanyName", "A Much Longer Company Name", "ProductName", "Fix");

		// The old CompanyName value is 10 characters long, so the longer replacement is cut to its
		// first 10 characters, and "Fix" is padded with spaces to the old ProductName length of 7.
		assertEquals("A Much Lon", info.getValueFor("CompanyName"));
		assertEquals("Fix    ", info.getValueFor("ProductName"));
		assertEquals("Version resource fixture", info.getValueFor("FileDescription"));
	}

	@Test
	public void fourPartFileVersionRewritesTheBinaryVersion() throws IOException {
		VIVersionInfo info = rewriteAndRead("FileVersion", "9.8.7.65535");

		assertEquals("[VIFixedFileInfo] Binary version is 9.8.7.65535", info.value.toString());
		assertEquals("9.8.7.6", info.getValueFor("FileVersion"));
	}

	@Test
	public void fileVersionOfOtherThanFourPartsLeavesTheBinaryVersion() throws IOException {
		VIVersionInfo info = rewriteAndRead("FileVersion", "2.5");

		assertEquals("[VIFixedFileInfo] Binary version is 1.2.3.4", info.value.toString());
		// Only the string changes, padded from 3 to 7 characters.
		assertEquals("2.5    ", info.getValueFor("FileVersion"));
	}

	@Test
	public void brokenStructuresThrowIOException() throws IOException {
		// zeroes half the fixed info's signature, then the wLength of the CompanyName entry
		assertBreaks(new byte[] { (byte) 0xBD, 0x04, (byte) 0xEF, (byte) 0xFE }, 0);
		assertBreaks("CompanyName".getBytes(StandardCharsets.UTF_16LE), -6);
	}

	private void assertBreaks(byte[] marker, int fromMarker) throws IOException {
		File file = copyOfFixture();
		byte[] data = Files.readAllBytes(file.toPath());
		// Adds the offset to the marker's first index, so a marker at 100 with -6 zeroes bytes 94
		// and 95.
		int at = indexOf(data, marker) + fromMarker;
		data[at] = 0;
		data[at + 1] = 0;
		Files.write(file.toPath(), data);

		try {
			VIVersionInfo.readFromFile(file);
			// Reached only if the read returns normally; the AssertionError from fail is not an
			// IOException, so it escapes the catch and fails the test.
			fail("expected IOException");
		} catch (IOException expected) {
		}
	}

	private static int indexOf(byte[] data, byte[] marker) {
		// The bound keeps the compared range inside data; the first match wins.
		for (int i = 0; i + marker.length <= data.length; i++) {
			if (Arrays.equals(data, i, i + marker.length, marker, 0, marker.length)) {
				return i;
			}
		}

		// Thrown only if the fixture no longer contains the marker.
		throw new AssertionError("marker not in fixture");
	}
}
