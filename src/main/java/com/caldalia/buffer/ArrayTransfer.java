package com.caldalia.buffer;

/** Defines a set of methods for copying between intstores. */
public class ArrayTransfer 	{
	
	/** Copy data from one IntStore to another.
	 * 
	 * @param source The store to read from.
	 * @param sp The position in the store to start reading from.
	 * @param dest The buffer to copy into.
	 * @param dp The position in the destination to start writing to.
	 * @param length The data to copy.
	 */
	public static void copyBlock(
			IntStore source, int sp, IntStore dest, int dp, int length) {
		// A zero length returns without calling the source.
		if (length == 0) {return;}
		// The source splits the range by its own layout and writes each piece into dest.
		source.readTo(sp, dest, dp, length);
	}

/** Copies data from an int array to an intstore.
 * 
 * @param source The array to read from.
 * @param start The index in the source to start copying from.
 * @param destination The store to copy data to.
 * @param dStart The position in the destination to start writing to.
 * @param length The number of elements to copy.
 */
	public static void copyArrayIn(int[] source, int start, IntStore destination, int dStart, int length) {
		// The destination splits the write by its own layout.
		destination.writeFrom(source, start, dStart, length);
	}
	
	/** Copies data out of an int store into an int array.
	 * 
	 * @param source The store to copy data from.
	 * @param start The index in the source to start copying from.
	 * @param destination The array to copy data to.
	 * @param dStart The index in the destination to start writing to.
	 * @param length The number of elements to copy.
	 */
	public static final void copyArrayOut(IntStore source, int start, int[] destination, int dStart, int length) {
		// The source fills the array, including any parts it holds no data for.
		source.readInto(start, destination, dStart, length);
	}
}
