package com.velbetec.j2me.net;

import com.velbetec.j2me.IResourcable;
import com.velbetec.j2me.TPJConfiguration;
import com.velbetec.log.protocol.BaseCommand;
import com.velbetec.log.protocol.DataReader;
import com.velbetec.log.protocol.Connection;
import com.velbetec.log.protocol.PacketWriter;
import com.velbetec.log.protocol.TPCommand;

import java.io.IOException;

public class JobCommand extends BaseCommand implements TPCommand {

  private String tag7 = "TPJCmd_Cmd07";
  private PrintDataReceiver sender;
  private TPJConfiguration configuration;

  public JobCommand(SessionBase s, TPJConfiguration cfg, IResourcable res)
  {
	super();
    sender = new PrintDataReceiver(s, cfg, res);
    configuration = s.configuration;
  }

  public void execute(Connection p, DataReader b, PacketWriter j) throws IOException
  {
    try
    {
      sender.openPrintStream(p.printerId, "Exampleprint Job", p.flags);
    }
    catch (IOException e)
    {
      sender.cancelSend(b.getStream(), j.getOut());
      return;
    }

    sender.sendPrintData(b.getStream(), j.getOut());
  } // execute()

  public String CommandName() {
    return "CMD 0x07";
  }

  public boolean isAcked() {
    return true;
  }

  public void sendAbort(DataReader b, PacketWriter j) {
    sender.cancelSend(b.getStream(), j.getOut());
  }

} // class
