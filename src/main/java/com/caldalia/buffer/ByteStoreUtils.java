/*
 * Static helpers that route copies to the stores' own methods; copy returns at once for a zero
 * count, otherwise the source pushes its elements into the target through readTo.
 */
package com.caldalia.buffer;

/**
 * Static copy helpers for byte stores.
 */
public class ByteStoreUtils
{
	public static void copy(ByteStore source, int sourceIndex, 
		ByteStore target, int targetIndex, int count)
	{
		if(count == 0)
			return;

		source.readTo(sourceIndex, target, targetIndex, count);
	}

	public static void copyFromArray(byte[] value, int valueStart,
		ByteStore target, int targetStart, int length)
	{
		target.writeFrom(value, valueStart, targetStart, length);
	}

	public static final void copyToArray(ByteStore source, int sourceStart,
		byte[] buf, int bufStart, int length)
	{
		source.readInto(sourceStart, buf, bufStart, length);
	}	
}
