/*
 * Uses a slice of a caller's long array as a long store, with every index counted from offset.
 * getLength gives the slice length. getAllocated and getChunkSize both give the full backing array
 * length. Each transfer is a single array copy on the backing array. readTo passes that array
 * directly to the target's writeFrom, and writeTo asks the other store to read into this window.
 */
package com.caldalia.buffer;

/**
 * An array window of longs.
 */

public final class LongArrayWindow extends LongStoreUtils implements LongStore
{

	private static final boolean ENABLED = true;

	private final long[] data;
	private final int offset;
	private final int length;

	/**
	 * Constructor. Use the whole array as the window.
	 */
	public LongArrayWindow(long[] Values)
	{
		this(Values, 0, Values.length);
	}

	/**
	 * Constructor. use a portion of the array as the window
	 */
	public LongArrayWindow(long[] values, int offset, int length)
	{
		this.data = values;
		this.offset = offset;
		this.length = length;
	}

	public int getLength()
	{
		return length;
	}

	public final int getAllocated()
	{
		return data.length;
	}


	public int getChunkSize()
	{
		return data.length;
	}

	public final void setValue(int index, long value)
	{
		// Index 0 is data[offset]; Java bounds checks apply to the whole backing array rather than
		// the slice.
		data[offset+index] = value;
	}

	public final long getValue(int index)
	{
		return data[offset+index];
	}

	public final void writeFrom(long[] source, int sourceIndex, int index, int count)
	{
		System.arraycopy(source, sourceIndex, data, offset+index, count);
	}

	public void readInto(int index, long[] target, int targetStart, int count)
	{
		System.arraycopy(data, offset+index, target, targetStart, count);
	}

	public final void readTo(int sourceIndex, LongStore target, int targetStart, int count)
	{
		target.writeFrom(data, offset+sourceIndex, targetStart, count);
	}

	public final void writeTo(LongStore target, int sourceIndex, int targetStart, int count)
	{
		// Data flows from target into this window at targetStart.
		target.readTo(sourceIndex, this, targetStart, count);
	}

	public final void fill(int start, int count)
	{
		// Clears the range in chunks of at most 50 zeros; the inclusive loop bound writes the
		// leftover, so count 130 writes 50, 50 and 30, while count 100 skips the third pass.
		long[] temp = new long[Math.max(1, Math.min(50, this.getLength()))];
		int repeats = count / temp.length;
		for(int k = 0; k <= repeats; k++)
		{
			int pos = start + k*temp.length;
			if(pos < start + count)				
				System.arraycopy(temp, 0, data, offset+pos, Math.min(temp.length, start + count - pos));
		}
	}

}
