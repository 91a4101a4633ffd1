/*
 * Holds a fixed number of shorts in equal-sized pages that come into being only when a non-zero
 * value is stored, so unwritten ranges cost nothing and read as zero. The constructor decides the
 * page size, the page count and the size of a shorter last page. set and get locate an element by
 * dividing its index by the page size. Bulk copies break the range at page boundaries into split
 * points and copy each piece with one array copy. A missing source page is replaced by zeros.
 */
package com.caldalia.buffer;

import java.util.Vector;

public final class ShortPagedBuffer extends ArrayOps implements ShortAccessor
{

	private static final boolean ENABLED = true;

	private static final int LAYOUT_VERSION = 1;

	/**
	 * Page table whose null entries are pages never created; get reports zero for them.
	 */
	private final short[][] pages;

	private final int pageCount,
					  tailSize;

	/**
	 * Shorts held in created pages, returned by capacity(); grows by pageSize per new page, or by
	 * tailSize for a short final page.
	 */
	private int allocated;

	private int length;

	private int pageSize = 500;

	private String label;

	public ShortPagedBuffer(int size)
	{
		this(size, 500, null);
	}

	public ShortPagedBuffer(int size, int blockSize)
	{
		this(size, blockSize, null);
	}

	public ShortPagedBuffer(int size, String label)
	{
		this(size, 500, label);
	}

	public ShortPagedBuffer(int size, int blockSize, String label)
	{
		this.pageSize = blockSize;
		this.length = size;
		this.label = label;

		// Zero or negative block sizes become 100 before clamping, so size 60 with block 0 gets
		// pageSize 60.
		if(pageSize <= 0)
			pageSize = 100;

		// A page is never longer than the buffer, and holds at least one element. For example, size
		// 1234 with block 500 gives two full pages, tailSize 234 and three pages.
		pageSize = Math.max(1, Math.min(pageSize, size));

		// A negative size leaves a null page table and zero pages; size 0 yields pageSize 1 and an
		// empty table.
		if(size >= 0)
		{
			int count = length/pageSize;
			tailSize = length - count*pageSize;
			if(tailSize > 0)
				count++;

			pageCount = count;
			pages = new short[pageCount][];
		}
		else
		{
			pages = null;
			pageCount = 0;
			tailSize = 0;
		}
	}

	public int length()
	{
		return length;
	}

	public final int capacity()
	{
		return allocated;
	}

	public int size()
	{
		// Returns the clamped page size, not the element count.
		return pageSize;
	}

	public final void set(int index, short value)
	{
		int pageIndex = index/pageSize;

		// pages are allocated lazily, only when a non-zero value is stored
		if(pages[pageIndex] == null && value != 0)
		{
			int pageOffset = index % pageSize;

			int pageLen;
			// Only the last page may be short: length 750 with pageSize 200 gives tailSize 150, so
			// index 700 creates a 150-element page 3.
			if(pageIndex == (pages.length-1) && tailSize > 0)
				pageLen = tailSize;
			else
				pageLen = pageSize;

			pages[pageIndex] = new short[pageLen];
			allocated += pageLen;
		}

		// Storing zero into a missing page has no effect, keeping the rule that only non-zero
		// values create pages.
		if(pages[pageIndex] != null)
		{
			int pageOffset = index%pageSize;
			pages[pageIndex][pageOffset] = value;
		}
	}

	public final short get(int index)
	{
		int pageIndex = index/pageSize;
		int pageOffset = index%pageSize;

		if(pages[pageIndex] == null)
			return 0;

		return pages[pageIndex][pageOffset];
	}

	public final void copyFromArray(short[] value, int start, int index, int count)
	{
		Vector splits = new Vector();
		int offset = index-start;
		int copyEnd = start+count;

		int currentPageOffset = (index/pageSize)*pageSize;
		// Split points are positions in value, so the page boundary after index is converted by
		// subtracting offset. pageSize 200, start 5, index 195 and count 15 give offset 190,
		// boundary 200-190 = 10, and points 5, 10 and 20. That means 5 shorts go to page 0 at 195
		// and 10 to page 1 at 0.
		int splitPos = currentPageOffset + pageSize - offset;

		splits.addElement(new Integer(start));
		while(splitPos < copyEnd)
		{
			// A point is added only if it exceeds the last one, so segments never have zero
			// length.
			if(valueAt(splits.size()-1, splits) < splitPos)
				splits.addElement(new Integer(splitPos));

			splitPos += pageSize;
		}
		splits.addElement(new Integer(copyEnd));

		for(int k = 0; k < splits.size()-1; k++)
		{
			int splitStart = ((Integer) splits.elementAt(k)).intValue();
			// Segment length is the next split point minus this one.
			int splitLen = ((Integer) splits.elementAt(k+1)).intValue()-1 - splitStart + 1;
			int splitStartOffset = splitStart + offset;
			int splitStartOffsetPageIndex = splitStartOffset/pageSize;
			int splitStartOffsetPageOffset = splitStartOffset%pageSize;

			// set with a non-zero value creates the page; that value sits at the segment start and
			// is overwritten by the copy.
			if(pages[splitStartOffsetPageIndex] == null)
				set(splitStartOffset, (short) -1);

			System.arraycopy(value, splitStart, pages[splitStartOffsetPageIndex],
				splitStartOffsetPageOffset, splitLen);
		}
	}

