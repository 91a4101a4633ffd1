package com.velbetec.log.protocol;

import java.io.IOException;

/**
 * Command used for command codes that are not implemented.
 * It does not send an abort byte.
 */
public class NotImplementedCommand extends BaseCommand implements TPCommand {

  private String tag = "TPJCmdNotImpl";
  /**
   * Shadows the base field, so sendAbort and isAcked are overridden to use this one.
   */
  protected boolean acked = false;

  /**
   * Reads and writes nothing.
   */
  public void execute(Connection connection, DataReader reader, PacketWriter writer) {
    ;
  }
  
  public boolean isEnabled() {
    return false;
  }

  public String CommandName() {
    return "CMD NotImpl";
  }

  public void sendAbort(DataReader in, PacketWriter out) throws IOException {
    // Sends nothing; only marks the command as acknowledged.
    acked = true;
  }

  public boolean isAcked() {
    return acked;
  }

}
