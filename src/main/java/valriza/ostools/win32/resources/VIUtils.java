/*
 * Helpers for the version-resource readers: popString reads zero-terminated UTF-16LE text from a
 * ByteStack, and padTo32Bit advances it to the next 4-byte boundary, returning a zero-filled array
 * sized to the skip.
 */
package valriza.ostools.win32.resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import valriza.stream.ByteStack;

public class VIUtils {
	public static String popString(ByteStack bs) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		int lowByte = bs.popNextByte();
		int highByte = bs.popNextByte();

		//read UTF-16LE characters until a 0x0000 terminator
		while (!bs.isEmpty() && (lowByte != 0 || highByte != 0)) {
			bout.write(lowByte);
			bout.write(highByte);

			lowByte = bs.popNextByte();
			highByte = bs.popNextByte();
		}

		return bout.toString("UTF-16LE");
	}

	public static byte[] padTo32Bit(ByteStack bs) throws IOException {
		// Offset 6 skips 2; offset 8 gives 4, so nothing moves.
		int toSkip = (int) (4 - bs.getCurrentOffset() % 4);
		if (toSkip < 4) {
			bs.skipToAddress(bs.getCurrentOffset() + toSkip);
			return new byte[toSkip];
		} else {
			return new byte[0];
		}
	}
}
