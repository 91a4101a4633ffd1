/*
 * Tests the replies of SessionBase by running one session per command over an in-memory input that
 * holds a 16-byte command header, and capturing what the client writes. setUp gives the
 * configuration two printers: "LPT" of class "PCL", which is selected, and a checked "Wide" of
 * class "TOOLONGCLASS". Every reply starts with 0x89 and a status byte. The tests cover printer
 * lists in one-byte and two-byte characters, packet size and bandwidth as little-endian numbers,
 * an unknown command, a wrong version and an aborted job header.
 */
package com.velbetec.j2me.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.velbetec.j2me.MidletHost;
import com.velbetec.j2me.TPJConfiguration;
import com.velbetec.j2me.TPJMidletBase;
import com.velbetec.log.PrinterInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/** The commands of one session, through SessionBase over in-memory streams. */
public class SessionCommandsTest {
  private TPJMidletBase midlet;
  private TPJConfiguration config;

  @Before
  public void setUp() throws Exception {
    midlet = MidletHost.start();
    config = midlet.GetConfig();
    PrinterInfo printer = new PrinterInfo();
    printer.SetPrintername("LPT");
    printer.setID(1);
    printer.SetPrinterclass("PCL");
    PrinterInfo longClass = new PrinterInfo();
    longClass.SetPrintername("Wide");
    longClass.setID(2);
    longClass.SetPrinterclass("TOOLONGCLASS");
    longClass.setChecked(true);
    config.setPrinterList(new PrinterInfo[] {printer, longClass});
    config.m_strSelectedPrinter = "LPT";
  }

  /** Runs one session whose service sends the given command header; returns what the client sent. */
  private byte[] session(int type, int version) throws Exception {
    return session(type, version, new byte[0]);
  }

  private byte[] session(int type, int version, byte[] more) throws Exception {
    // Byte 0 holds the command type, byte 1 the version and byte 4 '1', the rest stays zero; any
    // extra bytes follow from offset 16.
    byte[] header = new byte[16 + more.length];
    System.arraycopy(more, 0, header, 16, more.length);
    header[0] = (byte) type;
    header[1] = (byte) version;
    header[4] = '1';
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new SessionBase(config, new ByteArrayInputStream(header), out, midlet.GetResources().GetRes()).run();
    return out.toByteArray();
  }

  private static byte[] bytes(int[] values) {
    byte[] b = new byte[values.length];
    for (int i = 0; i < b.length; i++) {
      b[i] = (byte) values[i];
    }
    return b;
  }

  /** The checked printer whose class fits no entry is left out of both lists. */
  @Test
  public void printerListsNarrowAndWide() throws Exception {
    // After 0x89 and status 1 comes a 4-byte little-endian length, 30: two 16-bit 1s, a 12-byte
    // field starting '1', the 8-byte class "PCL", a 16-bit length 4 and "LPT" with a zero byte;
    // 2+2+12+8+2+4 = 30, so "Wide" is absent.
    assertArrayEquals(bytes(new int[] {0x89, 1, 30, 0, 0, 0, 1, 0, 1, 0,
        '1', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 'P', 'C', 'L', 0, 0, 0, 0, 0,
        4, 0, 'L', 'P', 'T', 0}), session(2, 2));
    // Command 14 gives a 32-byte body: three 16-bit 1s, the class as eight two-byte characters, a
    // 16-bit count 8 and "LPT" plus terminator in two-byte characters; 6+16+2+8 = 32.
    assertArrayEquals(bytes(new int[] {0x89, 1, 32, 0, 0, 0, 1, 0, 1, 0, 1, 0,
        'P', 0, 'C', 0, 'L', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        8, 0, 'L', 0, 'P', 0, 'T', 0, 0, 0}), session(14, 2));
    assertTrue(Arrays.asList(config.GetPrinterClassList()).contains("PCL"));
  }

  @Test
  public void packageSizeAndBandwidth() throws Exception {
    config.SetPacketSize(0x1234);
    config.m_iBandwith = new Long(20);
    // Packet size 0x1234 comes back low byte first as 0x34, 0x12 and two zero bytes; bandwidth 20
    // is written the same way.
    assertArrayEquals(bytes(new int[] {0x89, 1, 0x34, 0x12, 0, 0}), session(8, 2));
    assertArrayEquals(bytes(new int[] {0x89, 1, 20, 0, 0, 0}), session(9, 2));
  }

  @Test
  public void unknownCommandRejectedAndWrongVersionAnsweredZero() throws Exception {
    // Command 5 gets status 3 with nothing after it; a known command sent with version 3 gets
    // status 0 alone.
    assertArrayEquals(bytes(new int[] {0x89, 3}), session(5, 2));
    assertArrayEquals(bytes(new int[] {0x89, 0}), session(2, 3));
  }

  @Test
  public void jobHeaderWithEmfFlagIsAborted() throws Exception {
    // Ten bytes after the header; read as 16-bit little-endian values they are 10, 1, 10, 10, 10,
    // and the reply is status 1 followed by a single 3.
    byte[] jobHeader = bytes(new int[] {10, 0, 1, 0, 10, 0, 10, 0, 10, 0});
    assertArrayEquals(bytes(new int[] {0x89, 1, 3}), session(13, 2, jobHeader));
  }
}
