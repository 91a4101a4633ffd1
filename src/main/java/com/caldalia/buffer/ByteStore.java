package com.caldalia.buffer;

/**
 * Interface for generic byte storage.
 */
public interface ByteStore
{

	/**
	 * Return the total capacity allocated for the store.
	 */
	public int getLength();

	/**
	 * Return an estimation of the bytes used to store the contents of the store.
	 */
	public int getAllocated();
	public int getChunkSize();
	public void setByte(int index, byte value);
	public byte getByte(int index);
	/**
	 * Copies length bytes from value[valueStart] into this store at targetStart.
	 */
	public void writeFrom(byte[] value, int valueStart, int targetStart, int length);
	public void readInto(int sourceStart, byte[] buf, int bufStart, int length);
	/**
	 * Copies length bytes from this store at sourceStart into storage at targetStart.
	 */
	public void readTo(int sourceStart, ByteStore storage, int targetStart, int length);
	public void fill(int start, int length);

}
