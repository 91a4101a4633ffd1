package com.velbetec.j2me.ext.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velbetec.j2me.MidletHost;
import com.velbetec.j2me.TPJAppHelper;
import com.velbetec.j2me.TPJBlueConnectorInfo;

import javax.bluetooth.RemoteDevice;

import org.junit.BeforeClass;
import org.junit.Test;

/** The device inquiry of BluetoothDiscovery and the device list that shows it. */
public class BluetoothDiscoveryTest {
  /**
   * Bluetooth address given to the remote device; list rows are matched by ending with it.
   */
  private static final String PRINTER = "0B1000000000";

  @BeforeClass
  public static void startPrinter() throws Exception {
    MidletHost.startPrinter();
  }

  @Test
  public void aDeviceReportedAgainIsListedOnce() throws Exception {
    BluetoothDiscovery discovery = new BluetoothDiscovery();
    BluetoothDiscovery.InquiryListener inquiry = discovery.new InquiryListener();
    RemoteDevice printer = new RemoteDevice(PRINTER) {
      public String getFriendlyName(boolean ask) {
        return "Printer";
      }
    };
    inquiry.deviceDiscovered(printer, null);
    inquiry.deviceDiscovered(printer, null);
    assertEquals(1, discovery.getDiscoveredDevices().size());
  }

  /** Waits until the list shows the printer stand-in, and the command if one is given. */
  private static String waitForPrinter(final BluetoothDeviceList list, final String label)
      throws Exception {
    // Polls until some row ends with the address and, when a label is given, the list also offers
    // that command; returns the row text so it can be selected.
    return (String) MidletHost.waitFor(new MidletHost.Probe() {
      public Object get() throws Exception {
        for (int i = 0; i < list.size(); i++) {
          if (list.getString(i).endsWith(PRINTER)
              && (label == null || MidletHost.command(list, label) != null)) {
            return list.getString(i);
          }
        }
        return null;
      }
    });
  }

  @Test
  public void aRescanListsThePrinterAgainAndOnePickedDuringItIsResolvedBeforeTheListCloses()
      throws Exception {
    TPJAppHelper app = MidletHost.start().GetResources();
    final BluetoothDeviceList list = new BluetoothDeviceList(app.GetUIStack(), app.GetRes());
    // -2 means pickDevice has not returned yet, since any result it gives is a list index; the
    // wait below loops until it changes.
    final int[] picked = {-2};
    new Thread() {
      public void run() {
        picked[0] = list.pickDevice();
      }
    }.start();
    waitForPrinter(list, "Search");
    MidletHost.fire(list, "Search");
    // The printer is picked with Open while the rescan started by Search is still running.
    MidletHost.select(list, waitForPrinter(list, null), "Open");
    // The scan ends after the pick.
    list.Notify(true);
    MidletHost.waitFor(new MidletHost.Probe() {
      public Object get() {
        return picked[0] != -2 ? list : null;
      }
    });
    // picked[0] indexes getDevices(); AddressSet must be true, and the device name is the failure
    // message.
    TPJBlueConnectorInfo printer = (TPJBlueConnectorInfo) list.getDevices().elementAt(picked[0]);
    assertTrue(printer.m_strName, printer.AddressSet());
  }
}
