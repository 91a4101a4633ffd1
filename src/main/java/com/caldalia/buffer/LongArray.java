/*
 * Stores a fixed number of longs in chunks that are allocated only when a non-zero value first
 * lands in them, so untouched chunks read back as zero. Single-value access splits an offset into
 * chunk index and in-chunk offset by dividing by the chunk size. The bulk methods first cut the
 * requested range into pieces that each stay inside one chunk, then copy each piece with
 * System.arraycopy or hand it to another LongStore. The allocated counter grows by each new
 * chunk's length and is never decreased.
 */
package com.caldalia.buffer;

import java.util.Vector;

public final class LongArray extends LongStoreUtils implements LongStore {

    private static final boolean ASSERTIONS_ENABLED = true;
    
    private static final int VERSION = 1;
    
    private int chunkSize = 500;
    private int length;
    /**
     * One slot per chunk; a null slot is an unallocated chunk whose values all read as zero.
     */
    private final long[][] chunks;
    private final int chunkCount;
    /**
     * Length of the final chunk when length is not a multiple of chunkSize, otherwise 0, meaning
     * the final chunk is full size.
     */
    private final int lastChunkLength;
    private int allocated;

    

    private String label;
    
    public LongArray( int length) {
        this( length, 500,null );
    }
    
    public LongArray( int totalSize, int bufferSize ) {
        this( totalSize, bufferSize, null );
    }
    
    public LongArray( int length, String label ) {
        this( length, 500, label );
    }
    
    public LongArray( int length, int chunkSize,  String label ) {
        
        this.chunkSize = chunkSize;
        this.length = length; 
        this.label = label;
        
        // A non-positive size falls back to 100 and is then capped at length, but is at least 1, so
        // length 0 gives no chunks.
        if (this.chunkSize<=0) this.chunkSize = 100;
        this.chunkSize = Math.max(1,Math.min(this.chunkSize,length));
        
        if (length>=0) {
            // Example: length 1234 with chunk size 500 gives 2 full chunks and a remainder of 234,
            // so 3 chunks; length 1000 gives exactly 2 with lastChunkLength 0.
            int chunkCount = this.length / this.chunkSize;
            this.lastChunkLength = this.length - (chunkCount*this.chunkSize);
            if (this.lastChunkLength >0) chunkCount++;
            this.chunkCount = chunkCount;
            this.chunks = new long[this.chunkCount][];
        } else {
            this.chunks = null;
            this.chunkCount =0;
            lastChunkLength = 0;
        }
        
    }
    
   
    public int getLength() { return length; }
    public final int getAllocated() { return allocated; }
    public int getChunkSize() { return chunkSize; }
    
    public final void setValue( final int offset, final long b ) 
    {
         int chunkIndex = offset/chunkSize;
        // Writing zero into an unallocated chunk is skipped, since that chunk already reads as
        // zero.
        if(chunks[chunkIndex]==null && b!=0)
        {
         int chunkOffset = offset % chunkSize;
         // Only the final chunk may be shorter, and only when a remainder exists.
         int chunkLength = chunkIndex==chunks.length-1 && lastChunkLength>0 ? lastChunkLength : chunkSize;
         chunks[chunkIndex] = new long[chunkLength];
         allocated+=chunkLength;
        
        }
         if(chunks[chunkIndex]!=null)
         {
          int chunkOffset = offset % chunkSize;
         chunks[chunkIndex][chunkOffset] = b;
         }

    }
    
     public final long getValue( final int offset ) {
         int chunkIndex = offset/chunkSize;
         int chunkOffset = offset % chunkSize;
         if(chunks[chunkIndex]==null)
             return 0;
         else
            return chunks[chunkIndex][chunkOffset];
    }
    
    
     public final void writeFrom(long[] src, int srcOffset, int destOffset, int length) 
     {
    
         Vector srcOffsets = new Vector();
         // delta maps a source index to its destination index.
         int delta = destOffset - srcOffset;
        int end = srcOffset+length;
        // Source index that lines up with the first destination chunk boundary after destOffset;
        // it and each step of chunkSize after it start a new piece. Example with chunk size 500:
        // srcOffset 0, destOffset 450, length 600 gives split points 0, 50, 550, 600, so pieces of
        // 50, 500 and 50 land at destination 450, 500 and 1000 in chunks 0, 1 and 2.
        int mustStartBeforeThis = (destOffset/chunkSize)*chunkSize - delta + chunkSize;
    
        srcOffsets.addElement(new Integer(srcOffset));
        while(mustStartBeforeThis<end)
        {
        // Adds a split point only if it lies beyond the last one recorded.
        if(intAt(srcOffsets.size()-1,srcOffsets)<mustStartBeforeThis)
        srcOffsets.addElement(new Integer(mustStartBeforeThis));
        mustStartBeforeThis += chunkSize;
              
        }
        srcOffsets.addElement(new Integer(end));
        for(int i=0; i<srcOffsets.size()-1;i++)
        {
        int startingOffset = ((Integer)srcOffsets.elementAt(i)).intValue();
        int endingOffset = ((Integer)srcOffsets.elementAt(i+1)).intValue() - 1;
        int part = endingOffset - startingOffset +1;
        int absoluteDestOffset = startingOffset + delta;
        int chunkIndex = absoluteDestOffset/chunkSize;
        int chunkOffset = absoluteDestOffset % chunkSize;
        // A missing chunk is allocated by writing the non-zero value -1 at the piece's first slot
        // through setValue; the copy below starts at that same slot.
        if(chunks[chunkIndex]==null) {
            setValue(absoluteDestOffset,(long)-1);
        }
        System.arraycopy(src, startingOffset, chunks[chunkIndex], chunkOffset, part);
        }
    }

