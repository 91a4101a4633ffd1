package com.velbetec.log.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Header of one command that the print service sends over the session socket, all values
 * little-endian. The client first sends its client type (1 byte); the service answers with
 * type (1 byte), version (1 byte), flags (2 bytes) and the printer id (12 bytes, the id as
 * decimal digits, NUL-padded).
 */
public class Connection {
  private static final int PRINTER_ID_LEN = 12;

  public int type;
  public int version;
  public int flags;
  public char[] printerId = new char[PRINTER_ID_LEN];

  boolean connected = true;
  boolean ackPending = false;
  InputStream socket;

  private DataReader reader;
  private PacketWriter writer;
  private int clientType;

  public Connection(DataReader reader, PacketWriter writer) {
    this.reader = reader;
    this.writer = writer;
    this.socket = reader.getStream();
  }

  public void setClientType(int clientType) {
    this.clientType = clientType;
  }

  /**
   * Waits for the next command header. Returns false when the stream ends, or when keepAliveMs is
   * above 0 and no header comes within that time (IdleTimeoutTask then closes the stream).
   */
  public boolean checkTimeout(long keepAliveMs) {
    IdleTimeoutTask idle = null;
    try {
      if (!writer.writeByte(clientType)) {
        connected = false;
        return false;
      }
      writer.flushOut();
      if (keepAliveMs > 0) {
        idle = new IdleTimeoutTask(keepAliveMs, this);
      }
      DataInputStream in = reader.getStream();
      type = in.readUnsignedByte();
      if (idle != null) {
        idle.cancel();
      }
      version = in.readUnsignedByte();
      flags = in.readUnsignedByte() | (in.readUnsignedByte() << 8);
      for (int i = 0; i < PRINTER_ID_LEN; i++) {
        printerId[i] = (char) in.readUnsignedByte();
      }
      return true;
    } catch (IOException e) {
      if (idle != null) {
        idle.cancel();
      }
      connected = false;
      return false;
    }
  }

  void sendAck() {
    writer.writeByte(CommandConstants.CMD_ACK);
    writer.flushOut();
  }
}
