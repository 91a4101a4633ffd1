/*
 * Answers its command with the configured package size, sent by writePackageSize as a 4-byte
 * little-endian int.
 */
package com.velbetec.log.protocol;

import com.velbetec.log.DebugLog;

import java.io.IOException;

public class SetPackageSizeCommand extends BaseCommand implements TPCommand {

  private String tag = "TPJCmd_Cmd08";
  com.velbetec.log.PrinterConfig context;
  
  public SetPackageSizeCommand(com.velbetec.log.PrinterConfig context) {
    this.context = context;
  }
  public void execute(Connection connection, DataReader reader, PacketWriter writer) throws IOException {
    writePackageSize(writer);
  }
  public String CommandName() {
    return "CMD 0x08";
  }

  protected void writePackageSize(PacketWriter writer) {
    DebugLog.logEntry(tag, "DoSend");
    // The cast to int keeps at most 32 bits of the configured size.
    writer.writeInt((int)context.GetPackageSize());
  }

}
