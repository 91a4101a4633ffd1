/*
 * Presents a window of a byte array as a ByteStore, where every offset passed in is added to the
 * window's start before the backing array is indexed. Bulk copies go through System.arraycopy, and
 * store-to-store copies hand the backing array to the other store's writeFrom.
 */
package com.caldalia.buffer;

/**
 * A simple wrapper for byte[]
 * 
 */
public final class ByteArray extends ByteStoreUtils implements ByteStore {

    private static final boolean ASSERTIONS_ENABLED = true;
    
    private final byte[] array;
    private final int offset;
    private final int length;
    
    public ByteArray( final byte[] array ) {
        this( array, 0, array.length );
    }
    
    public ByteArray( final byte[] array, final int offset, final int length ) {
        this.array = array;
        this.offset = offset;
        this.length = length;
    }
    
    public int getLength() { return length; }
    /**
     * getAllocated and getChunkSize report the whole backing array, while getLength reports only
     * the window.
     */
    public final int getAllocated() { return array.length; }
    public int getChunkSize() { return array.length; }

    public final void setByte( final int offset, final byte b ) {
        array[this.offset+offset] = b;
    }
    public final byte getByte( final int offset ) {
        return array[this.offset+offset];
    }
    
    public final void writeFrom(byte[] src, int srcOffset, int destOffset, int length) {
        System.arraycopy(src, srcOffset, array, offset+destOffset, length);
    }

    public void readInto( final int srcOffset, byte[] dest, int destOffset, int length ) {
        System.arraycopy(array, offset+srcOffset, dest, destOffset, length);
    }
    
    /**
     * Passes the backing array itself with the already shifted offset, so dest copies directly out
     * of it.
     */
    public final void readTo(int srcOffset, ByteStore dest, int destOffset, int length ) {
        dest.writeFrom(array, offset+srcOffset, destOffset, length);
    }
    
    /**
     * Reverses the direction: src pushes its data into this store through readTo.
     */
    public final void copyFromBuffer(ByteStore src, int srcOffset, int destOffset, int length ) {
        src.readTo(srcOffset, this, destOffset, length );
    }
    
    public final void fill( final int startOffset, final int length ) {
        // The zero block holds at most 50 bytes, and one for an empty store.
        byte[] fill = new byte[Math.max(1,Math.min(50,getLength()))];
        // Example with a window of 50 or more: fill(10, 120) gives times 2 and writes 50 zeros at
        // 10, 50 at 60 and 20 at 110; for a length of 100 the third pass would start at 110 and is
        // skipped.
        int times = length/fill.length;
        for( int i=0; i<=times; i++ ) {
            int destOffset = startOffset + i*fill.length;
            if( destOffset<startOffset+length )
                System.arraycopy(fill,0,array,offset+destOffset,Math.min(fill.length,startOffset+length-destOffset));
        }

    }
}
