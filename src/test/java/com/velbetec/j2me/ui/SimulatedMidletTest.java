/*
 * Starts the emulator's MIDlet class and follows one print from the file browser to the simulated
 * Bluetooth printer. It checks the fixed IMEI, and checks that the log file under host storage
 * gets written once a folder is opened. It then prints notes.txt, answers the registration and
 * internet questions and picks the Bluetooth PCL printer. The run ends when the print service
 * notes that the first job packet was answered with 0.
 */
package com.velbetec.j2me.ui;

import static com.velbetec.j2me.MidletHost.current;
import static com.velbetec.j2me.MidletHost.fire;
import static com.velbetec.j2me.MidletHost.select;
import static com.velbetec.j2me.MidletHost.waitFor;
import static com.velbetec.j2me.MidletHost.waitForRows;
import static com.velbetec.j2me.MidletHost.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velbetec.j2me.MidletHost;
import com.velbetec.j2me.ext.siemens.sg75.TPJCBMainFormEx;

import java.io.File;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.Test;

import standin.PrintService;

/** The emulator's MIDlet: fixed IMEI, its own log folder and one simulated printer. */
public class SimulatedMidletTest {
  /**
   * Matches by substring, so callers pass only part of the alert text, such as "connect to the
   * internet".
   */
  private static void answer(final String question, String button) throws Exception {
    fire((Alert) waitFor(new MidletHost.Probe() {
      public Object get() {
        Displayable d = current();
        return d instanceof Alert && ((Alert) d).getString().indexOf(question) >= 0 ? d : null;
      }
    }), button);
  }

  @Test
  public void startsLogsAndPrintsToItsSimulatedPrinter() throws Exception {
    // Deleted first so that the length check below proves this run wrote the log.
    File log = new File(MidletHost.STORAGE, "C:/Nokia/Images/TPCBLog.txt");
    log.delete();
    final PrintService service = MidletHost.startPrintService();
    MidletHost.start("com.velbetec.j2me.ext.siemens.sg75.SimulatedMidlet");
    assertEquals("123456789012347", MidletHost.start().GetConfig().GetIMEI());
    fire(waitForScreen(CallbackForm.class), "OK");
    select((List) waitForScreen(TPJCBMainFormEx.class), "c/", "Open");
    List files = waitForRows(TPJCBMainFormEx.class, new String[] {"Documents/", "notes.txt", "photo.bmp"});
    assertTrue(log.length() > 0);

    select(files, "notes.txt", "Print");
    answer("Register now?", "Yes");
    answer("connect to the internet", "Yes");
    select((List) waitForScreen(SelectionList.class), "Bluetooth printer (PCL)", "Select");
    // Success is judged only from the text the service has noted, not from the printer's output.
    waitFor(new MidletHost.Probe() {
      public Object get() {
        return service.received.toString().indexOf("job packet 1 answered 0") >= 0 ? service : null;
      }
    });
  }
}
