/*
 * Handles the job command (type 7). It opens a printer job for the connection's printer id and
 * then streams the incoming print packets to it through a PrintDataReceiver. If the printer cannot
 * be opened, the first packet header is consumed and answered instead.
 */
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

  private String tag = "TPJCmd_Cmd07";
  private PrintDataReceiver sender;
  private TPJConfiguration configuration;

  public JobCommand(SessionBase s, TPJConfiguration cfg, IResourcable res)
  {
	super();
    sender = new PrintDataReceiver(s, cfg, res);
    // Taken from the session rather than from cfg; the receiver itself gets cfg.
    configuration = s.configuration;
  }

  public void execute(Connection connection, DataReader reader, PacketWriter writer) throws IOException
  {
    try
    {
      sender.openPrintStream(connection.printerId, "Exampleprint Job", connection.flags);
    }
    catch (IOException e)
    {
      // Reads the pending packet header and answers it, so the peer is not left waiting for a
      // reply to its first packet.
      sender.cancelSend(reader.getStream(), writer.getOut());
      return;
    }

    sender.sendPrintData(reader.getStream(), writer.getOut());
  } // execute()

  public String CommandName() {
    return "CMD 0x07";
  }

  /**
   * SessionBase stores the negation of this as its success flag, so after this command
   * isSuccessful reports false.
   */
  public boolean isAcked() {
    return true;
  }

  public void sendAbort(DataReader reader, PacketWriter writer) {
    sender.cancelSend(reader.getStream(), writer.getOut());
  }

} // class
