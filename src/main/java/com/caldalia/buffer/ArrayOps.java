/*
 * Static helpers that move short data between ShortAccessor stores and short arrays; each one
 * forwards to the accessor's own copy method, so bounds and offset handling come from the accessor
 * implementation.
 */
package com.caldalia.buffer;

public class ArrayOps 
{
	public static void copyBuffer( final ShortAccessor source, final int sourcePos, 
								   final ShortAccessor target, final int targetPos, 
								   final int length )
	{
	   
		// A zero-length copy returns before the source is touched.
		if ( length == 0 )
			return;
		// We will assume the source might not be an array based buffer

		source.copyToBuffer(sourcePos,target,targetPos,length);
	}
	public static void copyArrayToBuffer( final short[] source, final int sourcePos, 
			   final ShortAccessor target, final int targetPos, 
			   final int length )
	{
	
		target.copyFromArray(source,sourcePos,targetPos,length);
	}
	public static final void copyBufferToArray(final ShortAccessor source, final int sourcePos, 
											   final short[] target, final int targetPos, 
											   final int length )
	{
	
	      source.copyToArray(sourcePos,target,targetPos,length);
	      
	}
}
