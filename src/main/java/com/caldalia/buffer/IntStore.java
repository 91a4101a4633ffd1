package com.caldalia.buffer;

/**
 * Interface for generic int storage.
 */
public interface IntStore
{

	/**
	 * Return the total capacity allocated for the store.
	 */
	public int getLength();

	/**
	 * Return an estimation of the ints used to store the contents of the store.
	 */
	public int getAllocated();
	public int getChunkSize();
	public void setValue(int index, int value);
	public int getValue(int index);
	/**
	 * Copies length ints from value[valueStart] into this store at targetStart.
	 */
	public void writeFrom(int[] value, int valueStart, int targetStart, int length);
	public void readInto(int sourceStart, int[] buf, int bufStart, int length);
	/**
	 * Copies length ints from this store at sourceStart into storage at targetStart.
	 */
	public void readTo(int sourceStart, IntStore storage, int targetStart, int length);
	public void fill(int start, int length);

}
