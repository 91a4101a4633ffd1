package com.velbetec.j2me;

import java.io.File;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in MicroEmulator (headless) inside the test JVM, once per JVM, with the
 * phone's storage in a folder of the run.
 */
public class MidletHost {
  public static final String MIDLET = "com.velbetec.j2me.ext.siemens.sg75.TPJMidlet";
  private static TPJMidletBase midlet;

  public static synchronized TPJMidletBase start() throws Exception {
    if (midlet != null) {
      return midlet;
    }
    File home = new File("target/phone").getAbsoluteFile();
    new File(home, ".microemulator/filesystem/c").mkdirs();
    System.setProperty("user.home", home.getPath());
    System.setProperty("java.awt.headless", "true");
    Thread t = new Thread(new Runnable() {
      public void run() {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
            "--impl", "org.microemu.cldc.file.FileSystem", MIDLET});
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

  public interface Probe {
    Object get() throws Exception;
  }

  /** Polls until the probe gives a value, for at most 20 seconds. */
  public static Object waitFor(Probe probe) throws Exception {
    long end = System.currentTimeMillis() + 20000;
    while (System.currentTimeMillis() < end) {
      Object o = probe.get();
      if (o != null) {
        return o;
      }
      Thread.sleep(50);
    }
    throw new AssertionError("timed out");
  }
}