     public final void readInto( int srcOffset, long[] dest, int destOffset, int length )
     {
         Vector srcOffsets = new Vector();
         int delta = destOffset - srcOffset;
        int end = srcOffset+length;
    
        // First chunk boundary after srcOffset; here the splits follow this store's own chunks,
        // since it is the source. Example with chunk size 500: srcOffset 480, length 40 gives
        // pieces [480,500) from chunk 0 and [500,520) from chunk 1.
        int mustEndAfterThis = (srcOffset/chunkSize)*chunkSize + chunkSize;
    
        srcOffsets.addElement(new Integer(srcOffset));
        while(mustEndAfterThis<end)
        {
        if(intAt(srcOffsets.size()-1,srcOffsets)<mustEndAfterThis){
        srcOffsets.addElement(new Integer(mustEndAfterThis));
        }
        mustEndAfterThis += chunkSize;
              
        }
        srcOffsets.addElement(new Integer(end));
        for(int i=0; i<srcOffsets.size()-1;i++)
        {
        int startingOffset = ((Integer)srcOffsets.elementAt(i)).intValue();
        int endingOffset = ((Integer)srcOffsets.elementAt(i+1)).intValue() - 1;
        int part = endingOffset - startingOffset +1;
        
        int chunkIndex = startingOffset/chunkSize;
        int chunkOffset = startingOffset % chunkSize;
        
        int absoluteDestOffset = startingOffset + delta;
        // An unallocated chunk is copied out as zeros.
        if(chunks[chunkIndex]!=null)
        System.arraycopy(chunks[chunkIndex], chunkOffset, dest, absoluteDestOffset, part); 
        else
        clearArray(dest,absoluteDestOffset,part);
     
        }
        
    }
     
     public final void readTo( int srcOffset, LongStore dest, int destOffset, int length )
     {
        
         Vector srcOffsets = new Vector();
         int delta = destOffset - srcOffset;
        int end = srcOffset+length;
    
        int mustEndAfterThis = (srcOffset/chunkSize)*chunkSize + chunkSize;
    
        srcOffsets.addElement(new Integer(srcOffset));
        while(mustEndAfterThis<end)
        {
        if(intAt(srcOffsets.size()-1,srcOffsets)<mustEndAfterThis)
        srcOffsets.addElement(new Integer(mustEndAfterThis));
        mustEndAfterThis += chunkSize;
              
        }
        srcOffsets.addElement(new Integer(end));
        for(int i=0; i<srcOffsets.size()-1;i++)
        {
        int startingOffset = ((Integer)srcOffsets.elementAt(i)).intValue();
        int endingOffset = ((Integer)srcOffsets.elementAt(i+1)).intValue() - 1;
        int part = endingOffset - startingOffset +1;
        int chunkIndex = startingOffset/chunkSize;
        int chunkOffset = startingOffset % chunkSize;
        int absoluteDestOffset = startingOffset + delta;
        // Allocated pieces go to dest.writeFrom; a missing chunk becomes a fill call over the same
        // destination range.
        if(chunks[chunkIndex]!=null)
        {
        
        dest.writeFrom(chunks[chunkIndex], chunkOffset, absoluteDestOffset, part);
        }
        else
        {
        dest.fill(absoluteDestOffset, part);
        }
        }
        
    }

     /**
      * Lets src drive the copy; a LongArray src calls back into this store's writeFrom or fill
      * piece by piece.
      */
     public final void copyFromBuffer(LongStore src, int srcOffset, int destOffset, int length )
    {
        src.readTo(srcOffset, this, destOffset, length );
    }
     
     /**
      * Writes zeros over arr from start for length elements, in blocks of at most 50.
      */
     private static final void clearArray(long[] arr,int start,int length)
        {
          // Sized from arr.length, not from the length argument, and at least 1 for an empty arr.
          long[] fill = new long[Math.max(1,Math.min(50,arr.length))];
          int times = length/fill.length;
          for(int i=0;i<=times;i++)
          {
           int destOffset = start + i*fill.length;
           if(destOffset<start+length)
            System.arraycopy(fill,0,arr,destOffset,Math.min(fill.length,start+length-destOffset));
          }
        }
        /**
         * Zeroes a range by passing zero blocks to writeFrom, so every chunk the range touches
         * ends up allocated, because writeFrom allocates missing chunks before copying.
         */
        public final void fill(int startIndex, int length) 
        {
        // Block size follows the store length, capped at 50 and at least 1.
        long[] fill = new long[Math.max(1,Math.min(50,getLength()))];
        int times = length/fill.length;
        for(int i=0;i<=times;i++)
        {
            int destOffset = startIndex + i*fill.length;
            if(destOffset<startIndex+length)
            writeFrom(fill,0,destOffset,Math.min(fill.length,startIndex+length-destOffset));
        }

        }
        
    
     
      /**
       * Reads one element of a split-point vector, which holds only Integer objects, as an int.
       */
      private static final int intAt(int index,Vector vector)
        {
         return ((Integer)vector.elementAt(index)).intValue();
        }
}
