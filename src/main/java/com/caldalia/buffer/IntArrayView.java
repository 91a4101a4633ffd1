package com.caldalia.buffer;

/** Exposes a section of an existing int array as an IntStore.
 */
public final class IntArrayView extends ArrayTransfer implements IntStore {
	private static final boolean ENABLED = true;
	
	/**
	 * The caller's array is kept, not copied, so writes through this view change it.
	 */
	private final int[] data;
	private final int offset;
	private final int length;
	
	/** Wraps the whole of the given array.
	 * 
	 * @param data The array to wrap. */
	public IntArrayView(int[] data) {
		this(data, 0, data.length);
	}
	
	/** Wraps a section of the given array.
	 * 
	 * @param data The array to wrap.
     * @param offset The position to start from.
	 * @param length The number of elements to support. */
	public IntArrayView(int[] data, int offset, int length) {
		// Offset and length are not checked. Indexes only fail against the bounds of the backing
		// array.
		this.data = data;
		this.offset = offset;
		this.length = length;
	}

	//--------------------------------------------------------------------------------------------|
	// From IntStore
	//--------------------------------------------------------------------------------------------|
    /** @see IntStore#getLength() */
	public int getLength() {
		return length;
	}
	
    /** @see IntStore#getAllocated() */
	public final int getAllocated() {
		// Reports the whole backing array, not just the viewed section.
		return data.length;
	}

    /** @see IntStore#getChunkSize() */
	public int getChunkSize() {return data.length;}

    /** @see IntStore#setValue(int, int) */
	public final void setValue(int index, int value) {
		// Indexes are relative to offset. For example, offset 10 and index 3 touch data[13].
		data[offset + index] = value;
	}
	
    /** @see IntStore#getValue(int) */
	public final int getValue(int index) {
		return data[offset + index];
	}
	
	/** @see IntStore#writeFrom(int[], int, int, int) */
	public final void writeFrom(int[] array, int sp, int dp, int length) {
		// Only the backing array's bounds limit this copy, not the view length.
		System.arraycopy(array, sp, data, offset + dp, length);
	}
	
	/** @see IntStore#readInto(int, int[], int, int) */
	public void readInto(int sp, int[] dest, int dp, int length) {
		System.arraycopy(data, offset + sp, dest, dp, length);
	}
	
	/** @see IntStore#readTo(int, IntStore, int, int) */
	public final void readTo(int sp, IntStore dest, int dp, int length) {
		// Hands over the backing array with a shifted start, so dest copies from it directly.
		dest.writeFrom(data, offset + sp, dp, length);
	}
	
	/** Copies data from the given store into this one. */
	public final void copyFrom(IntStore source, int sp, int dp, int length) {
		source.readTo(sp, this, dp, length);
	}
	
	/** @see IntStore#fill(int, int) */
	public final void fill(int lp, int length) {
		int[] zero = new int[Math.max(1, Math.min(50, getLength()))];
		int zeroSize = zero.length;
		int l = length/zero.length;
		for (int i=0;i<=l;i++) {
			int o = lp + i * zeroSize;
			if (o < lp + length) {
				System.arraycopy(zero, 0, data, offset + o, Math.min(zero.length, lp + length - o));	
			}
		}
	}
}
