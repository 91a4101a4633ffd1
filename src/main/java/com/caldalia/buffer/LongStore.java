package com.caldalia.buffer;

/**
 * Interface for generic long storage.
 */
public interface LongStore
{

	/**
	 * Return the total capacity allocated for the store.
	 */
	public int getLength();

	/**
	 * Return an estimation of the longs used to store the contents of the store.
	 */
	public int getAllocated();
	public int getChunkSize();
	public void setValue(int index, long value);
	public long getValue(int index);
	/**
	 * Copies length longs from value[valueStart] into this store at targetStart.
	 */
	public void writeFrom(long[] value, int valueStart, int targetStart, int length);
	public void readInto(int sourceStart, long[] buf, int bufStart, int length);
	/**
	 * Copies length longs from this store at sourceStart into storage at targetStart.
	 */
	public void readTo(int sourceStart, LongStore storage, int targetStart, int length);
	public void fill(int start, int length);

}
