package com.pelvarex.stream;

import com.data.io.zlib.ZlibStream;

import java.io.IOException;

/**
 * Wraps a ZlibStream for compression. A stream return of 0 means success, 1 marks the end of
 * compressed output, and any other value is thrown as an IOException built by errorMessage.
 */
public class ZlibDeflater
{
  private ZlibStream stream;
    
  private int level;
  private int strategy;
  private boolean finishing; //indicates whether end of input has been set
  private boolean finished; //indicates whether all input has been deflated
  private boolean nowrap;
  /**
   * Set only when setLevel or setStrategy actually changes the stored value. Passing the same
   * value again leaves it untouched.
   */
  private boolean levelChanged;
    
  public static final int METHOD_DEFLATED = 8;
  public static final int LEVEL_NONE = 0;
  public static final int LEVEL_BEST_SPEED = 1;
  public static final int LEVEL_BEST_COMPRESSION = 9;
  public static final int LEVEL_DEFAULT = -1;
  public static final int STRATEGY_FILTERED = 1;
  public static final int STRATEGY_HUFFMAN_ONLY = 2;
  public static final int STRATEGY_DEFAULT = 0;       
  
  //Creates a new deflater
  
  private ZlibDeflater( int level, boolean nowrap) throws IOException
  {
    this.level = level;
    this.strategy = 0;
    this.nowrap = nowrap;
    // Strategy is always passed as 0, so a new deflater starts with STRATEGY_DEFAULT whatever the
    // field held.
    initialize( level, 0 ,nowrap);
  }
    

    /**
     * Creates a new ZlibDeflater with specified level.
     * @exception IOException if an error occured during initialization.
     */
    public ZlibDeflater( int level ) throws IOException
    {
	this( level, false);
    }
    
    /**
     * Creates a new ZlibDeflater with default level.
     *@exception IOException if an error occured during initialization.
     */
    public ZlibDeflater() throws IOException
    {
	this( LEVEL_DEFAULT, false);
    }
	
    /**
     * Sets input data to compress.
     * @param input the buffer containing the input data.
     * @param off the starting offset of the data.
     * @param len the length of the data.
     */
    public synchronized void setInput( byte[] input, int off, int len )
    {
	if ( input == null )
	    throw new NullPointerException();
	if ( off < 0 || len < 0 || off + len > input.length )
	    throw new ArrayIndexOutOfBoundsException();

	// The caller's array is referenced, not copied, so it must stay unchanged until needsInput()
	// returns true.
	stream.nextIn = input;
	stream.nextInIndex = off;
	stream.availIn = len;
    }
	
    /**
     * Sets input data to compress.
     * @param input the buffer containing the input data.
     */
    public void setInput( byte[] input )
    {
	setInput( input, 0, input.length );
    }

    /**
     * Writes data to deflater. data is copied so it safe to write more
     * data in the same array space again.
     * @param input the buffer containing the input data.
     * @param off the starting offset of the data.
     * @param len the length of the data.
     */
    public synchronized void write( byte[] input, int off, int len ) throws IOException
    {
        if ( stream == null || input == null )
	    throw new NullPointerException();
	if ( off < 0 || len < 0 || off + len > input.length )
	    throw new ArrayIndexOutOfBoundsException();

        // The bytes are copied first, so the caller may overwrite input as soon as write returns.
        // A len of 0 still passes an empty array to the stream.
        byte[] buf = new byte[len];
        System.arraycopy( input, off, buf, 0, len );
       
        // Unlike deflateBytes, a return of 1 counts as an error here, because only 0 is accepted.
        int err = stream.deflateWrite( buf, buf.length);
        if(err!=0)
        {
            System.out.println(errorMessage(stream,err));
            throw new IOException(errorMessage(stream,err));
        }
     }
	
    /**
     * Writes data to deflater. data is copied so it safe to write more
     * data in the same array space again.
     *@param input the buffer containing the input data
     */
    public void write(byte[] input) throws IOException
    {  
        write( input, 0, input.length );
    }

