package com.velbetec.j2me.ext.bluetooth;

import static org.junit.Assert.assertEquals;

import com.velbetec.j2me.MidletHost;

import javax.bluetooth.RemoteDevice;

import org.junit.Test;

/** The device inquiry of BluetoothDiscovery. */
public class BluetoothDiscoveryTest {
  @Test
  public void aDeviceReportedAgainIsListedOnce() throws Exception {
    MidletHost.startPrinter();
    BluetoothDiscovery discovery = new BluetoothDiscovery();
    BluetoothDiscovery.InquiryListener inquiry = discovery.new InquiryListener();
    RemoteDevice printer = new RemoteDevice("0B1000000000") {
      public String getFriendlyName(boolean ask) {
        return "Printer";
      }
    };
    inquiry.deviceDiscovered(printer, null);
    inquiry.deviceDiscovered(printer, null);
    assertEquals(1, discovery.getDiscoveredDevices().size());
  }
}
