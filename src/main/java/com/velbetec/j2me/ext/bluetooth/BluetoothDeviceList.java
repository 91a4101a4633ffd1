package com.velbetec.j2me.ext.bluetooth;

import com.velbetec.j2me.IResCollection;
import com.velbetec.j2me.IResourcable;
import com.velbetec.j2me.IStepsCallback;
import com.velbetec.j2me.IStoppableThread;
import com.velbetec.j2me.TPJBlueConnectorInfo;
import com.velbetec.j2me.ui.ChoiceAlert;
import com.velbetec.j2me.ui.ScreenStack;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * This class represents a device list with a UI to present Bluetooth devices available for selection.
 * 
 * <ul><li>The constructor for the class is supplied with an IResourcable object, containing the
 * 		   texts for the title of the List and the Command items.</li>
 *    <li> If no devices are given, a device search is started when the list is displayed; the user
 *         can then only stop the search.</li>
 *    <li> The device search puts all the devices found in the devices Vector. The List item is
 *         updated accordingly, starting from the currently last index of the List.
 *    </li>
 *    <li> When the search is over, the user may cancel, rescan or select one of the devices found.
 *         Selecting a device whose address is not yet known starts a service search for it.
 *    </li>
 * </ul>
 * 
 */
public class BluetoothDeviceList extends List implements CommandListener, IStepsCallback, IStoppableThread, Runnable {		
	public static final String BLUETOOTH_ICON = "/icons/Bluetooth.png";

	private static final int STATE_SCANNING = 0;
	private static final int STATE_PICKED = 1;
	
	/** set when the list is done; polled by pickDevice() */
	private boolean finished = false;
	
	private int state = STATE_SCANNING;
	
	/**
	 * Index of the device selected by the user in the List, or -1.
	 */
	private int selectedIndex = -1;
	/** becomes true when we receive the first NOT empty devices list */
	private boolean devicesReceived = false;
	
	/**
	 * A non-empty list is shown at once with rescan and select, and it is used as is, not copied.
	 * Otherwise the list starts empty with stop, and a scan runs when it is shown.
	 */
	public BluetoothDeviceList(ScreenStack mgr, IResourcable resources, Vector list) {
		super(resources.LoadRes(IResCollection.IDC_GUI_ITEM_BTDLG_TITLE), List.IMPLICIT);
		this.resources = resources;
		createCommands();
		
		if ( (list != null) && (list.size() > 0) ) {
			devices = list;
			addCommand(cancelCommand);
			addCommand(rescanCommand);
			updateSelectCommand();
		}
		else {
			addCommand(stopCommand);
		}
		setup(mgr);
	}
	
	public BluetoothDeviceList(ScreenStack mgr, IResourcable resources) {
		super(resources.LoadRes(IResCollection.IDC_GUI_ITEM_BTDLG_TITLE), List.IMPLICIT);
		this.resources = resources;
		createCommands();
		addCommand(stopCommand);
				
		setup(mgr);		
	}		
	
	private void setup(ScreenStack mgr) {
		screenManager = mgr;
		discovery = new BluetoothDiscovery(this);

		setCommandListener(this);

		try {
			bluetoothIcon = Image.createImage(BLUETOOTH_ICON);
		} 
		catch (IOException e) {	}
	}
	
	/**
	 * Displays the device list
	 * 
	 */
	public void showDeviceList() {
		if (devices.size() == 0) {
			rescan();
		}
		refreshList(true);
		screenManager.showScreen(this);	
	}
	
	/**
	 * Displays a device list and retrieves result (selected index or not)
	 * @return selected index in list or -1
	 */
	public int pickDevice() {
		// The list is shown on a new thread while the caller blocks here. wait(250) needs its
		// timeout because finish() sets the flag without notifying. Returns -1 if cancelled or if
		// the scan failed.
		new Thread(this).start();
		synchronized(this) {
			while (!finished) {
				try {
					wait(250);
				} catch (InterruptedException e) {
				}
			}
		}
		return pickedIndex();
	}
	
	/**
	 * for thread invokation
	 *
	 */
	public void run() {
		showDeviceList();
	}
	
 	/**
	 * Refreshes the List item presented to the user. If called with everything == true, this method
	 * completely rebuilds the List item.
	 * 
	 * @param everything boolean; indicates the need of a clean rebuild
	 */
	protected void refreshList(boolean everything) {
		if (everything) {
			deleteAll(); 	
		}
		
		// Appends only the entries past the current List size, so a partial refresh assumes
		// devices only grew since the last one. After deleteAll(), every entry is appended.
		for (int i = size(); i < devices.size(); i++) {
			append(((TPJBlueConnectorInfo) devices.elementAt(i)).toString(), bluetoothIcon);
		}
		
		updateSelectCommand();
	}
	
	/**
	 * Displays an error message
	 * 
	 * @param errMsg message to display
	 */
	protected void showError(String errMsg) {
		new ChoiceAlert(screenManager, resources,	errMsg).waitForResult();
	}
	
 	/**
	 * Notifies the object on the state of the device search process. When the discovery object finishes
	 * the search, this method gets called.
	 * 
	 * If discoveryFinished is false and no devices have been received before then something is obviously wrong...
	 * 
	 * @param discoveryFinished boolean value, indicating {@code true} when the discovery process is over, and {@code false} if otherwise.
	 */
	public void Notify(boolean discoveryFinished) {
		// False comes both from a scan that ended within inquiryTimeout and from a failed service
		// search. Without a device from a scan, either one closes the list after an error message.
		if(!discoveryFinished && !devicesReceived){
			showError(resources.LoadRes(IResCollection.IDC_NO_BLUETOOTH));
			finish();
			return;
		}
		// While scanning, the end of the scan swaps stop for cancel and rescan. In STATE_PICKED
		// only the call from BluetoothSearchThread closes the list, whatever the result; the end
		// of a scan still running when the device was picked leaves it open.
		switch (state) {
			case STATE_SCANNING:
				addCommand(cancelCommand);
				removeCommand(stopCommand);
				addCommand(rescanCommand);
				updateSelectCommand();
				break;
			case STATE_PICKED:
				if (Thread.currentThread() instanceof BluetoothSearchThread) {
					finish();
				}
				break;
		}		
	}
	
