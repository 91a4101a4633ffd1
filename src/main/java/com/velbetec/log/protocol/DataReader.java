/*
 * Reads little-endian shorts, bytes and byte strings, returning 0 instead of throwing when a read
 * fails; only skip passes IOException on.
 */
package com.velbetec.log.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DataReader {
  
  private DataInputStream in;

  public DataReader(InputStream ins) {
    in = new DataInputStream(ins);
  }

  /**
   * Low byte first: bytes 0x34 then 0x12 give 0x1234, and values from 0x8000 up come back
   * negative. If either read fails, the result is 0.
   */
  public short readShort() {
    int w = 0;
    try {
      int low = in.readUnsignedByte();
      int high = (in.readUnsignedByte() & 0xFF) << 8;
      w = high | (low & 0xFF);
    } catch (IOException e) {
    }
    return (short) w;
  }

  public byte readByte() {
    byte w = 0;
    try {
      w = in.readByte();
    } catch (IOException e) {
    }
    return w;
  }
  
  public String readString(int count) {
    if (count <= 0) {
      return "";
    }
    StringBuffer buf = new StringBuffer(count);
    for (int i = 0; i < count; i++ ) {
      // The byte is sign-extended before the char cast, so bytes 0x80 to 0xFF become chars 0xFF80
      // to 0xFFFF.
      int rb = readByte();
      buf.append((char) rb);
    }
    return buf.toString();
  }
  
  public int skip(int count) throws IOException {
    return in.skipBytes(count);
  }
  
  public DataInputStream getStream() {
    return in;
  }
  
}
