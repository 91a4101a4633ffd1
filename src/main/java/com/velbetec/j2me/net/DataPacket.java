/*
 * Parses and answers one data packet of the print protocol. readHeader reads a 10-byte
 * little-endian header (packet number, compressed length, uncompressed length) into the fields.
 * readPayload then reads the compressed bytes and passes them through the Codec to fill data.
 * writeByte sends a one-byte reply on the output stream. readHeader must succeed before
 * readPayload, because the payload size comes from the lengths the header stored.
 */
package com.velbetec.j2me.net;

import com.velbetec.log.DebugLog;
import com.velbetec.util.Codec;
import com.velbetec.util.VelbetecException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DataPacket
{
  private final long logId = 5840943667251950002L;

  private DataInputStream i;

  private DataOutputStream o;

  public int packetNo;

  /**
   * Number of compressed payload bytes that follow the header; set by readHeader and used by
   * readPayload as the size of rawData.
   */
  private int ZLength = 0;

  /**
   * Expected size after decoding; handed to the codec together with the raw bytes.
   */
  public int uncompressedLength = 0;

  private byte[] rawData;

  public byte[] data;

  private Codec codec;

  public DataPacket(Codec codec, DataInputStream i, DataOutputStream o)
  {
    DebugLog.logIdEntry(logId, "CPacket");
    packetNo = 1;
    this.i = i;
    this.o = o;
    this.codec = codec;
  }

  /**
   * Writes one byte and flushes it at once. The do/while(false) lets either catch leave with
   * break, so a failed write skips the flush, and the method returns false.
   */
  public boolean writeByte(int b)
  {
    DebugLog.logIdEntry(logId, "WriteByte");
    boolean result = true;
    do
    {
      try
      {
        o.writeByte(b);
      }
      catch (IOException ex)
      {
        result = false;
        DebugLog.logIdMessage(logId, DebugLog.ERROR_MSG_FLAG, ex.getMessage());
        break;
      }
      try
      {
        o.flush();
      }
      catch (IOException ex)
      {
        result = false;
        DebugLog.logIdMessage(logId, DebugLog.ERROR_MSG_FLAG, ex.getMessage());
        break;
      }
    }
    while (false);
    return result;
  }

  /**
   * Reads the 10 header bytes, each field low byte first; for example, packet bytes 0x05 0x01 give
   * packetNo 0x0105 = 261. It returns false on an IOException or when a length decodes as
   * negative.
   */
  public boolean readHeader()
  {
    do
    {
      try
      {
        int packNoLow = i.readUnsignedByte();
        int packNoHigh = i.readUnsignedByte();
        packNoHigh = packNoHigh << 8;
        packetNo = packNoHigh | packNoLow;
        int ZL0 = i.readUnsignedByte();
        int ZL1 = i.readUnsignedByte();
        int ZL2 = i.readUnsignedByte();
        int ZL3 = i.readUnsignedByte();
        ZL3 = ZL3 << 24;
        ZLength = ZL3 | ZL2 << 16 | ZL1 << 8 | ZL0;
        int UL0 = i.readUnsignedByte();
        int UL1 = i.readUnsignedByte();
        int UL2 = i.readUnsignedByte();
        int UL3 = i.readUnsignedByte();
        UL3 = UL3 << 24;
        uncompressedLength = UL3 | UL2 << 16 | UL1 << 8 | UL0;
        // A length is negative when its top byte has bit 7 set, since shifting it by 24 reaches
        // the sign bit of the int.
        if (ZLength < 0 || uncompressedLength < 0)
          return false;
      }
      catch (IOException ex)
      {
        return false;
      }
      break;
    }
    while (true);
    return true;
  }

  /**
   * Needs readHeader first. It returns false when either length is zero or when reading or
   * decoding fails, and leaves data unchanged in that case.
   */
  public boolean readPayload()
  {
    DebugLog.logIdEntry(logId, "GetPacket");
    if (ZLength == 0 || uncompressedLength == 0)
    {
      return false;
    }
    boolean result = true;
    try
    {
      rawData = new byte[ZLength];
      int nTotalRead = 0;
      // A single read may return fewer bytes than asked, so it repeats until ZLength bytes arrive;
      // at end of stream it stops early and the unfilled tail stays zero.
      while (nTotalRead < rawData.length)
      {
        int nMaxLength = rawData.length - nTotalRead;
        int nRead = i.read(rawData, nTotalRead, nMaxLength);
        if (nRead == -1)
          break;
        nTotalRead += nRead;
      }
      // The codec gets the whole raw buffer plus the expected decoded size, and its result becomes
      // the public data array.
      data = codec.transform(rawData, uncompressedLength);
    }
    catch (IOException e)
    {
      DebugLog.logIdMessage(logId, DebugLog.ERROR_MSG_FLAG, "IOException " + e.getMessage());
      return false;
    }
    catch (VelbetecException b)
    {
      DebugLog.logIdMessage(logId, DebugLog.ERROR_MSG_FLAG, "DataFormatException " + b.getMessage());
      return false;
    }
    return result;
  }

}
