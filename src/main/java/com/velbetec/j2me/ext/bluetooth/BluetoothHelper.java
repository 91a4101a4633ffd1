package com.velbetec.j2me.ext.bluetooth;

import com.velbetec.j2me.TPJAppHelper;
import com.velbetec.j2me.TPJBlueConnectorInfo;
import com.velbetec.log.PrinterConfig;
import com.velbetec.log.PrinterInfo;

import java.util.Vector;

import javax.bluetooth.LocalDevice;

public class BluetoothHelper {
	/**
	 * Returns the Bluetooth address of the current device. Returns an empty
	 * string in case it can't be queried, or Bluetooth isn't supported.
	 * 
	 * @return the local Bluetooth address or an empty string
	 */
	public static String getLocalBluetoothAddress() {
		try {
			// Any failure, including Bluetooth being off or unsupported, yields an empty string.
			return LocalDevice.getLocalDevice().getBluetoothAddress();
		}
		catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * Attempts to get a handle on the local device. If it's a success, Bluetooth connectivity
	 * is enabled, otherwise it's disabled.
	 * 
	 * @return boolean value; if {@code true}, Bluetooth is available, if {@code false}, the service
	 * 			in question is not available.
	 */
	public static boolean isBluetoothAvailable() {
		// getLocalDevice() throws BluetoothStateException when the stack can't be used; that
		// failure is the availability test.
		try {
			@SuppressWarnings("unused")
			LocalDevice ld = LocalDevice.getLocalDevice();
		}
		catch(Exception exc) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Creates a Bluetooth device list presenting the user with a selectable device list. When the user
	 * has picked a device, all devices with an address set are stored as the printer list of the
	 * configuration provided. This can take several seconds.
	 * <ul>
	 * 	<li>If the printer list is null or empty, a device search is started and the user chooses
	 * 		one of the devices found.</li>
	 * 	<li>If the printer list contains devices, the user is presented with these devices first.</li>
	 * </ul>
	 * 
	 * @param config printer configuration to update
	 * @param helper application helper providing the UI stack and the resources
	 * 
	 * @return boolean value indicating whether passing of devices has succeded.
	 */
	public static boolean chooseBluetoothPrinters(PrinterConfig config, TPJAppHelper helper) {		
		// 1. Null or empty list? Ask the user to choose one of the devices present
		BluetoothDeviceList bdd = null;
		PrinterInfo[] printerList = config.getPrinterList();
		if (printerList == null || printerList.length == 0) {
			bdd = new BluetoothDeviceList(helper.GetUIStack(), helper.GetRes());
		}
		else {
			// create BT device list loaded with BT connector infos
			bdd = new BluetoothDeviceList(helper.GetUIStack(), helper.GetRes(), toConnectorInfos(printerList));
		}

		// Blocks until the user picks a device or cancels; -1 leaves the configuration untouched.
		int pickedIndex = bdd.pickDevice();
		if (pickedIndex == -1) {
			return false;
		}
		Vector devices = bdd.getDevices();		
		if (devices == null || devices.size() == 0) {
			return false;
		}

		// collect the Bluetooth devices which have an address set
		PrinterInfo[] printers = new PrinterInfo[countValidDevices(devices)];
		// Devices without an address are skipped, so the array sized by countValidDevices() is
		// filled exactly. IDs are 1-based and consecutive: devices A, B without an address, and C
		// give A ID 1 and C ID 2. The selected printer changes only if the picked device has an
		// address.
		for (int i = 0, counter = 0; i < devices.size(); i++) {
			TPJBlueConnectorInfo ci = (TPJBlueConnectorInfo) devices.elementAt(i);
			if (ci.AddressSet()) {
				PrinterInfo printerInfo = new PrinterInfo();
				printerInfo.SetPrintername(ci.m_strName);
				printerInfo.SetPortname(ci.m_strAddr);
				printerInfo.setID(counter + 1);
				printers[counter] = printerInfo;
				counter++;
				
				if (i == pickedIndex) {
					config.m_strSelectedPrinter = ci.m_strAddr;
				}
			}
		}
		
		// replace existing printer list with list containing Bluetooth printers
		
		config.setPrinterList(printers);
		
		return true;
	}
	
	/**
	 * Returns number of Bluetooth devices that have an address set.
	 * @param devices devices vector
	 */
	protected static int countValidDevices(Vector devices) {
		int result = 0;
		for (int i = 0; i < devices.size(); i++) {
			if (((TPJBlueConnectorInfo) devices.elementAt(i)).AddressSet()) {
				result++;
			}
		}
		return result;
	}
	
	protected static Vector toConnectorInfos(PrinterInfo[] printers) {
		Vector connectors = new Vector(printers.length);
		for (int i = 0; i < printers.length; i++) {
			// Mirrors chooseBluetoothPrinters(), which stores each Bluetooth address as the
			// printer's port name.
			connectors.addElement(new TPJBlueConnectorInfo(printers[i].getPrintername(), printers[i].GetPortName()));
		}
		return connectors;
	}
}
