/*
 * Answers its command with the printer list in the wide layout: execute builds an
 * ExtendedPrinterListPacket and hands it to a PrinterIdListSender bound to the configuration given
 * at construction.
 */
package com.velbetec.log.protocol;

import com.velbetec.log.PrinterConfig;

import java.io.IOException;

public class ExtendedPrinterListCommand extends BaseCommand implements TPCommand {

  private String tag = "TPJCmd_Cmd0E";
  private PrinterIdListSender sender;

  public ExtendedPrinterListCommand(PrinterConfig config) {
    this.sender = new PrinterIdListSender(config);
  }
  
  public void execute(Connection connection, DataReader reader, PacketWriter writer) throws IOException {
    ExtendedPrinterListPacket packet = new ExtendedPrinterListPacket();
    sender.writeList(writer, packet);
  }
  
  public String CommandName() {
    return "CMD 0x0E";
  }

}