    /**
     * Sets the compression strategy. Strategy is one of
     * STRATEGY_DEFAULT, STRATEGY_HUFFMAN_ONLY and STRATEGY_FILTERED.
     * @param strategy The new compression strategy.
     */
    public synchronized void setStrategy( int strategy )
    {
	switch ( strategy )
	{
	    case STRATEGY_DEFAULT:
	    case STRATEGY_FILTERED:
	    case STRATEGY_HUFFMAN_ONLY:
		break;
	    default:

	        throw new IllegalArgumentException();
	}
	    
	// Assigning the same strategy again does not set levelChanged.
	if ( this.strategy != strategy )
	{
	    this.strategy = strategy;
	    levelChanged = true;
	}
    }
	
    /**
     * Sets the compression level.  Should be a value between 0 and 9 as
     * in the constructor LEVEL_DEFAULT, LEVEL_NONE, LEVEL_BEST_SPEED, and
     *LEVEL_BEST_COMPRESSION will also be accepted.
     * @param level the new compression level.
     */
    public synchronized void setLevel( int level )
    {
	// Accepts 0 through 9, plus -1 (LEVEL_DEFAULT). Every other value is rejected.
	if ( ( level < 0 || level > 9 ) && level != LEVEL_DEFAULT )
	    throw new IllegalArgumentException("invalid compression level");
	if ( this.level != level )
	{
	    this.level = level;
	    levelChanged = true;
	}
    }
    //Returns true if the next call to deflate requires input data.
    public boolean needsInput()
    {
        // True once every byte given to setInput has been consumed, and also before any input is
        // set.
        return stream.availIn<=0;
    }   
    
                

  
    /**
     * When this is called, the deflater flushes the current deflated
     * data and write the checksum.
     * @exception IOException if an error occured in the stream.
     */
    public synchronized void finish() throws IOException
    {
       // Set before the call so that every later deflateBytes call also passes 4 and keeps
       // draining the remaining output.
       finishing=true;
       int err = stream.deflate(4);
       if (err==1)
       {
         finished=true;
       }
       
       // A result of 0 leaves finished false. The caller must keep calling deflate until
       // isFinished() becomes true.
       if (err!=0 && err!=1)
       {
         System.out.println(errorMessage(stream,err));
          throw new IOException(errorMessage(stream,err));

       }
        
    }   
     
  //Returns true if the end of the compressed data output stream has been reached
  public synchronized boolean isFinished()
  {
    return finished;
  }
	
    /**
     * Fills specified buffer with deflated data.
     * Returns actual number of bytes of data compressed.
     *@param output the buffer where to write the compressed data
     *@param offset the offset into the byte array at which to begin to write data 
     *@param length  the maximum length of data to write
     *@returns the actual number of bytes of data compressed
     */
    public synchronized int deflate( byte[] output, int offset, int length )
    	throws IOException
    {
	if ( output == null )
	    throw new NullPointerException();
	if ( offset < 0 || length < 0 || offset + length > output.length )
        throw new ArrayIndexOutOfBoundsException();
	return deflateBytes( output, offset, length );
    }
	
    /**
     * Fills specified buffer with deflated data.
     * Returns actual number of bytes of data compressed.
     *@param output the buffer where to write the compressed data
     *@returns the actual number of bytes of data compressed
     */
    public int deflate( byte[] output ) throws IOException
    {
	return deflate( output, 0, output.length );
    }

    /**
     * Gets the current number of input bytes.
     *@returns the total number of input bytes written to the deflater since initialization
     */
    public synchronized int getTotalIn()
    {
        if(stream==null)
        throw new NullPointerException();
        // The cast truncates the long total. Past 2147483647 bytes the value wraps to a negative
        // number.
        return  (int)stream.totalIn;
    }
   //Returns the Adler checksum value of the data written so far to this deflater
    public synchronized int getAdler()
    { 
        if(stream==null)
        throw new NullPointerException();
        // The checksum is 32 bits, so values above 0x7fffffff come back negative.
        return (int)stream.adler;
        
    }
    

