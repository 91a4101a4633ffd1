/*
 * Contract for an indexed char store: size queries, single-char get and set, range copies to and
 * from arrays or other accessors, and range fill.
 */
package com.caldalia.buffer;

public interface CharAccessor {
	int length();
	int capacity();
	int size();
	void set( int idx, char c );
	char get( int idx);
	void copyFromArray( char[] src, int srcPos, int destPos, int length );
	void copyToArray( int srcPos, char[] dest, int destPos, int length );
	void copyToBuffer( int srcPos, CharAccessor dest, int destPos, int length );
	void fill(int destOffset, int length);

}
