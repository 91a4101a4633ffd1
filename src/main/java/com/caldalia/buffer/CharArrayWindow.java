/*
 * Treats a slice of a caller's char array, starting at offset and length elements long, as a
 * character store; every index is taken relative to offset. length() gives the slice length, while
 * capacity() and size() both report the whole backing array. Copies are single array copies, and
 * Java's bounds checks apply to the backing array, not to the slice. copyToBuffer hands the
 * backing array straight to the target's copyFromArray, and writeTo asks another accessor to copy
 * into this window.
 */
package com.caldalia.buffer;

public final class CharArrayWindow extends CharTransfer implements CharAccessor
{

	private static final boolean ENABLED = true;

	private final char[] data;
	private final int offset;
	private final int length;

	public CharArrayWindow(char[] values)
	{
		this(values, 0, values.length);
	}

	public CharArrayWindow(char[] values, int offset, int length)
	{
		this.data = values;
		this.offset = offset;
		this.length = length;
	}

	public int length()
	{
		return length;
	}

	public final int capacity()
	{
		return data.length;
	}

	public int size()
	{
		return data.length;
	}

	public final void set(int index, char value)
	{
		data[offset+index] = value;
	}

	public final char get(int index)
	{
		return data[offset+index];
	}

	public final void copyFromArray(char[] value, int start, int index, int count)
	{
		System.arraycopy(value, start, data, offset+index, count);
	}

	public void copyToArray(int sourceIndex, char[] target, int targetStart, int count)
	{
		System.arraycopy(data, offset+sourceIndex, target, targetStart, count);
	}

	public final void copyToBuffer(int sourceIndex, CharAccessor target, int targetStart, int count)
	{
		target.copyFromArray(data, offset+sourceIndex, targetStart, count);
	}

	public final void writeTo(CharAccessor target, int sourceIndex, int targetStart, int count)
	{
		target.copyToBuffer(sourceIndex, this, targetStart, count);
	}

	public final void fill(int start, int count)
	{
		// Zeros the range in chunks of at most 50 chars, using the inclusive loop bound to write a
		// final partial chunk; count 70 writes 50 then 20.
		char[] temp = new char[Math.max(1, Math.min(50, length()))];
		int repeats = count / temp.length;
		for(int k = 0; k <= repeats; k++)
		{
			int pos = start + k*temp.length;
			if(pos < start + count)				
				System.arraycopy(temp, 0, data, offset+pos, Math.min(temp.length, start + count - pos));
		}
	}

}
