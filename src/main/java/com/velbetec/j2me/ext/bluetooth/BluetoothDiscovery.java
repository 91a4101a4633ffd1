package com.velbetec.j2me.ext.bluetooth;

import com.velbetec.j2me.IStepsCallback;
import com.velbetec.j2me.TPJBlueConnectorInfo;
import com.velbetec.j2me.TPJCallbackBase;
import com.velbetec.log.DebugLog;

import java.io.IOException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

/**
 * Class that allows scanning for Bluetooth devices and resolving the serial port
 * service URL of a device, like so: <blockquote><code>
 * <pre>	
 * BluetoothDiscovery discovery=new BluetoothDiscovery(this);
 * discovery.Start();
 * </pre>
 * </code></blockquote> The devices found are collected in a vector, which is
 * available through getDiscoveredDevices(); the callback is notified of each
 * new device and of the end of the inquiry.
 * 
 * The main device-scanning logic is in the inner class InquiryListener, which
 * stores the devices found in a hashtable and checks if they are known
 * already or not.
 * 
 */
public class BluetoothDiscovery extends TPJCallbackBase {
	private long logTag = -843182235862065917L;

	/**
	 * inner class implementing the device-scanning logic
	 * 
	 */
	class InquiryListener implements DiscoveryListener {

		/**
		 * Create a new InquiryListener.
		 * 
		 */
		public InquiryListener() {
		}

		public void servicesDiscovered(int transID, ServiceRecord[] svcRecord) {
		}

		public void serviceSearchCompleted(int transID, int respCode) {
		}

		public void inquiryCompleted(int discType) {
			switch (discType) {
			case DiscoveryListener.INQUIRY_COMPLETED:
				break;
			case DiscoveryListener.INQUIRY_TERMINATED:
				DebugLog.logIdMessage(logTag, DebugLog.INFO_MSG_FLAG,
						"INQUIRY_TERMINATED");
				break;
			case DiscoveryListener.INQUIRY_ERROR:
				DebugLog.logIdMessage(logTag, DebugLog.INFO_MSG_FLAG, "INQUIRY_ERROR");
				break;
			default:
				break;
			}
			// notice to callback
			if (callback != null) {
				// inquiryStartTime is 0 once a device was found or Stop() ran, so the test is then
				// always true. Otherwise it is false only when the inquiry ended within
				// inquiryTimeout of Start(). For example, an inquiry started at t and ended at
				// t+500 gives t+750 < t+500, which is false.
				long endTime = Calendar.getInstance().getTime().getTime();

				// Notify
				callback.Notify(inquiryStartTime + inquiryTimeout < endTime);
			}
		}

		public void deviceDiscovered(RemoteDevice btDevice, DeviceClass cod) {
			// we've found one device, invalidate start-of-inquiry time..
			inquiryStartTime = 0;

			try {
				String address = btDevice.getBluetoothAddress();
				// getFriendlyName() can throw IOException; the device is then not added.
				String name = btDevice.getFriendlyName(false);

				// create a new device object when something has changed
				if (!isKnownAddress(address)) {
					// Each address is added once. The info is created without a service URL;
					// resolveAddress() sets it later.
					TPJBlueConnectorInfo dev = new TPJBlueConnectorInfo(name,
							null, btDevice);
					rememberAddress(address, name);

					addDevice(dev);
				}
			}
			catch (IOException e) {
				DebugLog.logIdMessage(logTag, DebugLog.INFO_MSG_FLAG, "unexpected "
						+ e.toString());
			}
		}

		/**
		 * Adds a device to the list of devices held by BluetoothDiscovery and
		 * notifies the callback.
		 * 
		 * @param dev
		 */
		synchronized private void addDevice(TPJBlueConnectorInfo dev) {
			// Each added device is reported to the callback, so the list can append it at once.
			discoveredDevices.addElement(dev);
			if (callback != null) {
				callback.NotifyStep();
			}
		}

		/**
		 * Remember new address in internal hashtable
		 * 
		 * @param address
		 */
		synchronized private void rememberAddress(String address, String name) {
			discoveredAddresses.put(address, name);
		}

		/**
		 * Checks whether the hashtable of remembered addresses holds the
		 * address passed to it as a key.
		 * 
		 * @param address
		 * @return
		 */
		synchronized private boolean isKnownAddress(String address) {
			return discoveredAddresses.containsKey(address);
		}

		private Hashtable discoveredAddresses = new Hashtable();
	}

	/**
	 * Inner class controlling service discovery: searches the services provided
	 * and stores the URL of the first serial port service found.
	 * 
	 */
	class ServiceSearchListener implements DiscoveryListener {
		/**
		 * true if a given device has been scanned for its available services
		 * already
		 */
		public volatile boolean searchDone = false;
		protected String serviceUrl;

		public ServiceSearchListener() {
		}

		public void deviceDiscovered(RemoteDevice btDevice, DeviceClass cod) {
		}

		public void inquiryCompleted(int discType) {
		}

