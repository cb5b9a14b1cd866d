/*
 * Puts a 64 KiB read buffer over a RandomAccessFile and keeps its own logical position apart from
 * the underlying file pointer. seek and write move the underlying pointer to that position, and
 * write empties the buffer so later reads refill from disk.
 */
package valriza.stream;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A RandomAccessFile that buffers single-byte reads. read(), getFilePointer(), seek(long) and
 * write(byte[]) behave as on an unbuffered file; other read members bypass the buffer.
 */
public class BufferedRandomAccessFile extends RandomAccessFile {
	private final byte[] buffer = new byte[64 * 1024];
	private long bufferStart;
	private int bufferLength;
	private long position;

	public BufferedRandomAccessFile(File file, String mode) throws IOException {
		super(file, mode);
	}

	@Override
	public int read() throws IOException {
		// Refills when position falls outside [bufferStart, bufferStart + bufferLength); with
		// start 0 and length 65536, position 65536 refills. Math.max turns -1 at end of file into
		// an empty window.
		if (position < bufferStart || position >= bufferStart + bufferLength) {
			super.seek(position);
			bufferStart = position;
			bufferLength = Math.max(super.read(buffer, 0, buffer.length), 0);

			if (bufferLength == 0) {
				return -1;
			}
		}

		return buffer[(int) (position++ - bufferStart)] & 0xff;
	}

	@Override
	public long getFilePointer() {
		return position;
	}

	@Override
	public void seek(long pos) throws IOException {
		super.seek(pos);
		position = pos;
	}

	@Override
	public void write(byte[] b) throws IOException {
		// An empty window forces the next read to refill, so bytes just written are never served
		// from stale buffer contents.
		bufferLength = 0;
		super.seek(position);
		super.write(b);
		position += b.length;
	}
}
