/*
 * Runs one command exchange of the print protocol over a pair of streams. run wraps the streams in
 * a reader, a writer and a Connection. dispatch skips the exchange when the connection's timeout
 * check fails, and otherwise handleCommand maps the command type to a TPCommand. executeCommand
 * applies the version, enabled and cancelled checks in turn, sends ACK and runs the command. The
 * cancelled flag, printerOpened and the success flag are state shared with the commands and the
 * caller.
 */
package com.velbetec.j2me.net;

import com.velbetec.j2me.ICommonWaitDlg;
import com.velbetec.j2me.IResCollection;
import com.velbetec.j2me.IResourcable;
import com.velbetec.j2me.TPJConfiguration;
import com.velbetec.j2me.TPJWaitDlgMgr;
import com.velbetec.log.ConnectionConf;
import com.velbetec.log.DebugLog;
import com.velbetec.log.protocol.CommandConstants;
import com.velbetec.log.protocol.DataReader;
import com.velbetec.log.protocol.ExtendedPrinterListCommand;
import com.velbetec.log.protocol.NotImplementedCommand;
import com.velbetec.log.protocol.Connection;
import com.velbetec.log.protocol.PacketWriter;
import com.velbetec.log.protocol.PrinterListCommand;
import com.velbetec.log.protocol.SetBandwidthCommand;
import com.velbetec.log.protocol.SetPackageSizeCommand;
import com.velbetec.log.protocol.TPCommand;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SessionBase
{
	private String logTag = "CTPProto";
	/**
	 * Converted from the configured seconds; it stays 0 when there is no configuration or
	 * connection mode config.
	 */
	protected long keepAliveMs;

	protected TPJConfiguration configuration;
	protected InputStream inputStream;
	protected OutputStream outputStream;
	protected IResourcable resources;
  public boolean printerOpened = false;
	private boolean success = true;
	private boolean cancelled = false;
  
	public SessionBase(TPJConfiguration cfg, InputStream in, OutputStream out,
			IResourcable res)
	{
		configuration = cfg;
		inputStream = in;
		outputStream = out;
		resources = res;

		if (configuration != null)
		{
			ConnectionConf c = configuration.GetConnectionModeCfg();
			if (c != null)
			{
				keepAliveMs = c.m_iTimeForKeepAlives * 1000;
			}
		}
	}

	protected void handleCommand( Connection connection, DataReader reader, PacketWriter writer ) throws IOException
	{
		DebugLog.logEntry(logTag, "handling...");
		if (!cancelled)
		{
			ICommonWaitDlg dlg = TPJWaitDlgMgr.GetDlg();
			if (dlg != null)
			{
				dlg.UpdateState(resources.LoadRes(IResCollection.IDC_WAIT_GETDATA), false);
			}
		}

		TPCommand cmd = null;
		// Every command is checked against version 2.
		int supportedCommandVersion = 2;

		// Types 2, 7, 8, 9, 13 and 14 have handlers; any other type gets NotImplementedCommand.
		switch (connection.type)
		{
		case 2:
			cmd = new PrinterListCommand(this.configuration);
			break;
		case 7:
			cmd = new JobCommand(this, configuration, resources);
			break;
		case 8:
			cmd = new SetPackageSizeCommand(configuration);
			break;
		case 9:
			cmd = new SetBandwidthCommand(configuration);
			break;
		case 13:
			cmd = new JobHeaderCommand(this, configuration, resources);
			break;
		case 14:
			cmd = new ExtendedPrinterListCommand(this.configuration);
			break;
		default:
			cmd = new NotImplementedCommand();
		}

		executeCommand(cmd, supportedCommandVersion, connection, reader, writer);
	}

	/**
	 * The checks run in a fixed order, and each writes its own reply: a version mismatch sends 0,
	 * a disabled command sends CMD_ABORT, and a cancelled session lets the command consume and
	 * refuse its own input. Only a command that passes all three gets ACK before execute runs.
	 */
	protected void executeCommand( TPCommand cmd, int version, Connection connection, DataReader reader, PacketWriter writer )
			throws IOException
	{
		if ((cmd == null) || (writer == null))
		{
			DebugLog.logMessage(logTag, DebugLog.ERROR_MSG_FLAG, "nullparam");
			return;
		}

		if( !cmd.checkPrinterVersion( connection, version ) )
		{
			DebugLog.logMessage(logTag, DebugLog.ERROR_MSG_FLAG, "WrongVer");
			writer.writeByte(0);
			writer.flushOut();
			return;
		}

		if( !cmd.isEnabled() )
		{
			DebugLog.logMessage(logTag, DebugLog.ERROR_MSG_FLAG, "REJ");
			writer.writeByte(CommandConstants.CMD_ABORT);
			writer.flushOut();
			return;
		}

		if (cancelled)
		{
			DebugLog.logMessage(logTag, DebugLog.INFO_MSG_FLAG, "canceled");
			cmd.sendAbort(reader, writer);
			return;
		}

		writer.writeByte(CommandConstants.CMD_ACK);
		writer.flushOut();

		cmd.execute(connection, reader, writer);

		writer.flushOut();

		// Only the last executed command sets this; a command that reports isAcked true leaves the
		// session unsuccessful.
		success = !cmd.isAcked();
	}
	
	/**
	 * Handles a single command; calling it again handles the next one on the same streams.
	 */
	public void run() throws IOException
	{
		PacketWriter writer = new PacketWriter(outputStream);
		DataReader reader = new DataReader(inputStream);

		Connection connection = new Connection(reader, writer);
		connection.setClientType(configuration.GetClientType());

		dispatch(connection, reader, writer);
	}
	
	/**
	 * Runs one more exchange with cancelled set, so the pending command reaches sendAbort instead
	 * of execute.
	 */
	public void cancel() throws IOException
	{
		cancelled = true;
		run();
	}

	public void dispatch( Connection connection, DataReader reader, PacketWriter writer ) throws IOException
	{
		// If the connection's timeout check fails, nothing is read or answered.
		if( !connection.checkTimeout( keepAliveMs ))
		{
			return;
		}

		handleCommand( connection, reader, writer );
	}

	public boolean isSuccessful()
	{
		return success;
	}
}
