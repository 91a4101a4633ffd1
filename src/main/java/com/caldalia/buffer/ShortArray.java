/*
 * Views part of a short array as a ShortAccessor, adding the window start to every index before
 * the backing array is touched. It inherits ArrayOps' static copy helpers, and
 * accessor-to-accessor copies hand the backing array to the other side's copyFromArray.
 */
package com.caldalia.buffer;

public final class ShortArray extends ArrayOps implements ShortAccessor {

    private static final boolean ASSERTIONS_ENABLED = true;
    
    private final short[] array;
    private final int offset;
    private final int length;
    
    public ShortArray( final short[] array ) {
        this( array, 0, array.length );
    }
    
    public ShortArray( final short[] array, final int offset, final int length ) {
        this.array = array;
        this.offset = offset;
        this.length = length;
    }
    
    public int length() { return length; }
    /**
     * capacity and size both report the whole backing array; length reports the window.
     */
    public final int capacity() { return array.length; }
    public int size() { return array.length; }
    
    public final void set(final int idx, final short b )
    {
        array[offset+idx] = b;
    }
    public final short get(final int idx ) 
    {
        return array[offset+idx];
    }
    
    
    public final void copyFromArray(final short[] src, final int srcOffset, final int destOffset, final int length) {
        System.arraycopy(src, srcOffset, array, offset+destOffset, length);
    }
    public void copyToArray(final int srcOffset, final short[] dest, final int destOffset, final int length ) {
        System.arraycopy(array, offset+srcOffset, dest, destOffset, length);
    }
    
    /**
     * dest receives the backing array with the shifted offset and copies straight out of it.
     */
    public final void copyToBuffer(final int srcOffset, final ShortAccessor dest, final int destOffset, final int length )
    {
        dest.copyFromArray(array, offset+srcOffset, destOffset, length);
    }
    /**
     * Delegates to src.copyToBuffer with this store as the target.
     */
    public final void copyFromBuffer(final ShortAccessor src, final int srcOffset, final int destOffset, final int length )
    {
        src.copyToBuffer(srcOffset, this, destOffset, length );
    }
    
    public final void fill(int startIndex, int length) 
    {
        // The zero block holds at most 50 elements, and one for an empty store.
        short[] fill = new short[Math.max(1,Math.min(50,length()))];
        // Example with a window of 50 or more: fill(0, 75) gives times 1 and writes 50 zeros at 0
        // and 25 at 50.
        int times = length/fill.length;
        for(int i=0;i<=times;i++)
        {
            int destOffset = startIndex + i*fill.length;
            if(destOffset<startIndex+length)
            System.arraycopy(fill,0,array,offset+destOffset,Math.min(fill.length,startIndex+length-destOffset));
        }

    }
    
}
