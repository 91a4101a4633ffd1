/*
 * Writes one byte array to a stream on its own thread, flushes it and logs the byte count, or logs
 * the IOException if the write fails.
 */
package com.velbetec.j2me.transfer;

import com.velbetec.log.DebugLog;

import java.io.IOException;
import java.io.OutputStream;

class ByteWriter extends Thread
{
	private final static long LOG_ID= 543120672117788800L;
	byte[]				data;
	OutputStream	stream;

	public ByteWriter(byte[] data, OutputStream stream)
	{
		this.data = data;
		this.stream = stream;
	}

	public void run()
	{
		try
		{
			stream.write(data);
			stream.flush();
			DebugLog.logIdMessage(LOG_ID, DebugLog.ERROR_MSG_FLAG, "written: "+String.valueOf(data.length));
		} catch (IOException e)
		{
			DebugLog.logIdMessage(LOG_ID, DebugLog.ERROR_MSG_FLAG, e.toString());
		}
	}

}
