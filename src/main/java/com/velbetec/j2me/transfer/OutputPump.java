/*
 * Moves bytes from a PipeBuffer to an OutputStream on its own thread until stopRequested is set by
 * the owner or by an error. Each pass waits for data, takes all that is buffered, writes and
 * flushes it, then sleeps 250 ms so that later bytes build up into larger writes.
 */
package com.velbetec.j2me.transfer;

import com.velbetec.log.DebugLog;

import java.io.IOException;
import java.io.OutputStream;

public class OutputPump extends Thread {
	private final static long LOG_ID= 3238251316688569206L;
	private PipeBuffer buffer;	
	private OutputStream output;
	/**
	 * Public so the owner can stop the thread; it is checked between waits and after each write.
	 */
	public boolean stopRequested = false;
	
	public OutputPump(PipeBuffer buffer, OutputStream output)
	{
		this.buffer = buffer;
		this.output = output;
	}
	
	public void run()
	{
		while (!stopRequested) {
			try 
			{
				long available = buffer.available();
				while (available <= 0 && !stopRequested)
				{
					// awaitData also returns once the buffer is closed, which lets a stop request
					// be seen while the buffer is empty.
					buffer.awaitData();
					available = buffer.available();
				}
				
				if (available > 0)
				{
					// Asks for exactly the amount just measured, so read never asks for more than
					// is buffered.
					byte[] data = buffer.read((int)available);
					output.write(data);
					output.flush();
					try 
					{
						Thread.sleep(250);
					} catch (InterruptedException e) 
					{
					}
										
				}
			}
			catch (IOException e)
			{
				DebugLog.logIdMessage(LOG_ID, DebugLog.ERROR_MSG_FLAG, e.toString());
				stopRequested = true;
			}
			catch (Exception e)
			{
				DebugLog.logIdMessage(LOG_ID, DebugLog.ERROR_MSG_FLAG, e.toString());
				stopRequested = true;
			}
		}
		
		DebugLog.logIdMessage(LOG_ID, DebugLog.ERROR_MSG_FLAG, "stopped");
	}
}