		public void servicesDiscovered(int transID, ServiceRecord[] svcRecord) {
			for (int i = 0; i < svcRecord.length; i++) {
				ServiceRecord rec = svcRecord[i];

				// The loop stops at the first btspp URL, so serviceUrl keeps that one, and the
				// rest of the search is cancelled.
				serviceUrl = rec.getConnectionURL(
						ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
				if (serviceUrl != null) {
					// check if the record points to a serial port
					if (serviceUrl.startsWith("btspp://")) {
						DebugLog.logIdMessage(logTag, DebugLog.ERROR_MSG_FLAG, serviceUrl);
						// mission possible
						discoveryAgent.cancelServiceSearch(serviceSearchId);
						break;
					}

				}
			}
		}

		public void serviceSearchCompleted(int transID, int respCode) {
			searchDone = true;
		}

		/**
		 * Getter for the service URL
		 * 
		 * @return
		 */
		public String getServiceUrl() {
			return serviceUrl;
		}

	};

	/**
	 * The device-scanning listener object
	 */
	private InquiryListener inquiryListener = new InquiryListener();

	/**
	 * Stores the vector containing all the devices found.
	 */
	private Vector discoveredDevices = new Vector();

	/**
	 * The discovery agent used
	 */
	private DiscoveryAgent discoveryAgent = null;

	/**
	 * Used to stop the ServiceSearch
	 */
	private int serviceSearchId;

	// start time of the inquiry, reset when a device is found
	private long inquiryStartTime;

	/** time to wait after start of inquiry to check if a timeout occurred */
	public static long inquiryTimeout = 750L;

	/**
	 * Default constructor
	 */
	public BluetoothDiscovery() {
		this(null);
	}

	/**
	 * Constructor with a callback
	 */
	public BluetoothDiscovery(IStepsCallback callback) {
		super(callback);
	}

	/**
	 * Starts the device scanning process: gets the DiscoveryAgent of the local
	 * device and calls its startInquiry() method to initiate a search for the
	 * devices available. */
	public void Start() {

		try {
			// If the local device can't be obtained, the callback hears false and no inquiry
			// starts.
			discoveryAgent = LocalDevice.getLocalDevice().getDiscoveryAgent();
		} catch (Exception exc) {
			DebugLog.logIdMessage(logTag, DebugLog.ERROR_MSG_FLAG, "unexcp " + exc.toString());
			// Notice
			if (callback != null) {
				// Notify
				callback.Notify(false);
			}
			return;
		}

		// Each inquiry reports the devices in range anew, also those an earlier one found.
		inquiryListener.discoveredAddresses.clear();
		// Taken just before startInquiry(), so the completion check measures from the start of
		// this inquiry.
		inquiryStartTime = Calendar.getInstance().getTime().getTime();
		try {
			discoveryAgent.startInquiry(DiscoveryAgent.GIAC, inquiryListener);
		} catch (BluetoothStateException bse) {
			DebugLog.logIdMessage(logTag, DebugLog.ERROR_MSG_FLAG, "startInquiry " + bse.toString());
			// Notice
			if (callback != null) {
				// Notify
				callback.Notify(false);
			}
		}
	}

	/**
	 * Stops the device scanning process.
	 */
	public void Stop() {
		// Zeroing the start time makes any later inquiryCompleted() report true, so a stopped scan
		// never reads as ending too early.
		inquiryStartTime = 0;

		try {
			discoveryAgent.cancelInquiry(inquiryListener);
		} catch (Exception exc) {
			DebugLog.logIdMessage(logTag, DebugLog.ERROR_MSG_FLAG, "cancelInquiry " + exc.toString());
		}
		
		// Notice
		if (callback != null) {
			// Notify
			callback.Notify(true);
		}
	}

	/**
	 * Performs a search for the RFCOMM service
	 * 
	 * @param tpjc
	 */
	public boolean resolveAddress(TPJBlueConnectorInfo tpjc) {

		ServiceSearchListener ssl = new ServiceSearchListener();

		try {
			// Needs discoveryAgent from Start(); m_oInstance must be a RemoteDevice. The id is
			// kept so the listener can cancel this search.
			serviceSearchId = discoveryAgent.searchServices(null, new UUID[] {
					new UUID("1101", true), // SerialPortServiceClass UUID
			}, (RemoteDevice) tpjc.m_oInstance, ssl);
		} catch (BluetoothStateException ex) {
			{
				DebugLog.logIdMessage(logTag, DebugLog.ERROR_MSG_FLAG, "searchServices "
						+ ex.toString());

				return false;
			}
		}

		// wait for search to complete synchronously
		while (!ssl.searchDone) {
			// Blocks the caller, polling once a second until the search ends.
			// BluetoothSearchThread runs this off the UI thread.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException ie){}
		}

		// extract the URL
		tpjc.m_strAddr = ssl.getServiceUrl();

		// m_strAddr gets whatever URL the listener kept, or null if no record yielded one;
		// AddressSet() reports the outcome.
		return tpjc.AddressSet();
	}

	/**
	 * Accessor to the discoveredDevices Vector
	 * @return Vector
	 */
	public Vector getDiscoveredDevices() {
		return discoveredDevices;
	}
}
