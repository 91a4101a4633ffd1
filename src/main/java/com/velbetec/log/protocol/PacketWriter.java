/*
 * Wraps an output stream in a DataOutputStream and writes values least significant byte first. An
 * IOException comes back as a false result instead of being thrown, and flushOut ignores flush
 * errors. Callers that chain results with &= keep writing after a failure and only see it at the
 * end.
 */
package com.velbetec.log.protocol;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PacketWriter {

  protected DataOutputStream out;

  public PacketWriter(OutputStream out) {
    this.out = new DataOutputStream(out);
  }

  public void flushOut() {
    try {
      out.flush();
    } catch (IOException e) {
    }
  }

  public boolean writeByte(int b) {
    try {
      out.writeByte(b);
    } catch (IOException e) {
      return false;
    }
    return true;
  }

  public boolean writeLong(long w) {
    try {
      // Eight bytes, lowest first: 0x0102030405060708 goes out as 08 07 06 05 04 03 02 01.
      out.writeByte((byte) (0xFF & w));
      out.writeByte((byte) (0xFF & w >> 8));
      out.writeByte((byte) (0xFF & w >> 16));
      out.writeByte((byte) (0xFF & w >> 24));
      out.writeByte((byte) (0xFF & w >> 32));
      out.writeByte((byte) (0xFF & w >> 40));
      out.writeByte((byte) (0xFF & w >> 48));
      out.writeByte((byte) (0xFF & w >> 56));
    } catch (IOException e) {
      return false;
    }
    return true;
  }

  public boolean writeInt(int w) {
    try {
      // 0x01020304 goes out as 04 03 02 01, the reverse of DataOutputStream.writeInt's order.
      out.writeByte((byte) (0xFF & w));
      out.writeByte((byte) (0xFF & w >> 8));
      out.writeByte((byte) (0xFF & w >> 16));
      out.writeByte((byte) (0xFF & w >> 24));
    } catch (IOException e) {
      return false;
    }
    return true;
  }

  public boolean writeShort(short w) {
    try {
      out.writeByte((byte) (0xFF & w));
      out.writeByte((byte) (0xFF & w >> 8));
    } catch (IOException e) {
      return false;
    }
    return true;
  }

  public boolean writeChars(char[] w, int length) {
    // An empty array means padding: length zero bytes are written, and the result is true whatever
    // writeByte returns.
    if (w.length == 0) {
      // empty array -> write zeros
      for (int i = 0; i < length; i++) {
        writeByte(0);
      }
      return true; 
    }
    try {
      for (int i = 0; i < length; i++) {
        // Only the low byte of each char is sent, and w must hold at least length entries.
        out.writeByte((byte) w[i]);
      }
    } catch (IOException e) {
      return false;
    }
    return true;
  }

  public boolean writeWideChars(char[] w, int length) {
    if (w.length == 0) {
      // empty array -> write zeros
      for (int i = 0; i < length; i++) {
        writeByte(0);
        writeByte(0);
      }
      return true; 
    }
    try {
      for (int i = 0; i < length; i++) {
        // Two bytes per char, low first, so 'A' becomes 41 00.
        out.writeByte((byte)(0xFF & w[i]));
        out.writeByte((byte)(0xFF & w[i] >> 8));
      }
    } catch (IOException e) {
      return false;
    }
    return true;
  }

  public boolean writeBytes(byte[] w, int length) {
    if (w.length == 0) {
      // empty array -> write zeros
      for (int i = 0; i < length; i++) {
        writeByte(0);
      }
      return true; 
    }
    try {
      for (int i = 0; i < length; i++) {
        out.writeByte(w[i]);
      }
    } catch (IOException e) {
      return false;
    }
    return true;
  }

  public DataOutputStream getOut() {
    return out;
  }
}
