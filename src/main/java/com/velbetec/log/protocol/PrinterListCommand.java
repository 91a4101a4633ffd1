/*
 * Answers its command with the printer list in the narrow layout: execute builds a fresh
 * PrinterListPacket and hands it to a PrinterIdListSender bound to the configuration given at
 * construction.
 */
package com.velbetec.log.protocol;

import com.velbetec.log.PrinterConfig;

import java.io.IOException;

public class PrinterListCommand extends BaseCommand implements TPCommand {

  private String tag = "TPJCmd_Cmd02";
  private PrinterIdListSender sender;

  public PrinterListCommand(PrinterConfig config) {
    this.sender = new PrinterIdListSender(config);
  }
  
  public void execute(Connection connection, DataReader reader, PacketWriter writer) throws IOException {
    PrinterListPacket packet = new PrinterListPacket();
    sender.writeList(writer, packet);
  }

  public String CommandName() {
    return "CMD 0x02";
  }

}
