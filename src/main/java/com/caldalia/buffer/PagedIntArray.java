package com.caldalia.buffer;

import java.util.Vector;

/** An int array, allocated with demand in pages. Allows the user to specify the size, and
 * provides a mechanism for writing and reading. Pages are only allocated once a non-zero
 * value is written to them.
 */
public final class PagedIntArray extends ArrayTransfer implements IntStore {
	/**
	 * Page size used when the caller passes none; a non-positive size given to the full
	 * constructor becomes 100 instead.
	 */
	private static final boolean ENABLED = true;
	private static final int UNIT = 1;
	
	private int blockSize = 500;
	private int length;

	/**
	 * One slot per page. A null slot uses no memory and reads back as all zeros.
	 */
	private final int[][] blocks;
	private final int blockCount;
	/**
	 * Size of the shorter final page, or 0 when the length divides evenly into pages.
	 */
	private final int lastBlockSize;
	
	/**
	 * Total ints held by allocated pages. It only grows, since pages are never released.
	 */
	private int allocatedCount;
	
	private String label;
	
	/** Create a new, paged int array.
	 * 
	 * @param length The number of elements to support.
	 */
	public PagedIntArray(int length) {
		this(length, 500, null);
	}
	
	/** Create a new, paged int array.
	 * 
	 * @param length The number of elements to support.
     * @param blockSize The size of the chunks to allocate. */
	public PagedIntArray(int length, int blockSize) {
		this(length, blockSize, null);
	}

	/** Create a new, paged int array.
	 * 
	 * @param length The number of elements to support.
     * @param label A name for the allocation. */
	public PagedIntArray(int length, String label) {
		this(length, 500, label);
	}

	/** Create a new, paged int array.
	 * 
	 * @param length The number of elements to support.
     * @param blockSize The size of the chunks to allocate.
     * @param label A name for the allocation. */
	public PagedIntArray(int length, int blockSize, String label) {
		this.blockSize = blockSize;
		this.length = length;
		this.label = label;
		
		if (this.blockSize <= 0) {this.blockSize = 100;}
		// Caps a page at the whole length, so a short array is held in a single page; a page holds
		// at least one element.
		this.blockSize = Math.max(1, Math.min(this.blockSize, length));
		
		if (length >= 0) {
			// For example, length 1234 with page size 500 gives 2 full pages and lastBlockSize
			// 234, so blockCount is 3.
			int count = this.length / this.blockSize;
			lastBlockSize = this.length - count * this.blockSize; 
			
			if (lastBlockSize > 0) {
				count++;
			}
			this.blockCount = count;
	
			blocks = new int[blockCount][];
		} else {
			blocks = null;
			blockCount = 0;
			lastBlockSize = 0;
		}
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
		return allocatedCount;
	}

    /** @see IntStore#getChunkSize() */
	public int getChunkSize() {return blockSize;}

    /** @see IntStore#setValue(int, int) */
	public final void setValue(int index, int value) {
		// For example, index 1100 with page size 500 is page 2, offset 100.
		int blockIndex = index/blockSize;
		// Writing zero to an unallocated page is dropped, because that page already reads as zero.
		if (blocks[blockIndex] == null && value != 0) {
			int offset = index%blockSize;
			
			int blockLength;
			// Only the final page can be shorter than blockSize.
			if (blockIndex == blocks.length - 1 && lastBlockSize > 0) {
				blockLength = lastBlockSize;
			} else {
				blockLength = this.blockSize;
			}			
			
			blocks[blockIndex] = new int[blockLength];
			allocatedCount += blockLength;
		}
		if (blocks[blockIndex] != null) {
			int offset = index%blockSize;
			blocks[blockIndex][offset] = value;
		}
	}
	
    /** @see IntStore#getValue(int) */
	public final int getValue(int index) {
		int blockIndex = index/blockSize;
		int offset = index%blockSize;
		// An unallocated page reads as zero.
		if (blocks[blockIndex] == null) {return 0;}
		return blocks[blockIndex][offset];
	}
	