    /**
     * Gets the current number of output bytes.
     * @returns the total number of output bytes written
     */
    public synchronized int getTotalOut()
    {
        if(stream==null)
        throw new NullPointerException();
        return  (int)stream.totalOut;
    }

    /**
     * Resets deflater so that a new set of input data can be processed.
     * Keeps current compression level and header settings.
     * @exception IOException if an error occured in the stream.
     */
    public synchronized void reset() throws IOException
    {
        // Calling reset after end() throws here, because end() clears stream.
        if(stream==null)
        throw new NullPointerException();
        stream=null;
        // A new stream is built with the stored level and nowrap. Strategy goes back to 0, so a
        // setStrategy choice does not survive reset.
        initialize(level,0,this.nowrap);
        // This must follow initialize, because initialize can set finished when init returns 1.
        finishing=finished=false;
        stream.availIn=0;
        stream.nextInIndex=0;

    }


    /**
     * Closes the compressor and discards any unprocessed input.
     * This should be called when compression is no longer needed, 
     * as it will free up the memory and other system resources that the
     * class uses.
     */
    public synchronized void end()
    {
	// A second call does nothing. After end(), the methods that use stream throw
	// NullPointerException.
	if ( stream != null)
	{
	    stream.free();
	    stream = null;
	}
    }
    
    //Initializes the deflater with the specified compression level
  private void initialize( int level, int strategy, boolean nowrap) throws IOException
  {
    // Overwrites the stored level and strategy with the values passed in.
    this.level = level;
    this.strategy = strategy;
    stream=new ZlibStream();
    int err;
      if (nowrap)
      {
        err = stream.deflateInit(level, -1 );
      }
      else
      {
        err = stream.deflateInit(level);

      }
      
      // A result of 1 still falls through to the throw below, because only 0 counts as success
      // here.
      if (err==1)
      {
        finished=true;
      }
      if (err!=0)
      {
        System.out.println(errorMessage(stream,err));
         throw new IOException(errorMessage(stream,err));

      }
   
  }
  
    //Fills specified buffer with bytes from the current input buffer
    private int deflateBytes( byte[] output, int offset, int length )
    	throws IOException
    {
          // Snapshot of the total, so the return value counts only this call. For example, 100
          // before and 164 after returns 64.
          long total_out=stream.totalOut;
          stream.nextOut=output;
          stream.nextOutIndex=offset;
          stream.availOut=length;
          int err;
	// A level or strategy set since the last call applies from this output on.
	if ( levelChanged )
	{
	    throwIfError( stream, stream.deflateParams( level, strategy ) );
	    levelChanged = false;
	}
	// After finish() has been called, every call passes 4 so the rest of the output is flushed.
	// Otherwise 0 is passed.
	if ( finishing )
	{
	    err=stream.deflate(4);
	}
        else 
	{
           err=stream.deflate(0);
	}
            
        
        if (err==1)
        {
          finished=true;
        }
           if (!(err==0 || err==1))
        {
          System.out.println(errorMessage(stream,err));
           throw new IOException(errorMessage(stream,err));
        }
        // Stops once the running total no longer fits in an int. This keeps getTotalOut's cast
        // non-negative.
        if(stream.totalOut>0x7fffffff)
        {
          throw new IOException("Internal error: JZlib deflated data is too long");
        }
          return (int)(stream.totalOut-total_out);
    }
    
                    
    private static final void throwIfError( ZlibStream zstream, int err ) throws IOException
    {
	if ( err != 0 )
	{
	    String msg = "compr error: "+err;
	    if (zstream.msg != null)
		msg += " ("+zstream.msg+")";
	    throw new IOException(msg);
	}
    }
    /**
     * Returns null for err 0. Callers use it only after a non-zero result.
     */
    private static final String errorMessage (ZlibStream zstream,int err) throws IOException
    {
        String msg = null;
	if ( err != 0 )
	{
	     msg = "compr error: "+err;
	    if (zstream.msg != null)
		msg += " ("+zstream.msg+")";
	}
        return msg;
    }
   
}