	public final void copyToArray(int sourceIndex, short[] target, int targetStart, int count)
	{
		Vector splits = new Vector();
		int offset = targetStart-sourceIndex;
		int copyEnd = sourceIndex+count;

		int currentPageOffset = (sourceIndex/pageSize)*pageSize;
		// Split points are source indices: the start, page boundaries inside the range, then the
		// end. With pageSize 200, sourceIndex 190 and count 30 they are 190, 200 and 220, which is
		// 10 shorts from page 0 and 20 from page 1.
		int splitPos = currentPageOffset + pageSize;

		splits.addElement(new Integer(sourceIndex));
		while(splitPos < copyEnd)
		{
			if(valueAt(splits.size()-1, splits) < splitPos)
				splits.addElement(new Integer(splitPos));

			splitPos += pageSize;
		}
		splits.addElement(new Integer(copyEnd));

		for(int k = 0; k < splits.size()-1; k++)
		{
			int splitStart = ((Integer) splits.elementAt(k)).intValue();
			int splitLen = ((Integer) splits.elementAt(k+1)).intValue()-1 - splitStart + 1;
			int splitStartOffsetPageIndex = splitStart/pageSize;
			int splitStartOffsetPageOffset = splitStart%pageSize;
			int splitStartOffset = splitStart + offset;

			// Missing pages are copied out as zeros.
			if(pages[splitStartOffsetPageIndex] != null)
				System.arraycopy(pages[splitStartOffsetPageIndex],
					splitStartOffsetPageOffset, target, splitStartOffset, splitLen);
			else
				fillArray(target, splitStartOffset, splitLen);
		}
	}

	/**
	 * Splits the range like copyToArray, but hands each piece to the target accessor's
	 * copyFromArray and turns missing pages into target.fill.
	 */
	public final void copyToBuffer(int sourceIndex, ShortAccessor target, int targetStart, int count)
	{
		Vector splits = new Vector();
		int offset = targetStart-sourceIndex;
		int copyEnd = sourceIndex+count;

		int currentPageOffset = (sourceIndex/pageSize)*pageSize;
		int splitPos = currentPageOffset + pageSize;

		splits.addElement(new Integer(sourceIndex));
		while(splitPos < copyEnd)
		{
			if(valueAt(splits.size()-1, splits) < splitPos)
				splits.addElement(new Integer(splitPos));

			splitPos += pageSize;
		}
		splits.addElement(new Integer(copyEnd));

		for(int k = 0; k < splits.size()-1; k++)
		{
			int splitStart = ((Integer) splits.elementAt(k)).intValue();
			int splitLen = ((Integer) splits.elementAt(k+1)).intValue()-1 - splitStart + 1;
			int splitStartOffsetPageIndex = splitStart/pageSize;
			int splitStartOffsetPageOffset = splitStart%pageSize;
			int splitStartOffset = splitStart + offset;

			if(pages[splitStartOffsetPageIndex] != null)
				target.copyFromArray(pages[splitStartOffsetPageIndex],
					splitStartOffsetPageOffset, splitStartOffset, splitLen);
			else
				target.fill(splitStartOffset, splitLen);
		}
	}

	/**
	 * Data moves from target into this buffer: target copies count shorts from its sourceIndex to
	 * targetStart here.
	 */
	public final void writeTo(ShortAccessor target, int sourceIndex, int targetStart, int count)
	{
		target.copyToBuffer(sourceIndex, this, targetStart, count);
	}

	public final void fill(int start, int count)
	{
		// Writes zeros through copyFromArray in chunks of up to 50, so every page in the range
		// gets created. The inclusive bound covers the remainder: count 75 writes 50 then 25, and
		// count 50 skips the second pass.
		short[] temp = new short[Math.max(1, Math.min(50, length()))];
		int repeats = count / temp.length;
		for(int k = 0; k <= repeats; k++)
		{
			int pos = start + k*temp.length;
			if(pos < start + count)				
				copyFromArray(temp, 0, pos, Math.min(temp.length, start + count - pos));
		}
	}

	private static final void fillArray(short[] target, int start, int count)
	{
		// Chunked zeroing of a plain array, with the chunk capped by target.length.
		short[] temp = new short[Math.max(1, Math.min(50, target.length))];
		int repeats = count / temp.length;
		for(int k = 0; k <= repeats; k++)
		{
			int pos = start + k*temp.length;
			if(pos < start + count)				
				System.arraycopy(temp, 0, target, pos, Math.min(temp.length, start + count - pos));
		}
	}

	private static final int valueAt(int index, Vector vec)
	{
		// Converts the Integer split point at index back to an int.
		return ((Integer)(vec.elementAt(index))).intValue();
	}
}
