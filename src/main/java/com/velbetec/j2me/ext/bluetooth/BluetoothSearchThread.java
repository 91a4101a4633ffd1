/*
 * Resolves one device's serial port service URL on a separate thread, then passes to the callback
 * whether an address was set.
 */
package com.velbetec.j2me.ext.bluetooth;

import com.velbetec.j2me.ISimpleCallback;
import com.velbetec.j2me.TPJBlueConnectorInfo;

public class BluetoothSearchThread extends Thread {
	public static void launchSearch(ISimpleCallback callback, BluetoothDiscovery discovery, TPJBlueConnectorInfo info) {
		BluetoothSearchThread thread = new BluetoothSearchThread(callback, discovery, info);
		thread.start();
	}

	private ISimpleCallback callback;
	private TPJBlueConnectorInfo info;
	private BluetoothDiscovery discovery;

	private BluetoothSearchThread(ISimpleCallback callback, BluetoothDiscovery discovery, TPJBlueConnectorInfo info) {
		super();
		this.callback = callback;
		this.info = info;
		this.discovery = discovery;
	}

	public void run() {
		// resolveAddress blocks until the service search completes; Notify runs on this thread,
		// which lets BluetoothDeviceList close its list.
		callback.Notify(discovery.resolveAddress(info));
	}
}
