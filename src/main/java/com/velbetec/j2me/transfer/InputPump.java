/*
 * Copies an InputStream into a PipeBuffer until end of stream or an exception. Each pass blocks on
 * a one-byte read and then takes whatever the stream reports as available in the same chunk, so
 * bytes move in batches without waiting for a full buffer. run does this on its own thread, and
 * pump can be called directly to block the caller.
 */
package com.velbetec.j2me.transfer;

import com.velbetec.log.DebugLog;

import java.io.IOException;
import java.io.InputStream;

public class InputPump extends Thread {
	private final static long LOG_ID= -362876201266881393L;
	private PipeBuffer buffer;	
	private InputStream input;
	
	public InputPump(PipeBuffer buffer, InputStream input)
	{
		this.buffer = buffer;
		this.input = input;
	}
	
	public void run()
	{
		pump();
	}
	
	public void pump()
	{
		int available = 0;
		while (available != -1)
		{
			try
			{
				int nextByte = this.input.read();
				if (nextByte != -1)
				{
					byte[] data;
					available = this.input.available();
					if (available > 0)
					{
						// One extra slot keeps the byte already read; for example, available 4
						// gives a 5-byte chunk.
						data = new byte[available + 1];
						data[0] = (byte)nextByte;						
						int read = this.input.read(data, 1, available);
						// If the bulk read returns -1, Math.max keeps just the first byte.
						this.buffer.write(data, 0, 1 + Math.max(read, 0));
					}
					else
					{
						// Any non-negative value keeps the loop going; only -1 ends it.
						available = 1;
						data = new byte[]{(byte)nextByte};
						buffer.write(data, 0, data.length);
					}
				}
				else
				{
					break;
				}
			}
			catch (IOException e)
			{
				DebugLog.logIdMessage(LOG_ID, DebugLog.ERROR_MSG_FLAG, e.toString());
				available = -1;
			}
			catch (Exception e)
			{
				DebugLog.logIdMessage(LOG_ID, DebugLog.ERROR_MSG_FLAG, e.toString());
				available = -1;
			}
		}
		
	}
}
