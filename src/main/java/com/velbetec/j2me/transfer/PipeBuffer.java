/*
 * Thread-shared byte queue between a producer pump and a consumer pump, kept as a Vector of
 * BufferChunks. All changes to chunks and size happen under lock. Readers wait by polling
 * available every 250 ms, not by waiting on a monitor. close only sets a flag, which ends waits
 * and makes read on an empty buffer return null.
 */
package com.velbetec.j2me.transfer;

import java.util.Vector;

public class PipeBuffer
{
	/**
	 * Total unread bytes across all chunks; volatile so available can read it without the lock.
	 */
	private volatile long size = 0;
	private Vector chunks = new Vector();
	private Object lock = new Object();
	private volatile boolean closed = false;
	
	public void write(byte[] data, int offset, int length)
	{
		synchronized (lock)
		{
			// A slice is copied into a new array, but a whole array is queued by reference, so the
			// writer must not reuse it.
			if (offset > 0 || length < data.length)
			{
				byte[] newData = new byte[length];
				System.arraycopy(data, offset, newData, 0, length);
				chunks.addElement(new BufferChunk(newData));
			}
			else
			{
				chunks.addElement(new BufferChunk(data));
			}
			size += length;
		}
		
		try
		{
			this.notify();
		}
		catch (Exception e)
		{
			// statement intentionally left empty
		}
	}
	
	/**
	 * Returns once at least one byte is buffered or the buffer is closed.
	 */
	public void awaitData()
	{
		while (this.available() < 1 && !this.closed)
		try
		{
			Thread.sleep(250);
		} catch (InterruptedException e)
		{
		}
	}
	
	/**
	 * Callers must ask for no more than available(), because the loop takes chunks from the front
	 * until length bytes are copied. For example, with chunks of 3 and 5 bytes, read(4) removes
	 * the first chunk and takes 1 byte of the second, whose offset becomes 1.
	 */
	public byte[] read(int length)
	{
		this.awaitData();
		if (closed && available() < 1) return null;
		
		byte[] result = new byte[length];
		synchronized (lock)
		{
			int copied = 0;
			while (copied < length)
			{
				BufferChunk current = (BufferChunk)chunks.firstElement();
				int stillInArray = length - copied;
				if (stillInArray < current.remaining())
				{
					System.arraycopy(current.data, current.offset, result, copied, stillInArray);
					current.offset += stillInArray;
					copied += stillInArray;
					size -= stillInArray;
				}
				else
				{
					int chunkRemaining = current.remaining();
					System.arraycopy(current.data, current.offset, result, copied, chunkRemaining);
					chunks.removeElementAt(0);
					copied += chunkRemaining;
					size -= chunkRemaining;
				}				
			}
		}
		
		return result;
	}
	
	public long available()
	{
		return size;
	}
	
	public void close()
	{
		closed = true;
	}
}