	/**
	 * This method is used to update the List item with new devices discovered in the Bluetooth environment.
	 * 
	 * @see BluetoothDeviceList#refreshList(boolean everything)
	 */
	public void NotifyStep() {
		devicesReceived = true;
		// Steps
		devices = discovery.getDiscoveredDevices();
		refreshList(false);	// used only to update the items!
	}
	
	/**
	 * Stops the device search and cancels the selection.
	 */
	public void StopYourself() {
		stopSearch();
		cancelSelection();
	}
	
	/**
	 * Returns the vector of TPJBlueConnectorInfo objects, created when a device search is run.
	 * 
	 * @return a list of all the devices discovered by the Bluetooth software.
	 * 
	 * @see TPJBlueConnectorInfo
	 */
	public Vector getDevices() {
		return devices;
	}
	
	protected int pickedIndex() {
		return selectedIndex;
	}
	
	protected void stopSearch() {
		discovery.Stop();		
	}
	
	protected void cancelSelection() {
		selectedIndex = -1;
		finish();
	}
	
	/**
	 * Reacts on commands selected on the List item 
	 */
	public void commandAction(Command c, Displayable d) {
		if (c == stopCommand) {
			stopSearch();
		}
		else if (c == rescanCommand) {
        	removeCommand(rescanCommand);
        	removeCommand(cancelCommand);
        	// remove 'cancel message' now and add 'stop' instead
        	addCommand(stopCommand);
			rescan();
		}
		else if (c == selectCommand) {
			// The implicit List delivers the select command with the highlighted entry. The index
			// is -1 if the list is empty, and connectToSelected() then does nothing.
			selectedIndex = ((List) d).getSelectedIndex();
			connectToSelected();
		}
		else if (c == cancelCommand) {
			cancelSelection();
		}
	}

	/**
	 * Handles the device selected: closes the list at once if its address is already set, otherwise
	 * starts a service search for it using {@link BluetoothSearchThread#launchSearch}; the list is
	 * closed when the search reports back.
	 */
	protected void connectToSelected() {
		if (selectedIndex == -1) {
			return;
		}

		// Set before the search, so the Notify() from BluetoothSearchThread closes the list
		// instead of counting as a scan end.
		state = STATE_PICKED;


		TPJBlueConnectorInfo tpjc = (TPJBlueConnectorInfo) devices.elementAt(selectedIndex);
		// A device whose address is already set needs no service search.
		if (tpjc.AddressSet()) {
			finish();
			return;
		}
		BluetoothSearchThread.launchSearch(this, discovery, tpjc);
		return;
	}

	/**
	 * The vector with items to display to the user is checked to see if the user-selectable
	 * devices Vector is not empty. If it is not, then the Select Command is added to the UI.
	 * 
	 * @see BluetoothDeviceList#devices
	 */
	protected void updateSelectCommand() {
		if ( (devices != null) && (devices.size() > 0) ) {
			// Only ever adds the select command; once a device was shown, the command stays.
			setSelectCommand(selectCommand);
		}
	}
	
	/**
	 * Reinitializes the device list and initiates a new device search.
	 */
	protected void rescan() {
		// Clears the current Vector in place, whether preloaded or the discovery's, before the new
		// scan fills the discovery's Vector.
		devices.removeAllElements();
		discovery.Start();
		refreshList(true);
	}
	
	/**
	 * The list leaves the screen before the flag is set, so pickDevice() returns only after it is
	 * gone.
	 */
	protected void finish() {
		dismiss();
		this.finished = true;
	}
	
	protected synchronized void dismiss() {
		// Pops only if this list is on top, so no other screen is removed. The 250 ms pause gives
		// the display time to switch.
		if (screenManager.top() == this) {
			screenManager.back();
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
			}
		}
	}
	
	/**
	 * For simplicity's sake, all the commands used in this object are created here.
	 * 
	 */
	protected void createCommands() {
		// Select and cancel get priority 1, ranking them above stop and rescan.
		stopCommand = new Command(resources.LoadRes(IResCollection.IDC_MENU_ITEM_STOP), Command.ITEM, 2);
		rescanCommand = new Command(resources.LoadRes(IResCollection.IDC_MENU_ITEM_START), Command.ITEM, 2);
		selectCommand = new Command(resources.LoadRes(IResCollection.IDC_MENU_ITEM_SELECT), Command.ITEM, 1);
		cancelCommand = new Command(resources.LoadRes(IResCollection.IDC_MENU_ITEM_CANCEL), Command.CANCEL, 1);
	}
	
	private Vector devices = new Vector();
	
	private Command stopCommand = null;
	private Command rescanCommand = null;
	private Command selectCommand = null;
	private Command cancelCommand = null;

	protected Image bluetoothIcon = null;
	
	/** For next screens and the like. */
	protected ScreenStack screenManager;
	/** Bluetooth operations are carried out using an own Bluetooth discovery object. */
	protected BluetoothDiscovery discovery;
	/** Source of all the resources used in the dialog. */
	protected IResourcable resources;
	
}
