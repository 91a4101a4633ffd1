package com.velbetec.j2me.ui;

import static com.velbetec.j2me.MidletHost.current;
import static com.velbetec.j2me.MidletHost.fire;
import static com.velbetec.j2me.MidletHost.select;
import static com.velbetec.j2me.MidletHost.waitFor;
import static com.velbetec.j2me.MidletHost.waitForScreen;
import static org.junit.Assert.assertEquals;

import com.velbetec.j2me.MidletHost;
import com.velbetec.j2me.ext.bluetooth.BluetoothDeviceList;
import com.velbetec.j2me.ext.siemens.sg75.TPJCBMainFormEx;

import java.io.File;
import java.io.FileInputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.PrintService;

/** Printing from the file list through the stand-ins, answered through the app's own screens. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PrintTest {
  /**
   * Contents of notes.txt, 19 bytes; the printer file and the server output are compared against
   * whole copies of it.
   */
  private static final String DOC = "document notes.txt\n";
  private static PrintService service;
  private static File printer;

  @BeforeClass
  public static void startAll() throws Exception {
    service = MidletHost.startPrintService();
    // Emptied first so that a4 finds only the job it sends.
    service.serverPrinterOutput().delete();
    printer = MidletHost.startPrinter();
    MidletHost.start();
    fire(waitForScreen(CallbackForm.class), "OK");
    select((List) waitForScreen(TPJCBMainFormEx.class), "c/", "Open");
    MidletHost.waitForRows(TPJCBMainFormEx.class, new String[] {"Documents/", "notes.txt", "photo.bmp"});
  }

  /**
   * Returns "" for a missing file so polls can run before the printer has written anything; the
   * file is read in one read call sized to its length.
   */
  private static String read(File f) throws Exception {
    if (!f.exists()) {
      return "";
    }
    FileInputStream in = new FileInputStream(f);
    byte[] b = new byte[(int) f.length()];
    in.read(b);
    in.close();
    return new String(b);
  }

  private static Alert alert(final String text) throws Exception {
    return (Alert) waitFor(new MidletHost.Probe() {
      public Object get() {
        Displayable d = current();
        return d instanceof Alert && ((Alert) d).getString().indexOf(text) >= 0 ? d : null;
      }
    });
  }

  private static void answer(String question, String button) throws Exception {
    fire(alert(question), button);
  }

  /** Starts printing a file of the list: Print prints at once, Open asks first. */
  private static void print(String file, String command) throws Exception {
    List list;
    try {
      list = (List) waitForScreen(TPJCBMainFormEx.class);
    } catch (AssertionError e) {
      Displayable d = current();
      throw new AssertionError("shown: " + d + " " + (d instanceof Form ? dialogText((Form) d) : ""));
    }
    select(list, file, command);
  }

  private static void chooseDriver(String name) throws Exception {
    select((List) waitForScreen(SelectionList.class), name, "Select");
  }

  private static void choosePrinter() throws Exception {
    // The list shows a row just before it offers Open.
    List devices = (List) waitFor(new MidletHost.Probe() {
      public Object get() throws Exception {
        Displayable d = current();
        return d instanceof BluetoothDeviceList && ((List) d).size() > 0
            && MidletHost.command(d, "Open") != null ? d : null;
      }
    });
    // Picks whatever device is listed first.
    select(devices, devices.getString(0), "Open");
  }

  private static void waitForText(final File f, final String text) throws Exception {
    waitFor(new MidletHost.Probe() {
      public Object get() throws Exception {
        return read(f).indexOf(text) >= 0 ? f : null;
      }
    });
  }

  private static String dialogText(Form form) {
    String shown = "";
    for (int i = 0; i < form.size(); i++) {
      shown += form.get(i) instanceof StringItem ? ((StringItem) form.get(i)).getText() : "";
    }
    return shown;
  }

  @Test
  public void a1_noToRegistrationOrPermissionStopsTheJob() throws Exception {
    print("notes.txt", "Open");
    answer("Print this document?", "Yes");
    answer("Register now?", "No");
    waitForScreen(TPJCBMainFormEx.class);
    print("notes.txt", "Open");
    answer("Print this document?", "Yes");
    answer("Register now?", "Yes");
    answer("connect to the internet", "No");
    answer("This phone is not registered.", "OK");
    assertEquals("", service.received.toString());
  }

  @Test
  public void a2_printToBluetoothPrinter() throws Exception {
    print("notes.txt", "Open");
    answer("Print this document?", "Yes");
    answer("Register now?", "Yes");
    answer("connect to the internet", "Yes");
    chooseDriver("Bluetooth printer (PCL)");
    choosePrinter();
    waitForText(printer, DOC);
    assertEquals(DOC, read(printer));
    waitForScreen(TPJCBMainFormEx.class);
  }

  @Test
  public void a3_printCommandSkipsConfirmationAndUsesCachedSettings() throws Exception {
    // Print skips the "Print this document?" question, and no registration question comes after
    // a2.
    print("notes.txt", "Print");
    chooseDriver("Bluetooth printer (PCL)");
    choosePrinter();
    waitForText(printer, DOC + DOC);
    String r = service.received.toString();
    // Equal first and last index means at most one "settings for" note, so a3 reused the settings
    // a2 fetched.
    assertEquals(r.indexOf("settings for"), r.lastIndexOf("settings for"));
    waitForScreen(TPJCBMainFormEx.class);
  }

  @Test
  public void a4_printToServerPrinter() throws Exception {
    print("notes.txt", "Print");
    chooseDriver("Office printer (server)");
    // The server driver asks for no printer; the job lands in the server output as one copy.
    answer("The document has been sent.", "OK");
    assertEquals(DOC, read(service.serverPrinterOutput()));
  }

  @Test
  public void a5_plainJobInSeveralPackets() throws Exception {
    // With 5-byte packets the 19-byte job goes as 5+5+5+4, the 4 packets the log line below
    // expects.
    System.setProperty("printservice.plainjob", "true");
    System.setProperty("printservice.packet", "5");
    print("notes.txt", "Print");
    chooseDriver("Bluetooth printer (PCL)");
    choosePrinter();
    waitForText(printer, DOC + DOC + DOC);
    assertEquals(DOC + DOC + DOC, read(printer));
    waitFor(new MidletHost.Probe() {
      public Object get() {
        return service.received.toString().endsWith("job of 19 bytes sent as command 7 in 4 packets\n")
            ? service : null;
      }
    });
    // Reset before a6 so the later prints are not sent as plain jobs.
    System.setProperty("printservice.plainjob", "false");
    waitForScreen(TPJCBMainFormEx.class);
  }

  /** Waits for the wait dialog to show the text, then closes it. */
  private static void dialogShows(final String text) throws Exception {
    fire((Form) waitFor(new MidletHost.Probe() {
      public Object get() {
        Displayable d = current();
        return d instanceof ProgressWaitForm && dialogText((Form) d).indexOf(text) >= 0 ? d : null;
      }
    }), "Cancel");
  }

  @Test
  public void a6_refusals() throws Exception {
    // photo.bmp is refused right after the driver is chosen, before any printer choice.
    print("photo.bmp", "Print");
    chooseDriver("Bluetooth printer (PCL)");
    answer("This document type is not supported.", "OK");

    // With the extension set to doc, notes.txt is refused only after the printer choice, in the
    // wait dialog; txt is set back afterwards.
    System.setProperty("printservice.fileext", "doc");
    print("notes.txt", "Print");
    chooseDriver("Bluetooth printer (PCL)");
    choosePrinter();
    dialogShows("This document type is not supported.");
    System.setProperty("printservice.fileext", "txt");

    print("notes.txt", "Print");
    // Fax is refused with an alert, and the upload then fails with XCB801 in the wait dialog.
    chooseDriver("Fax");
    answer("This feature is not supported.", "OK");
    dialogShows("The upload failed: XCB801");

    print("notes.txt", "Print");
    chooseDriver("Print to screen");
    choosePrinter();
    answer("This feature is not supported.", "OK");
    // The upload still goes on; a session left waiting by an earlier print may take that job,
    // print it and close the dialog before "sent" can be seen.
    waitFor(new MidletHost.Probe() {
      public Object get() {
        return service.received.toString().indexOf("for PTS, X-CBStatus 0") > 0 ? service : null;
      }
    });
    Object shown = waitFor(new MidletHost.Probe() {
      public Object get() {
        Displayable d = current();
        // && binds tighter than ||, so the main list is accepted on its own and the wait dialog
        // only once it says the document was sent.
        return d instanceof TPJCBMainFormEx || d instanceof ProgressWaitForm
            && dialogText((Form) d).indexOf("The document has been sent.") >= 0 ? d : null;
      }
    });
    // Only an open dialog needs cancelling; the main list means it has already closed.
    if (shown instanceof ProgressWaitForm) {
      fire((Form) shown, "Cancel");
    }
    waitForScreen(TPJCBMainFormEx.class);
  }
}
