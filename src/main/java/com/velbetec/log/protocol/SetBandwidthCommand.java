/*
 * Answers its command with the configured bandwidth, sent by writeBandwidth as a 4-byte
 * little-endian int.
 */
package com.velbetec.log.protocol;

import com.velbetec.log.DebugLog;

import java.io.IOException;

public class SetBandwidthCommand extends BaseCommand implements TPCommand {
  
  private String tag = "TPJCmd_Cmd09";
  com.velbetec.log.PrinterConfig context;
  public SetBandwidthCommand(com.velbetec.log.PrinterConfig context) {
    this.context = context;
  }

  public void execute(Connection connection, DataReader reader, PacketWriter writer) throws IOException {
    writeBandwidth(writer);
  }
  
  public String CommandName() {
    return "CMD 0x09";
  }

  protected void writeBandwidth(PacketWriter writer) {
    DebugLog.logEntry(tag, "DoSend");
    // The (int) cast keeps only the low 32 bits of the configured value.
    writer.writeInt((int) context.m_iBandwith.longValue());
  }

}