	/** @see IntStore#writeFrom(int[], int, int, int) */
	public final void writeFrom(int[] array, int ap, int lp, int length) {
		// Splits the source range at this store's page boundaries, so each piece is one arraycopy
		// into a single page. The bounds hold source-array indexes.
		Vector bounds = new Vector();
		// Adding lOffset to a source index gives the store index it is written to.
		int lOffset = lp - ap;
		int last = ap + length;
		// First page boundary after lp, as a source index. For example, page size 500, lp 700 and
		// ap 0 give 300, so source 0..299 land in store 700..999.
		int lBound = (lp/blockSize) * blockSize - lOffset + blockSize;
		
		bounds.addElement(new Integer(ap));
		while (lBound < last) {
			// Adds a boundary only if it is past the last one, so the boundaries stay strictly
			// increasing.
			if (elementAsInt(bounds.size()-1, bounds) < lBound) {
				bounds.addElement(new Integer(lBound));
			}
			lBound += blockSize;
		}
		bounds.addElement(new Integer(last));
		
		for (int i=0;i<bounds.size()-1;i++) {
			int aStart = ((Integer) bounds.elementAt(i)).intValue();
			int aEnd = ((Integer) bounds.elementAt(i+1)).intValue()- UNIT;
			int lStart = aStart + lOffset;
			int aLen = aEnd -aStart + UNIT;
			
			int bStart = lStart/blockSize;
			int blockOffset = lStart%blockSize;
			
			// ensure the block is allocated:
			if (blocks[bStart] == null) {
				// setValue allocates a page only for a non-zero value, hence -1.
				setValue(lStart, -1);
			}
			System.arraycopy(array, aStart, blocks[bStart], blockOffset, aLen);
		}
	}
	
	/** @see IntStore#readInto(int, int[], int, int) */
	public final void readInto(int lp, int[] array, int ap, int length) {
		// Here the bounds are store indexes. Adding lOffset maps each one into the destination
		// array.
		Vector bounds = new Vector();
		int lOffset = ap - lp;
		int last = lp + length;
		int lBound = (lp/blockSize) * blockSize + blockSize;
		
		bounds.addElement(new Integer(lp));
		while (lBound < last) {
			if (elementAsInt(bounds.size()-1, bounds) < lBound) {
				bounds.addElement(new Integer(lBound));
			}
			lBound += blockSize;
		}
		bounds.addElement(new Integer(last));
		
		for (int i=0;i<bounds.size()-1;i++) {
			int aStart = ((Integer) bounds.elementAt(i)).intValue();
			int aEnd = ((Integer) bounds.elementAt(i+1)).intValue() - UNIT;
			int lStart = aStart;
			int aLen = aEnd-aStart + UNIT;
			
			int bStart = lStart/blockSize;
			int blockOffset = lStart%blockSize;

			int destStart = aStart + lOffset;
			
			if (blocks[bStart] != null) {
				System.arraycopy(blocks[bStart], blockOffset, array, destStart, aLen);
			} else {
				clearArray(array, destStart, aLen);
			}
		}
	}
	
	/** @see IntStore#readTo(int, IntStore, int, int) */
	public final void readTo(int lp, IntStore array, int ap, int length) {
		// Same page splitting as readInto. Each allocated piece is passed to dest straight from
		// the page array, and each unallocated piece becomes a fill on dest.
		Vector bounds = new Vector();
		int lOffset = ap - lp;
		int last = lp + length;
		int lBound = (lp/blockSize) * blockSize + blockSize;
		
		bounds.addElement(new Integer(lp));
		while (lBound < last) {
			if (elementAsInt(bounds.size()-1, bounds) < lBound) {
				bounds.addElement(new Integer(lBound));
			}
			lBound += blockSize;
		}
		bounds.addElement(new Integer(last));
		
		for (int i=0;i<bounds.size()-1;i++) {
			int aStart = ((Integer) bounds.elementAt(i)).intValue();
			int aEnd = ((Integer) bounds.elementAt(i+1)).intValue()-UNIT;
			int lStart = aStart;
			int aLen = aEnd-aStart + UNIT;
			
			int bStart = lStart/blockSize;
			int blockOffset = lStart%blockSize;
			
			int destStart = aStart + lOffset;

			if (blocks[bStart] != null) {
				array.writeFrom(blocks[bStart], blockOffset, destStart, aLen);	
			} else {
				array.fill(destStart, aLen);
			}
		}
	}
	
	/** Copies data from the given store into this one. */
	public final void copyFrom(IntStore source, int sp, int dp, int length) {
		// Reverses the direction: the source pushes into this store through its own readTo.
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
				writeFrom(zero, 0, o, Math.min(zero.length, lp + length - o));
			}
		}
	}

	//--------------------------------------------------------------------------------------------|
	// Internal
	//--------------------------------------------------------------------------------------------|
	
	private static final void clearArray(int[] array, int start, int length) {
		int[] zero = new int[Math.max(1, Math.min(50, array.length))];
		int zeroSize = zero.length;
		int l = length/zero.length;
		for (int i=0;i<=l;i++) {
			int o = start + i * zeroSize;
			if (o < start + length) {
				System.arraycopy(zero, 0, array, o, Math.min(zero.length, start + length - o));	
			}
		}
	}
		
	/**
	 * Vector holds objects, so the bounds are boxed as Integer.
	 */
	private static final int elementAsInt(int index, Vector vector) {
		return ((Integer) vector.elementAt(index)).intValue();
	}
}
