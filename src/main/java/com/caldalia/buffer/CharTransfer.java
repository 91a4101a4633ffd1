package com.caldalia.buffer;

/** Defines a set of methods for copying between char stores. */
public class CharTransfer 	{
	
	/** Copy data from one CharAccessor to another.
	 * 
	 * @param source The store to read from.
	 * @param sp The position in the store to start reading from.
	 * @param dest The buffer to copy into.
	 * @param dp The position in the destination to start writing to.
	 * @param length The data to copy.
	 */
	public static void copyBlock(
			CharAccessor source, int sp, CharAccessor dest, int dp, int length) {
		// A zero length returns without calling the source.
		if (length == 0) {return;}
		// The source decides how to split the copy.
		source.copyToBuffer(sp, dest, dp, length);
	}

/** Copies data from a char array to an CharAccessor.
 * 
 * @param source The array to read from.
 * @param start The index in the source to start copying from.
 * @param destination The store to copy data to.
 * @param dStart The position in the destination to start writing to.
 * @param length The number of elements to copy.
 */
	public static void copyCharsIn(char[] source, int start, CharAccessor destination, int dStart, int length) {
		// The destination decides how to store the chars.
		destination.copyFromArray(source, start, dStart, length);
	}
	
	/** Copies data out of a char store into a char array.
	 * 
	 * @param source The store to copy data from.
	 * @param start The index in the source to start copying from.
	 * @param destination The array to copy data to.
	 * @param dStart The index in the destination to start writing to.
	 * @param length The number of elements to copy.
	 */
	public static final void copyCharsOut(CharAccessor source, int start, char[] destination, int dStart, int length) {
		// The source decides how to read out its chars.
		source.copyToArray(start, destination, dStart, length);
	}
}
