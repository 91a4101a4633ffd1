/*
 * Static helpers that forward long copies to the stores' own methods; copy does nothing for a zero
 * count and otherwise lets the source push into the target via readTo.
 */
package com.caldalia.buffer;

/**
 * Static copy helpers for long stores.
 */
public class LongStoreUtils
{
	public static void copy(LongStore source, int sourceIndex, 
		LongStore target, int targetIndex, int count)
	{
		if(count == 0)
			return;
		source.readTo(sourceIndex, target, targetIndex, count);
	}

	public static void copyFromArray(long[] value, int valueStart,
		LongStore target, int targetStart, int length)
	{
		target.writeFrom(value, valueStart, targetStart, length);
	}

	public static final void copyToArray(LongStore source, int sourceStart,
		long[] buf, int bufStart, int length)
	{
		source.readInto(sourceStart, buf, bufStart, length);
	}	
}
