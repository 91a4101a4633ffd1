/*
 * Declares each protocol command: run against a reader and writer, name itself, abort, and report
 * enabled, version and acknowledged state.
 */
package com.velbetec.log.protocol;

import java.io.IOException;

public interface TPCommand {
  
  public void execute(Connection connection, DataReader reader, PacketWriter writer) throws IOException;
  public String CommandName();
  public void sendAbort(DataReader in, PacketWriter out) throws IOException;
  public boolean isEnabled();
  public boolean checkPrinterVersion(Connection connection, int version);
  public boolean isAcked();

}
