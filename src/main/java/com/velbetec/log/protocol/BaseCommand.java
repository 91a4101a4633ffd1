/*
 * Gives protocol commands their shared behaviour: subclasses supply execute and CommandName, and
 * this class adds the version check, the abort reply, and the acked flag that sendAbort sets and
 * isAcked reports.
 */
package com.velbetec.log.protocol;

import com.velbetec.log.DebugLog;

import java.io.IOException;

public abstract class BaseCommand implements TPCommand {

  private String tag = "TPJCmdImpl";
  protected boolean acked = false;
  
  public abstract void execute(Connection connection, DataReader reader, PacketWriter writer) throws IOException;

  public boolean isEnabled() {
    return true;
  }

  public boolean checkPrinterVersion(Connection connection, int version) {
    DebugLog.logEntry(tag, "CheckVersion");
    if (connection == null) {
      return false;
    }
    return checkVersion(connection.version, version);
  }

  public boolean checkVersion(int packetversion, int requiredversion) {
    DebugLog.logEntry(tag, "CheckVersion");
    // Only an exact match passes; packet version 3 against a required 4 logs "Wrong version:3 need
    // 4 in " followed by CommandName().
    if (packetversion != requiredversion) {
      String msg = "Wrong version:" + String.valueOf(packetversion)
      +" need "+ requiredversion +" in "+ CommandName();
      DebugLog.logMessage(tag, DebugLog.ERROR_MSG_FLAG, msg);
      return false;
    }
    return true;
  }
  
  public abstract String CommandName();

  public boolean isAcked() {
    return acked;
  }

  public void sendAbort(DataReader in, PacketWriter out) throws IOException {
    // The abort byte is flushed at once, before acked is set.
    out.writeByte(CommandConstants.CMD_ABORT);
    out.flushOut();
    acked = true;
  }

}
