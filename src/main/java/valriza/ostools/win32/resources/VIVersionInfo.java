package valriza.ostools.win32.resources;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import valriza.stream.BufferedRandomAccessFile;
import valriza.stream.ByteStack;

/**
 * The root VS_VERSION_INFO structure. It parses the fixed file info and the StringFileInfo after
 * it, applying replacements in place.
 */
public class VIVersionInfo {
	long length;//		Contains the length, in bytes, of the VS_VERSIONINFO structure. This length does not include any padding that aligns any subsequent version resource data on a 32-bit boundary.
	long wValueLength;//		The length, in bytes, of the Value member. This value is zero if there is no Value member.
	long wType;//		Specifies the type of data in the version resource. This member is 1 if the version resource contains text data and 0 if the version resource contains binary data.
	String szKey;//		Contains the Unicode string VS_VERSION_INFO.
	byte[] padding1;
	VIFixedFileInfo value;//		A fixed-length 32-bit file version information structure for the version resource. If the version resource contains text data, this member is NULL.
	byte[] padding2;
	VIStringFileInfo stringFileInfo;//		Contains one or more StringFileInfo structures or a single VarFileInfo structure. The Children member must be a sequence of StringFileInfo structures or a single VarFileInfo structure. This member is NULL if the version resource file contains binary data.
	//Children	VS_VERSIONINFO	StringFileInfo structure (see this structure) or VarFileInfo structure (see this structure).

	public String getValueFor(String key) {
		if (stringFileInfo != null) {
			return stringFileInfo.getValueFor(key);
		}

		return null;
	}

	public static VIVersionInfo readFromFile(File file) throws IOException {
		return readAndReplace(file, null);
	}

	/**
	 * Returns null if the file has no "VS_VERSION_INFO" key. The file is reopened in "rw" mode
	 * only when there are replacements, so a read-only file can be read.
	 */
	public static VIVersionInfo readAndReplace(File file, HashMap<String, String> replacements) throws IOException {
		// This read-only buffered pass only locates the key, and it is closed before the file is
		// reopened.
		BufferedRandomAccessFile bufferedRAF = new BufferedRandomAccessFile(file, "r");
		long offset;

		try {
			ByteStack bs = new ByteStack(bufferedRAF);

			try {
				bs.skipUntil("VS_VERSION_INFO".getBytes(StandardCharsets.UTF_16LE));
			} catch (EOFException eof) {
				return null;
			}

			offset = bs.getCurrentOffset();
		} finally {
			bufferedRAF.close();
		}

		try (RandomAccessFile raf = new RandomAccessFile(file, replacements == null ? "r" : "rw")) {
			raf.seek(offset);
			ByteStack bs = new ByteStack(raf);

			//step back over wLength, wValueLength, wType and the key to the start of the structure
			long currentPosition = raf.getFilePointer();
			currentPosition -= 2;
			currentPosition -= 2;
			currentPosition -= 2;
			currentPosition -= "VS_VERSION_INFO".getBytes(StandardCharsets.UTF_16LE).length;
			// 36 bytes in all: three 2-byte header fields plus the 30-byte UTF-16LE key.
			raf.seek(currentPosition);

			return read(bs, replacements);
		}
	}

	public static VIVersionInfo read(ByteStack stack, HashMap<String, String> replacements) throws IOException {
		VIVersionInfo result = new VIVersionInfo();

		// The reads follow the on-disk order, and padTo32Bit depends on the absolute offsets they
		// leave behind.
		result.length = stack.popNextUINT16();
		result.wValueLength = stack.popNextUINT16();
		result.wType = stack.popNextUINT16();
		result.szKey = VIUtils.popString(stack);
		// Any other key means the start position is wrong, so nothing is read or written past
		// here.
		if (!result.szKey.equals("VS_VERSION_INFO")) {
			throw new IOException("VersionInfo skKey is not valid");
		}
		result.padding1 = VIUtils.padTo32Bit(stack);

		result.value = VIFixedFileInfo.read(stack, replacements);
		result.padding2 = VIUtils.padTo32Bit(stack);

		// Only a StringFileInfo is read after the fixed info.
		result.stringFileInfo = VIStringFileInfo.read(stack, replacements);

		return result;
	}
}
