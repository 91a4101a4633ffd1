/*
 * Reads a job header and answers it with one ACK or ABORT byte. readInfo takes five little-endian
 * shorts from readFields. It aborts on a nonpositive length, on flag bit 0, or on offsets out of
 * order. When the header runs past its ten fixed bytes, the user, document and client names stored
 * after them are read and kept. getJobName returns the document name or a fallback, so readInfo
 * has to run first.
 */
package com.velbetec.log.protocol;

import com.velbetec.log.DebugLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class JobHeaderReader {

  private DataReader reader;
  private PacketWriter writer;
  short wLen, fFlags;
  short userNameOffset, documentOffset, clientNameOffset;
  /**
   * Byte count of the five shorts readFields reads; wLen and the three offsets are measured from
   * the start of these bytes.
   */
  int HEADER_SIZE = 10;
  private String userName = new String();
  private String documentName = new String();
  private String clientName = new String();

  public JobHeaderReader(DataInputStream in, DataOutputStream out) {
    DebugLog.logEntry("CJobHeader", "CJobHeader");
    this.reader = new DataReader(in);
    this.writer = new PacketWriter(out);
  }

  public boolean readInfo() {
    DebugLog.logEntry("CJobHeader", "ReadInfo");

    if (!readFields()) {
      DebugLog.logMessage("CJobHeader", DebugLog.ERROR_MSG_FLAG, "ReadHeader failed");
      // Abort
      writer.writeByte(CommandConstants.CMD_ABORT);
      writer.flushOut();
      return false;
    }
    // check for enhanced meta file via fFlags bit 0
    if ((fFlags & 1) != 0) {
      DebugLog.logMessage("CJobHeader", DebugLog.ERROR_MSG_FLAG,
          "EMF data! Rejecting...");
      // Abort
      writer.writeByte(CommandConstants.CMD_ABORT);
      writer.flushOut();
      return false;
    }
    // Bytes past the fixed fields; zero or less means the header carries no names, and only the
    // ACK follows.
    int skip = wLen - HEADER_SIZE;
    if (skip > 0) {
      // Requires 10 <= userNameOffset <= documentOffset <= clientNameOffset <= wLen, so each
      // length computed below is zero or more and the reads end at wLen.
      if (userNameOffset < HEADER_SIZE || documentOffset < userNameOffset
          || clientNameOffset < documentOffset || wLen < clientNameOffset) {
        DebugLog.logMessage("CJobHeader", DebugLog.ERROR_MSG_FLAG, "ReadHeader failed");
        // Abort
        writer.writeByte(CommandConstants.CMD_ABORT);
        writer.flushOut();
        return false;
      }
      try {
        DebugLog.logMessage("CJobHeader", DebugLog.INFO_MSG_FLAG, "skipping: " +
            String.valueOf(userNameOffset - HEADER_SIZE));
        // With wLen 40 and offsets 12, 20 and 30, this skips 2 bytes, then the names take 8, 10
        // and 10 bytes.
        reader.skip(userNameOffset - HEADER_SIZE);
      } catch (IOException e) {
      }

      userName = reader.readString(documentOffset - userNameOffset);
      // Each name field has a fixed size; its text ends at the first NUL character.
      userName = stripNul(userName);
      DebugLog.logMessage("CJobHeader", DebugLog.INFO_MSG_FLAG, userName);

      documentName = reader.readString(clientNameOffset - documentOffset);
      documentName = stripNul(documentName);
      DebugLog.logMessage("CJobHeader", DebugLog.INFO_MSG_FLAG, documentName);

      clientName = reader.readString(wLen - clientNameOffset);
      clientName = stripNul(clientName);
      DebugLog.logMessage("CJobHeader", DebugLog.INFO_MSG_FLAG, clientName);
    }
    DebugLog.logMessage("CJobHeader", DebugLog.INFO_MSG_FLAG, "sending ACK");
    writer.writeByte(CommandConstants.CMD_ACK);
    writer.flushOut();
    return true;
  }

  private String stripNul(String src) {
    int idx = src.indexOf(0);
    if (idx < 0) {
      return src;
    }
    return src.substring(0, idx);
  }

  public String getJobName() {
    if (documentName.length() > 0) {
      return documentName;
    }
    return "Velbetec Job";
  }

  private boolean readFields() {
    wLen = reader.readShort();
    DebugLog.logMessage("CJobHeader", DebugLog.INFO_MSG_FLAG, "wLen=" + String.valueOf(wLen));
    // A zero length, which a failed read also gives, or one with the top bit set, stops here
    // before the other fields are read.
    if (wLen <= 0) {
      return false;
    }
    fFlags = reader.readShort();
    DebugLog.logMessage("CJobHeader", DebugLog.INFO_MSG_FLAG, "fFlags=" + String.valueOf(fFlags));
    userNameOffset = reader.readShort();
    DebugLog.logMessage("CJobHeader", DebugLog.INFO_MSG_FLAG, "UserNameOffset="+String.valueOf(userNameOffset));
    documentOffset = reader.readShort();
    DebugLog.logMessage("CJobHeader", DebugLog.INFO_MSG_FLAG, "DocumentOffset="+String.valueOf(documentOffset));
    clientNameOffset = reader.readShort();
    DebugLog.logMessage("CJobHeader", DebugLog.INFO_MSG_FLAG, "ClientNameOffset="+String.valueOf(clientNameOffset));
    return true;
  }

}
