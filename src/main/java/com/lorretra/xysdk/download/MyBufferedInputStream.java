/*
 * A BufferedInputStream subclass that reimplements the bulk read path with its own fill and read1
 * helpers. These helpers work directly on the parent's protected buf, pos, count, markpos and
 * marklimit fields. read loops over read1 until the request is met or the source stops delivering.
 * read1 serves bytes already buffered, refills through fill, or bypasses the buffer for large
 * unmarked reads. fill keeps marked bytes by shifting or growing the array and swaps in a new
 * array with compareAndSet, so a buf changed or cleared meanwhile surfaces as "Stream closed".
 */
package com.lorretra.xysdk.download;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class MyBufferedInputStream extends BufferedInputStream {
	/**
	 * Targets the parent's buf field by name; compareAndSet succeeds only if buf still holds the
	 * array this thread read.
	 */
	private static final AtomicReferenceFieldUpdater<BufferedInputStream, byte[]> bufUpdater = AtomicReferenceFieldUpdater
			.newUpdater(BufferedInputStream.class, byte[].class, "buf");

	public MyBufferedInputStream(InputStream in) {
		super(in);
	}

	public MyBufferedInputStream(InputStream in, int size) {
		super(in, size);
	}

	@Override
	public synchronized int read(byte[] buffer, int offset, int length) throws IOException {
		// Called only for its check, so a closed stream throws before the arguments are validated.
		getBufIfOpen();
		int curLength = offset + length;
		// ORing the values gives a negative result if any one of them is negative. For example,
		// offset 4 and length 8 on a 10-byte array gives buffer.length - curLength = -2, which
		// throws; an offset + length sum that overflows int also goes negative.
		if ((offset | length | curLength | (buffer.length - curLength)) < 0) {
			throw new IndexOutOfBoundsException();
		} else if (length == 0) {
			return 0;
		}
		int read = 0;
		// Keeps calling read1 until length bytes are copied. A result of n <= 0 ends the loop,
		// returning n only when nothing was read yet and otherwise the partial count.
		do {
			int n = read1(buffer, offset + read, length - read);
			if (n <= 0) {
				return (read == 0) ? n : read;
			}
			read += n;
		} while (read < length);
		return read;
	}

	/**
	 * Refills the buffer from the underlying stream starting at pos. With no mark, the buffer is
	 * reused from index 0. When the buffer is full and a mark exists, bytes from markpos onward
	 * are shifted to the front. If the mark is at 0 and the buffer has reached marklimit, the mark
	 * is dropped. Otherwise the buffer doubles, capped at marklimit: pos 8192 with marklimit 10000
	 * gives a 10000-byte array.
	 */
	private void fill() throws IOException {
		byte[] buffer = getBufIfOpen();
		if (this.markpos < 0)
			this.pos = 0;
		else if (this.pos >= buffer.length) {
			if (this.markpos > 0) {
				int sz = this.pos - this.markpos;
				System.arraycopy(buffer, this.markpos, buffer, 0, sz);
				this.pos = sz;
				this.markpos = 0;
			} else if (buffer.length >= this.marklimit) {
				this.markpos = -1;
				this.pos = 0;
			} else {
				int nsz = this.pos * 2;
				if (nsz > this.marklimit)
					nsz = this.marklimit;
				byte[] nbuffer = new byte[nsz];
				System.arraycopy(buffer, 0, nbuffer, 0, this.pos);
				if (!(bufUpdater.compareAndSet(this, buffer, nbuffer)))
					throw new IOException("Stream closed");
				buffer = nbuffer;
			}
		}
		// count is set to pos first, so a read returning -1 or 0 leaves no new bytes counted as
		// available.
		this.count = this.pos;
		int n = getInIfOpen().read(buffer, this.pos, buffer.length - this.pos);
		if (n > 0)
			this.count = n + this.pos;
	}

	/**
	 * Copies at most length bytes from the buffer. When the buffer is empty and the request is at
	 * least the buffer size with no mark set, it reads straight into the caller's array and skips
	 * a copy. Otherwise it fills and returns -1 if the buffer is still empty.
	 */
	private int read1(byte[] buffer, int offset, int length) throws IOException {
		int avail = this.count - this.pos;
		if (avail <= 0) {
			if (length >= getBufIfOpen().length && this.markpos < 0)
				return getInIfOpen().read(buffer, offset, length);
			fill();
			avail = this.count - this.pos;
			if (avail <= 0)
				return -1;
		}
		int cnt = (avail < length) ? avail : length;
		System.arraycopy(getBufIfOpen(), this.pos, buffer, offset, cnt);
		this.pos += cnt;
		return cnt;
	}

	private InputStream getInIfOpen() throws IOException {
		InputStream input = this.in;
		// A null in means the stream was closed, which is reported as an IOException rather than a
		// NullPointerException.
		if (input == null)
			throw new IOException("Stream closed");
		return input;
	}

	private byte[] getBufIfOpen() throws IOException {
		byte[] buffer = this.buf;
		// A null buf is likewise treated as a closed stream.
		if (buffer == null)
			throw new IOException("Stream closed");
		return buffer;
	}
}
