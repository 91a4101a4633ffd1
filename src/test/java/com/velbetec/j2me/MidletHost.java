package com.velbetec.j2me;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.ui.AlertUI;
import org.microemu.device.ui.CanvasUI;
import org.microemu.device.ui.CommandUI;
import org.microemu.device.ui.EventDispatcher;
import org.microemu.device.ui.FormUI;
import org.microemu.device.ui.ListUI;
import org.microemu.device.ui.TextBoxUI;
import org.microemu.device.ui.UIFactory;

import standin.PrintService;

/**
 * Runs the real MIDlet in MicroEmulator (headless) inside the test JVM, once per JVM (surefire
 * forks one JVM a test class), with the phone's storage in target/phone, and works its screens
 * through their own commands.
 */
public class MidletHost {
  public static final String MIDLET = "com.velbetec.j2me.ext.siemens.sg75.TPJMidlet";
  public static final File HOME = new File("target/phone").getAbsoluteFile();
  public static final File STORAGE = new File(HOME, ".microemulator/filesystem");
  private static TPJMidletBase midlet;

  public static TPJMidletBase start() throws Exception {
    return start(MIDLET);
  }

  public static synchronized TPJMidletBase start(final String midletClass) throws Exception {
    if (midlet != null) {
      return midlet;
    }
    String[] files = {"c/Documents/Letters/letter.txt", "c/Documents/report.txt", "c/notes.txt",
        "c/photo.bmp", "e/Music/list.txt", "fs/pictures/", "fs/misc/", "fs/brew/shared/",
        "C:/Nokia/Images/"};
    for (int i = 0; i < files.length; i++) {
      File f = new File(STORAGE, files[i]);
      if (files[i].endsWith("/")) {
        f.mkdirs();
      } else if (!f.exists()) {
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(("document " + f.getName() + "\n").getBytes());
        out.close();
      }
    }
    System.setProperty("user.home", HOME.getPath());
    System.setProperty("java.awt.headless", "true");
    System.setProperty("device.imei", "35-123456-789012-3");
    System.setProperty("contents.efs.pictures", "fs/pictures/");
    System.setProperty("contents.efs.miscellaneous", "fs/misc/");
    Thread t = new Thread(new Runnable() {
      public void run() {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
            "--impl", "org.microemu.cldc.file.FileSystem", "--device", Device.class.getName(),
            midletClass});
      }
    });
    t.setDaemon(true);
    t.start();
    midlet = (TPJMidletBase) waitFor(new Probe() {
      public Object get() {
        MIDlet m = MIDletBridge.getCurrentMIDlet();
        return m instanceof TPJMidletBase && ((TPJMidletBase) m).GetConfig() != null ? m : null;
      }
    });
    return midlet;
  }

  /**
   * Starts the print service stand-in, which writes the app's credentials file; the JVM trusts its
   * HTTPS key. Call before start().
   */
  public static PrintService startPrintService() throws Exception {
    System.setProperty("printservice.credentials", credentials().getPath());
    PrintService service = new PrintService();
    service.start();
    System.setProperty("javax.net.ssl.trustStore", service.keyStore().getPath());
    System.setProperty("javax.net.ssl.trustStorePassword", PrintService.STORE_PASSWORD);
    return service;
  }

  /**
   * Starts the Bluetooth printer stand-in in a process of its own, which also runs the BlueCove
   * emulator's registry; returns its output file. Call before start().
   */
  public static File startPrinter() throws Exception {
    File out = new File("target/printer.out").getAbsoluteFile();
    out.delete();
    StringBuffer cp = new StringBuffer();
    String[] entries = System.getProperty("surefire.test.class.path").split(File.pathSeparator);
    for (int i = 0; i < entries.length; i++) {
      if (entries[i].indexOf("microemu") < 0) {
        cp.append(entries[i]).append(File.pathSeparator);
      }
    }
    final Process p = new ProcessBuilder("java", "-Dbluecove.stack=emulator",
        "-Dbluecove.emu.rmiRegistry=true", "-cp", cp.toString(), "standin.BluetoothPrinter",
        out.getPath()).redirectErrorStream(true).start();
    Runtime.getRuntime().addShutdownHook(new Thread() {
      public void run() {
        p.destroy();
      }
    });
    final java.io.BufferedReader lines = new java.io.BufferedReader(
        new java.io.InputStreamReader(p.getInputStream()));
    for (String line = lines.readLine(); line != null; line = lines.readLine()) {
      System.out.println(line);
      if (line.indexOf("offers the serial port service") >= 0) {
        break;
      }
    }
    Thread echo = new Thread() {
      public void run() {
        try {
          for (String line = lines.readLine(); line != null; line = lines.readLine()) {
            System.out.println(line);
          }
        } catch (java.io.IOException e) {
        }
      }
    };
    echo.setDaemon(true);
    echo.start();
    System.setProperty("bluecove.stack", "emulator");
    System.setProperty("bluecove.emu.rmiRegistryHost", "localhost");
    return out;
  }

  public static File credentials() {
    return new File(STORAGE, "fs/brew/shared/mobilecb.dat");
  }

  /** Starts the MIDlet anew in the same emulator, as its launcher does after an exit. */
  public static TPJMidletBase restart() throws Exception {
    final MIDlet old = midlet;
    ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
    midlet = (TPJMidletBase) waitFor(new Probe() {
      public Object get() {
        MIDlet m = MIDletBridge.getCurrentMIDlet();
        return m instanceof TPJMidletBase && m != old && ((TPJMidletBase) m).GetConfig() != null ? m : null;
      }
    });
    return midlet;
  }

  /**
   * MicroEmulator's device, with two races of its event dispatcher worked around. It clears the
   * merged paint outside the queue's lock, so a repaint from another thread at that moment failed
   * now and then with a NullPointerException in put before the event was queued; here put then
   * queues it again. And its shared command menu, rebuilt both by a screen's addCommand and by the
   * event thread's showNotify, can throw IndexOutOfBoundsException on the event thread, which then
   * ended and no screen changed again; here such an event is printed and the thread goes on.
   */
  public static class Device extends J2SEDevice {
    private final UIFactory ui = new UIFactory() {
      private final UIFactory own = Device.super.getUIFactory();

      public EventDispatcher createEventDispatcher(Display display) {
        return startDispatcher();
      }

      public AlertUI createAlertUI(Alert alert) {
        return own.createAlertUI(alert);
      }

      public CanvasUI createCanvasUI(Canvas canvas) {
        return own.createCanvasUI(canvas);
      }

      public CommandUI createCommandUI(Command command) {
        return own.createCommandUI(command);
      }

      public FormUI createFormUI(Form form) {
        return own.createFormUI(form);
      }

      public ListUI createListUI(List list) {
        return own.createListUI(list);
      }

      public TextBoxUI createTextBoxUI(TextBox textBox) {
        return own.createTextBoxUI(textBox);
      }
    };

    public UIFactory getUIFactory() {
      return ui;
    }

    private static EventDispatcher startDispatcher() {
      EventDispatcher d = new EventDispatcher() {
        public void put(Event e) {
          try {
            super.put(e);
          } catch (NullPointerException x) {
            super.put(e);
          }
        }

        protected void post(Event e) {
          try {
            super.post(e);
          } catch (RuntimeException x) {
            x.printStackTrace();
          }
        }
      };
      Thread t = new Thread(d, "event-thread");
      t.setDaemon(true);
      t.start();
      return d;
    }
  }

  public interface Probe {
    Object get() throws Exception;
  }

  /** Polls until the probe gives a value, for at most two minutes (a slow machine may need it). */
  public static Object waitFor(Probe probe) throws Exception {
    long end = System.currentTimeMillis() + 120000;
    while (System.currentTimeMillis() < end) {
      Object o = probe.get();
      if (o != null) {
        return o;
      }
      Thread.sleep(50);
    }
    throw new AssertionError("timed out");
  }

  public static Displayable current() {
    return Display.getDisplay(midlet).getCurrent();
  }

  /** Waits until the shown screen is of the given class. */
  public static Displayable waitForScreen(final Class type) throws Exception {
    return (Displayable) waitFor(new Probe() {
      public Object get() {
        Displayable d = current();
        return type.isInstance(d) ? d : null;
      }
    });
  }

  /** Waits until a List of the given class shows the given rows, in any order. */
  public static List waitForRows(final Class type, final String[] rows) throws Exception {
    return (List) waitFor(new Probe() {
      public Object get() {
        Displayable d = current();
        if (!type.isInstance(d) || ((List) d).size() != rows.length) {
          return null;
        }
        for (int i = 0; i < rows.length; i++) {
          if (indexOf((List) d, rows[i]) < 0) {
            return null;
          }
        }
        return d;
      }
    });
  }

  public static Command command(Displayable d, String label) throws Exception {
    Method m = Displayable.class.getDeclaredMethod("getCommands", new Class[0]);
    m.setAccessible(true);
    Vector commands = (Vector) m.invoke(d, new Object[0]);
    for (int i = 0; i < commands.size(); i++) {
      Command c = (Command) commands.elementAt(i);
      if (c.getLabel().equals(label)) {
        return c;
      }
    }
    if (d instanceof List) {
      java.lang.reflect.Field f = List.class.getDeclaredField("selCommand");
      f.setAccessible(true);
      Command c = (Command) f.get(d);
      if (c != null && c.getLabel().equals(label)) {
        return c;
      }
    }
    return null;
  }

  /** Fires the screen's command of that label, as the phone's soft key does. */
  public static void fire(Displayable d, String label) throws Exception {
    Command c = command(d, label);
    if (c == null) {
      throw new AssertionError("no command " + label + " on " + d);
    }
    Method m = Displayable.class.getDeclaredMethod("getCommandListener", new Class[0]);
    m.setAccessible(true);
    ((CommandListener) m.invoke(d, new Object[0])).commandAction(c, d);
  }

  private static int indexOf(List list, String row) {
    for (int i = 0; i < list.size(); i++) {
      if (list.getString(i).equals(row)) {
        return i;
      }
    }
    return -1;
  }

  /** Selects a row of a List and fires its select command. */
  public static void select(List list, String row, String selectLabel) throws Exception {
    list.setSelectedIndex(indexOf(list, row), true);
    fire(list, selectLabel);
  }
}
