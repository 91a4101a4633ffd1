/*
 * Drives a ZlibStream to decompress data: input arrives either by pointing the stream at a
 * caller's array with setInput or by copying bytes in through write, and inflate fills a caller's
 * output range and reports how many bytes it produced. A return code of 1 from the stream sets
 * finished; any other non-zero code is printed to standard output and rethrown as an IOException.
 * end releases the stream and nulls it, and reset builds a fresh one with the same nowrap choice.
 */
package com.pelvarex.stream;

import com.data.io.zlib.ZlibStream;

import java.io.IOException;

public class ZlibInflater
{
  private ZlibStream stream;
  private boolean finished;
  private boolean nowrap;
  private boolean inputReady;
  
  public static final int LEVEL_NONE = 0;
  public static final int LEVEL_BEST_SPEED = 1;
  public static final int LEVEL_BEST_COMPRESSION = 9;
  public static final int LEVEL_DEFAULT = -1;
  public static final int STRATEGY_FILTERED = 1;
  public static final int STRATEGY_HUFFMAN_ONLY = 2;
  public static final int STRATEGY_DEFAULT = 0;       
  
/**
 * Creates a new inflater.
 */
  public ZlibInflater( boolean nowrap) throws IOException
  {
    init( nowrap);
    
  }
  public ZlibInflater() throws IOException
  {
      this( false);
  }
  

   private final void init( boolean nowrap) throws IOException
    {
	this.nowrap = nowrap;
	stream=new ZlibStream();
	
        int err;
		
	// With nowrap set, init passes -1 to inflateInit instead of using the no-argument form.
	if (nowrap)
	    err = stream.inflateInit( -1 );
	else 
	{
	    err = stream.inflateInit();
	}
		
	
        // A code of 1 sets finished, but since it is non-zero init still throws below.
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

    public synchronized void setInput( byte[] input, int off, int len )
    {
	if ( input == null )
	    throw new NullPointerException();
	if ( off < 0 || len < 0 || off + len > input.length )
	    throw new ArrayIndexOutOfBoundsException();

	// The stream keeps a reference to input rather than a copy, so those bytes must stay unchanged
	// until inflate has consumed them.
	stream.nextIn = input;
	stream.nextInIndex = off;
	stream.availIn = len;
    }
	
    public void setInput( byte[] input )
    {
	setInput( input, 0, input.length );
    }

 public synchronized void write( byte[] input, int off, int len ) throws IOException
    {
	if ( stream == null || input == null )
	    throw new NullPointerException();
	if ( off < 0 || len < 0 || off + len > input.length )
	    throw new ArrayIndexOutOfBoundsException();

        // Copying the slice lets the caller reuse its array as soon as write returns.
        byte[] buf = new byte[len];
        System.arraycopy( input, off, buf, 0, len );
       
        int err = stream.inflateWrite( buf, buf.length);
        if(err!=0)
        {
            System.out.println(errorMessage(stream,err));
            throw new IOException(errorMessage(stream,err));
        }
        inputReady=false;
     }
	
   
    public void write(byte[] input)throws IOException
    {
        write( input, 0, input.length );
    }

 
  public synchronized int getRemaining()
    {
	// Bytes from the last setInput call that are still available to the stream.
	return stream.availIn;
    }

  
    public synchronized boolean needsInput()
    {
        return stream.availIn<=0;
    }

    public synchronized boolean isInputReady()
    {
      return inputReady;
    }
    
    public synchronized boolean isFinished()
    {
	return finished;
    }

 
    
    public synchronized int inflate( byte[] output, int off, int len )
    	throws ZlibException, IOException
    {
	if ( output == null )
	    throw new NullPointerException();
	if ( off < 0 || len < 0 || off + len > output.length )
	    throw new ArrayIndexOutOfBoundsException();

	return inflateBytes( output, off, len );
    }
	
  
    public int inflate( byte[] output )throws ZlibException, IOException
   
    {
	return inflate( output, 0, output.length );
    }

    
    public synchronized int getTotalIn()
    {
        if(stream==null)
        throw new NullPointerException();
        // The stream's long counter is cast to int, so counts past Integer.MAX_VALUE wrap.
        return  (int)stream.totalIn;
    }
    public synchronized int getAdler()
    { 
        if(stream==null)
        throw new NullPointerException();
        return (int)stream.adler;
        
    }

      public synchronized int getTotalOut()
    {
        if(stream==null)
        throw new NullPointerException();
        return  (int)stream.totalOut;
    }

    // Resets inflater so that a new set of input data can be processed.
    
    public synchronized void reset() throws IOException
    {
        if(stream==null)
        throw new NullPointerException();
        stream=null;
        init(nowrap);
        // init leaves finished untouched on success, so both flags are cleared here for the new
        // stream.
        finished=inputReady=false;
        stream.availIn=0;
        stream.nextInIndex=0;

    }

    public synchronized void end()
    {
	// The null check makes a second end call a no-op; afterwards the getters throw
	// NullPointerException.
	if ( stream != null)
	{
	    stream.free();
	    stream = null;
	}
    }
    
    private int inflateBytes(byte[] output, int offset, int length)throws ZlibException, IOException  
    {
           // Output size is the growth of totalOut across one inflate call: from 1000 to 1300
           // returns 300.
           long total_out=stream.totalOut;
           stream.nextOut=output;
           stream.nextOutIndex=offset;
           stream.availOut=length;
           
	   int err = stream.inflate(0);
           if (err==1)
        {
          finished=true;
          
        }
           if (!(err==0 || err==1) )
        {
          System.out.println(errorMessage(stream,err));
           throw new IOException(errorMessage(stream,err));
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
      * Returns null for 0; otherwise "compr error: " plus the code, followed by the stream's msg
      * in parentheses when it is set.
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
