/*
 * Handles the job-header command (type 13). It works like the plain job command, but first reads a
 * job header from the stream. Only after the header is read does it open the printer and relay
 * print packets. If the header cannot be read, it does nothing more, and the packet data is left
 * unread.
 */
package com.velbetec.j2me.net;

import com.velbetec.j2me.IResourcable;
import com.velbetec.j2me.TPJConfiguration;
import com.velbetec.log.DebugLog;
import com.velbetec.log.protocol.BaseCommand;
import com.velbetec.log.protocol.DataReader;
import com.velbetec.log.protocol.JobHeaderReader;
import com.velbetec.log.protocol.Connection;
import com.velbetec.log.protocol.PacketWriter;
import com.velbetec.log.protocol.TPCommand;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class JobHeaderCommand extends BaseCommand implements TPCommand {

  private String tag = "TPJCmd_Cmd0D";
  private PrintDataReceiver sender;

  public JobHeaderCommand(SessionBase s, TPJConfiguration cfg, IResourcable res)
  {
	super();
    sender = new PrintDataReceiver(s, cfg, res);
  }

  public void execute(Connection connection, DataReader reader, PacketWriter writer) throws IOException
  {
    // The header sits in front of the packet data, so it must be consumed before any packet is
    // read; a null result ends the command.
    JobHeaderReader jobHeader = readJobHeader(reader.getStream(), writer.getOut());
    if( jobHeader == null )
    {
      return;
    }

    try
    {
      sender.openPrintStream(connection.printerId, "Exampleprint Job", connection.flags);
    }
    catch (IOException e)
    {
      DebugLog.logMessage(tag, DebugLog.ERROR_MSG_FLAG, "canceling job, cause: " + e.toString());
      sender.cancelSend(reader.getStream(), writer.getOut());
      return;
    }
    sender.sendPrintData(reader.getStream(), writer.getOut());
  } // execute()

  public String CommandName() {
    return "CMD 0x0D";
  }

  /**
   * Returns null when JobHeaderReader.readInfo reports failure, so callers can only test for null
   * and the failure cause is only logged.
   */
  protected JobHeaderReader readJobHeader(DataInputStream i, DataOutputStream o)
  {
    JobHeaderReader header = new JobHeaderReader( i,o );
    if( !header.readInfo() )
    {
      DebugLog.logMessage(tag, DebugLog.ERROR_MSG_FLAG, "ReadInfo failed");
      return null;
    }
    return header;
  }

  public boolean isAcked() {
    return true;
  }

  /**
   * The header is read even when aborting, so cancelSend lands on the packet header rather than on
   * header bytes.
   */
  public void sendAbort(DataReader reader, PacketWriter writer) {
    JobHeaderReader jobHeader = readJobHeader(reader.getStream(), writer.getOut());
    if( jobHeader == null )
    {
      DebugLog.logMessage(tag, DebugLog.ERROR_MSG_FLAG, "JobHeader failed");
      return;
    }

    sender.cancelSend(reader.getStream(), writer.getOut());
  }

} // class
