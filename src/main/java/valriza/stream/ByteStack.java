package valriza.stream;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads and writes little-endian values at the position of a RandomAccessFile. The stack keeps no
 * position of its own, so a seek on the file moves the stack too. A read past the end throws
 * EOFException.
 */
public class ByteStack {
	private final RandomAccessFile raf;

	public ByteStack(RandomAccessFile raf) {
		this.raf = raf;
	}

	public int popNextByte() throws IOException {
		int b = raf.read();

		if (b < 0) {
			throw new EOFException();
		}

		return b;
	}

	public int popNextUINT16() throws IOException {
		// Java evaluates the left operand first, so the first byte is the low one: bytes 34 12
		// give 0x1234.
		return popNextByte() | (popNextByte() << 8);
	}

	public long popNextUINT32() throws IOException {
		// The long cast keeps a high half of 0x8000 or more from turning the result negative.
		return popNextUINT16() | ((long) popNextUINT16() << 16);
	}

	public boolean isEmpty() throws IOException {
		// Also true when a seek has moved the position past the end.
		return raf.getFilePointer() >= raf.length();
	}

	public long getCurrentOffset() throws IOException {
		return raf.getFilePointer();
	}

	public void skipToAddress(long address) throws IOException {
		raf.seek(address);
	}

	/**
	 * Leaves the position just after the first occurrence of pattern. Throws EOFException when the
	 * file ends without it.
	 */
	public void skipUntil(byte[] pattern) throws IOException {
		int matched = 0;

		// An empty pattern returns at once without reading.
		while (matched < pattern.length) {
			if ((byte) popNextByte() == pattern[matched]) {
				matched++;
			} else if (matched > 0) {
				// restart one byte after where this partial match began
				skipToAddress(getCurrentOffset() - matched);
				matched = 0;
			}
		}
	}

	public void writeData(byte[] data) throws IOException {
		raf.write(data);
	}

	public void writeUINT16(int value) throws IOException {
		// Low byte first; any bits above the low 16 are dropped.
		raf.write(new byte[] { (byte) value, (byte) (value >> 8) });
	}
}
