/*
 * Contract for an indexed short store with size queries, single-element get and set, range copies
 * to arrays or other accessors, and range fill.
 */
package com.caldalia.buffer;

public interface ShortAccessor 
{
	int length();
	int capacity();
	int size();
	void set(int idx, short b );
	short get(int idx);
	void copyFromArray( short[] src, int srcOffset, int destOffset, int length );
	void copyToArray( int srcOffset, short[] dest, int destOffset, int length );
	void copyToBuffer( int srcOffset, ShortAccessor dest, int destOffset, int length );
	void fill( int startIndex, int length );

}
