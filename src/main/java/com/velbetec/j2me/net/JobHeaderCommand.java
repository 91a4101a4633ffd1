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

  private String tag8 = "TPJCmd_Cmd0D";
  private PrintDataReceiver sender;

  public JobHeaderCommand(SessionBase s, TPJConfiguration cfg, IResourcable res)
  {
	super();
    sender = new PrintDataReceiver(s, cfg, res);
  }

  public void execute(Connection p, DataReader b, PacketWriter j) throws IOException
  {
    JobHeaderReader jobHeaderCmd = readJobHeader(b.getStream(), j.getOut());
    if( jobHeaderCmd == null )
    {
      return;
    }

    try
    {
      sender.openPrintStream(p.printerId, "Exampleprint Job", p.flags);
    }
    catch (IOException e)
    {
      DebugLog.logMessage(tag8, DebugLog.ERROR_MSG_FLAG, "canceling job, cause: " + e.toString());
      sender.cancelSend(b.getStream(), j.getOut());
      return;
    }
    sender.sendPrintData(b.getStream(), j.getOut());
  } // execute()

  public String CommandName() {
    return "CMD 0x0D";
  }

  protected JobHeaderReader readJobHeader(DataInputStream i, DataOutputStream o)
  {
    JobHeaderReader j = new JobHeaderReader( i,o );
    if( !j.readInfo() )
    {
      DebugLog.logMessage(tag8, DebugLog.ERROR_MSG_FLAG, "ReadInfo failed");
      return null;
    }
    return j;
  }

  public boolean isAcked() {
    return true;
  }

  public void sendAbort(DataReader b, PacketWriter j) {
    JobHeaderReader jobHeaderCmd = readJobHeader(b.getStream(), j.getOut());
    if( jobHeaderCmd == null )
    {
      DebugLog.logMessage(tag8, DebugLog.ERROR_MSG_FLAG, "JobHeader failed");
      return;
    }

    sender.cancelSend(b.getStream(), j.getOut());
  }

} // class
