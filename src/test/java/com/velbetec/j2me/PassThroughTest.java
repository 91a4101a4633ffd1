package com.velbetec.j2me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velbetec.j2me.transfer.InputPump;
import com.velbetec.j2me.transfer.PipeBuffer;
import com.velbetec.j2me.transfer.SessionFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

import org.junit.Test;

import standin.PrintService;

/** The pass-through session of SessionFactory between the print service and the printer. */
public class PassThroughTest {
  @Test
  public void pumpForwardsJustTheBytesReadAndThePipeHandsThemOnAfterClose() throws Exception {
    // Each read returns at most two bytes, so "abcdef" arrives in three reads of 2 and the pump
    // must loop until the stream ends.
    InputStream shortReads = new ByteArrayInputStream("abcdef".getBytes()) {
      public synchronized int read(byte[] b, int off, int len) {
        return super.read(b, off, Math.min(len, 2));
      }
    };
    PipeBuffer pipe = new PipeBuffer();
    new InputPump(pipe, shortReads).pump();
    // The pipe is closed before reading, so available() counts all six pumped bytes and the single
    // read takes them.
    pipe.close();
    assertEquals("abcdef", new String(pipe.read((int) pipe.available())));
  }

  @Test
  public void serviceBytesArePumpedToThePrinterUntilTheServiceCloses() throws Exception {
    System.setProperty("printservice.passthrough", "true");
    final PrintService service = MidletHost.startPrintService();
    final File printer = MidletHost.startPrinter();
    TPJMidletBase midlet = MidletHost.start();
    TPJConfiguration config = midlet.GetConfig();
    IResourcable res = midlet.GetResources().GetRes();
    config.SetInternetPermission(true);
    config.RegisterCBClient();
    config.SyncWithConfRequest(new TPJConfRequest(config, res).GetConf(false));
    // Asks for a service with the Serial Port UUID 0x1101 without authentication or encryption;
    // the connection URL it returns becomes the selected printer.
    config.m_strSelectedPrinter = LocalDevice.getLocalDevice().getDiscoveryAgent().selectService(
        new UUID(0x1101), ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);

    new SessionFactory(config, res).start();
    byte[] data = "raw printer data\n".getBytes();
    assertTrue(new FileUploader(config, res).uploadTracked("BTPCL", "raw.txt", data.length,
        new ByteArrayInputStream(data), null));
    // Waits for the close note after 17 bytes, an "accepted" note after it, and a 17-byte printer
    // file; "raw printer data\n" is 3+1+7+1+4+1 = 17 characters.
    MidletHost.waitFor(new MidletHost.Probe() {
      public Object get() {
        String r = service.received.toString();
        int closed = r.indexOf("pass-through session: 17 bytes sent, closing");
        return closed >= 0 && r.indexOf("accepted", closed) >= 0 && printer.length() == 17
            ? r : null;
      }
    });
    FileInputStream in = new FileInputStream(printer);
    byte[] got = new byte[17];
    in.read(got);
    in.close();
    assertEquals("raw printer data\n", new String(got));

    // A read error partway through the file fails the upload instead of sending a truncated file.
    final byte[] partly = "only partly read".getBytes();
    // Yields bytes 0 to 7 and throws on the ninth read (at == 8), so only 8 of the 16 bytes of
    // "only partly read" are read.
    InputStream failing = new InputStream() {
      private int at = 0;

      public int read() throws IOException {
        if (at == 8) {
          throw new IOException("read error");
        }
        return partly[at++];
      }
    };
    assertFalse(new FileUploader(config, res).uploadTracked("BTPCL", "partly.txt", partly.length,
        failing, null));
  }
}
