/*
 * Holds the integer codes shared by the protocol classes; in the code here the CMD_ values go out
 * as single bytes, and PacketWriter.writeByte sends only their low eight bits.
 */
package com.velbetec.log.protocol;

public interface CommandConstants {
  public static final int MAX_VERSION = 0x10;
  /**
   * KeepAliveSender sends CMD_NAK each period and CMD_NONE as its last byte once the repeat limit
   * is passed.
   */
  public static final int CMD_NONE = 0;
  /**
   * JobHeaderReader answers a valid header with CMD_ACK; both it and BaseCommand.sendAbort send
   * CMD_ABORT to reject.
   */
  public static final int CMD_ACK = 1;
  public static final int CMD_NAK = 2;
  public static final int CMD_ABORT = 3;
  public static final int CMD_DATA = 4;
  public static final int CMD_BANDWIDTH = 9;
  public static final int CMD_PACKAGE_SIZE = 0xa;
  public static final int CMD_SEND_LIST = 0x88;
  public static final int CMD_SEND_LIST_EXT = 0x89;

  public static final int PROTO_V2 = 2;
  public static final int PROTO_V3 = 3;
  public static final int PROTO_V4 = 4;
  public static final int FLAG_NONE = 0;

  public static final int PROTO_V1 = 1;
  public static final int MODE_NARROW = 0;
  public static final int MODE_WIDE_A = 1;
  public static final int MODE_WIDE_B = 2;
  public static final int MODE_WIDE_C = 4;
  public static final int TYPE_ONE = 1;
  public static final int TYPE_TWO = 2;
  public static final int TYPE_THREE = 3;
  public static final int TYPE_FOUR = 4;
  public static final int TYPE_FIVE = 5;
  public static final int TYPE_SIX = 6;
  public static final int TYPE_SEVEN = 7;
  public static final int TYPE_EIGHT = 8;
  public static final int TYPE_NINE = 9;
  public static final int LIMIT_A = 0x10;
  public static final int LIMIT_B = 0xd;
  public static final int LIMIT_C = 0xe;
  public static final int LIMIT_D = 0xf;
  public static final int STATUS_OK = 0xf0;
  public static final int STATUS_BUSY = 0xf1;
  public static final int STATUS_WAIT = 0xfb;
  public static final int STATUS_RETRY = 0xfa;
  public static final int LEVEL_ONE = 1;
  public static final int LEVEL_TWO = 2;
  public static final int LEVEL_BASE = 1;
}
