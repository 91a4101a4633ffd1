/*
 * Stand-in for a Bluetooth printer, which cannot be had here: a device on BlueCove's emulator
 * (run with -Dbluecove.stack=emulator) offering the serial port service (UUID 0x1101). Every
 * connection's bytes are appended to its output file; it sends nothing back. With
 * -Dbluecove.emu.rmiRegistry=true this process also starts the emulator's registry.
 * Usage: BluetoothPrinter <output file>
 */
package standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

public class BluetoothPrinter implements Runnable {
  public static final String SERIAL_PORT_URL =
      "btspp://localhost:0000110100001000800000805F9B34FB;name=Printer stand-in";

  private final File output;
  private StreamConnectionNotifier notifier;

  public BluetoothPrinter(File output) {
    this.output = output;
  }

  /** Offers the service; connections are served on a thread of their own. */
  public void start() throws IOException {
    LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
    notifier = (StreamConnectionNotifier) Connector.open(SERIAL_PORT_URL);
    Thread t = new Thread(this, "printer stand-in");
    t.setDaemon(true);
    t.start();
    System.out.println("[printer] " + LocalDevice.getLocalDevice().getBluetoothAddress()
        + " offers the serial port service; output " + output.getAbsolutePath());
  }

  public void run() {
    while (true) {
      StreamConnection connection;
      try {
        connection = notifier.acceptAndOpen();
      } catch (IOException e) {
        return;
      }
      try {
        InputStream in = connection.openInputStream();
        OutputStream out = new FileOutputStream(output, true);
        byte[] buf = new byte[1024];
        int total = 0;
        for (int n = in.read(buf); n > 0; n = in.read(buf)) {
          out.write(buf, 0, n);
          out.flush();
          total += n;
        }
        out.close();
        in.close();
        System.out.println("[printer] connection closed after " + total + " bytes");
      } catch (IOException e) {
        System.out.println("[printer] connection ended: " + e);
      } finally {
        try {
          connection.close();
        } catch (IOException e) {
        }
      }
    }
  }

  public static void main(String[] args) throws Exception {
    new BluetoothPrinter(new File(args[0])).start();
    Thread.currentThread().join();
  }
}
