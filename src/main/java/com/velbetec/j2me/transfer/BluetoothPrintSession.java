/*
 * Relays raw bytes both ways between the app's streams and a Bluetooth printer job instead of
 * parsing protocol commands. Two PipeBuffers join four pumps: the app input feeds toPrinterBuffer,
 * which goes to the printer, and the printer input feeds fromPrinterBuffer, which goes back to the
 * app. Three pumps run as threads, while the app input is pumped on the calling thread, so run
 * blocks until that stream ends. Afterwards it waits for toPrinterBuffer to drain, stops the
 * output pumps, closes both buffers and closes the job.
 */
package com.velbetec.j2me.transfer;

import com.velbetec.j2me.IResourcable;
import com.velbetec.j2me.TPJBluetoothJob;
import com.velbetec.j2me.TPJConfiguration;
import com.velbetec.j2me.net.SessionBase;
import com.velbetec.log.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BluetoothPrintSession extends SessionBase
{
	private final static long LOG_ID = -3039147808918881615L;
	private PipeBuffer fromPrinterBuffer = new PipeBuffer();
	private PipeBuffer toPrinterBuffer = new PipeBuffer();
	private InputPump printerReader = null;
	private OutputPump printerWriter = null;
	private InputPump appReader = null;
	private OutputPump appWriter = null;
	/**
	 * Cleared when opening fails or cancel is called, and reported by isSuccessful.
	 */
	private boolean running = true;

	public BluetoothPrintSession(TPJConfiguration cfg, InputStream in,
			OutputStream out, IResourcable res)
	{
		super(cfg, in, out, res);
	}

	public void run() throws IOException
	{
		TPJBluetoothJob job = new TPJBluetoothJob(0, false);
		// one retry if the printer could not be opened
		if( (job.Open(configuration.m_strSelectedPrinter, "PTSJob") != 3001)
				&& (job.Open(configuration.m_strSelectedPrinter, "PTSJob") != 3001) )
		{
			running = false;
			return;
		}
		
		printerReader = new InputPump(fromPrinterBuffer, job.GetInputStream());
		printerWriter = new OutputPump(toPrinterBuffer, job.GetOutputStream());
		
		appReader = new InputPump(toPrinterBuffer, inputStream);
		appWriter = new OutputPump(fromPrinterBuffer, outputStream);

		appWriter.start();
		printerWriter.start();
		printerReader.start();
		appReader.pump();

		DebugLog.logIdMessage(LOG_ID, DebugLog.ERROR_MSG_FLAG, "finished");
		// What the service sent last still goes to the printer before its connection closes.
		try
		{
			// Polls every 100 ms; an interrupt ends the wait early, and the shutdown goes on with
			// whatever is left.
			while (toPrinterBuffer.available() > 0)
				Thread.sleep(100);
		}
		catch (InterruptedException e)
		{
		}
		
		// The flags are set before close so each OutputPump leaves its loop once awaitData returns
		// on the closed buffer.
		printerWriter.stopRequested = true;
		appWriter.stopRequested = true;
		toPrinterBuffer.close();
		fromPrinterBuffer.close();
		try
		{
			// Only the printer writer is joined, so the job is not closed while it is still
			// writing.
			printerWriter.join();
		}
		catch (InterruptedException e)
		{
		}
		job.DoClose();
	}

	/**
	 * Only marks the session unsuccessful; a run already in progress keeps going.
	 */
	public void cancel() throws IOException
	{
		running = false;
	}

	public boolean isSuccessful()
	{
		return running;
	}

}
