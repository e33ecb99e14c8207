/*
 * Growable byte array. write appends a slice of the input and enlarges storage when needed.
 * toByteArray copies out exactly the bytes written so far.
 */
package com.uzmap.pkg.util;

public final class ExpandableByteBuffer {
	private byte[] buffer;

	private int count;

	public ExpandableByteBuffer(int capacity) {
		if (capacity < 0)
			throw new IllegalArgumentException("Buffer capacity may not be negative");
		buffer = new byte[capacity];
	}

	private void ensureCapacity(int newlen) {
		// Takes the larger of double the current size and the needed length. Example: 8 bytes
		// holding 6, plus a 10-byte write, gives max(16, 16) = 16; plus a 20-byte write it gives
		// 26.
		byte newbuffer[] = new byte[Math.max(buffer.length << 1, newlen)];
		System.arraycopy(buffer, 0, newbuffer, 0, count);
		buffer = newbuffer;
	}

	public void write(byte[] data, int off, int len) {
		// Null data is ignored silently, while out-of-range bounds throw.
		if (data == null)
			return;

		// The (off + len) < 0 test catches int overflow of the sum.
		if ((off < 0) || (off > data.length) || (len < 0) || ((off + len) < 0)
				|| (off + len) > data.length) {
			throw new IndexOutOfBoundsException();
		} else if (len == 0) {
			return;
		}
		int newlen = count + len;
		if (newlen > buffer.length) {
			ensureCapacity(newlen);
		}
		System.arraycopy(data, off, buffer, count, len);
		count = newlen;

	}

	public byte[] toByteArray() {
		byte[] result = new byte[count];
		if (count > 0) {
			System.arraycopy(buffer, 0, result, 0, count);
		}
		return result;
	}

}
