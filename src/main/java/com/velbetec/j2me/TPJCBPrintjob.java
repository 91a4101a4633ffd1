/*
 * Drives one print job through a fixed sequence in Print: prerequisites (wireless, registration),
 * configuration sync, driver choice and file type check. It then either uploads to a fax number or
 * connects to a printer and sends the data. Subclasses supply user interaction and transport
 * through the abstract methods. This class fixes the order and reports progress through a wait
 * dialog registered with TPJWaitDlgMgr. The public m_fJobCanceled flag is polled between steps,
 * and once set, Print returns true without reporting an error. The chosen printer name is written
 * into the shared configuration.
 */
package com.velbetec.j2me;

import com.velbetec.log.DebugLog;
import com.velbetec.j2me.net.socket.SocketConnectionThread;
import com.velbetec.j2me.transfer.SessionFactory;

/*
 * Base class for print jobs
 */

public abstract class TPJCBPrintjob {
    private static final long logKey = -7790411771457436873l;

    /**
     * Set from outside the job; it stops Print at the next check, and that stop counts as success
     * rather than failure.
     */
    public boolean m_fJobCanceled = false;

    protected TPJConfiguration configuration;

    protected String fileName;

    protected IResourcable resources;

    private boolean started = false;

    public TPJCBPrintjob(TPJConfiguration _configuration, String _fileName,
            IResourcable _res) {
        configuration = _configuration;
        fileName = _fileName;
        resources = _res;
    }

    protected boolean checkPrerequisites() {
        // Missing wireless is not fatal: the user may choose to continue.
        if (!isWirelessAvailable()) {
            DebugLog.logIdMessage(logKey, DebugLog.ERROR_MSG_FLAG, "no wireless");
            if (!askUser(resources.LoadRes(IResCollection.IDC_NO_WIRELESS))) {
                return false;
            }
        }

        if (!checkRegistration()) {
            return false;
        }

        return true;
    }

    public boolean Print() {
        if (!checkPrerequisites()) {
            return false;
        }

        // create wait dialog
        ICommonWaitDlg wait = createWaitDlg(resources.LoadRes(IResCollection.IDC_WAIT_CONFIGURE));
        // The dialog is registered globally so other code, such as the HTTP error paths, can
        // update it during the later steps.
        TPJWaitDlgMgr.SetDlg(wait);
        wait.ShowDlg();

        // A failed sync after cancellation returns true, and the dialog is left untouched.
        if (!syncConfiguration()) {
            // a canceled job is not reported as an error
            if (!m_fJobCanceled) {
                DebugLog.logIdMessage(logKey, DebugLog.ERROR_MSG_FLAG, "ConfReq");
                wait.UpdateState(resources.LoadRes(IResCollection.IDC_ERR_CONFIG), false);
                return false;
            }
            else {
                return true;
            }
        }

        if (m_fJobCanceled) {
            return true;
        }

        TPJCBPrinterdriver driver = getSelectedDriver();

        // No driver chosen closes the dialog and fails without a message.
        if (driver == null) {
            wait.CloseDlg();
            return false;
        }

        //show dialog
        wait.UpdateState(resources.LoadRes(IResCollection.IDC_WAIT_PREPROCESSING), true);

        // The dialog is closed and the thread sleeps 500 ms before the unsupported-document
        // message is shown.
        if (!checkFileSupported(driver)) {
            wait.CloseDlg();
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) { }
            
            showMessage(resources.LoadRes(IResCollection.IDC_ERR_CHECKDOC_UNSUPPORT));
            return false;
        }

        if (m_fJobCanceled) {
            return true;
        }

        // Fax path: the number comes from the subclass and is sent with the convert flag set to
        // true.
        if (driver.IsFaxPrinter()) {
            String number = getFaxNumber();

            wait.UpdateState(resources.LoadRes(IResCollection.IDC_WAIT_BUILDCONN), true);

            if (!sendFile(number)) {
                return false;
            }
        } else {
            String btName;
            // Server network printers, whose shortcut starts with '*', skip Bluetooth selection
            // and use the fixed name "TPDUMMY"; other drivers ask through pickBtPrinter.
            if (driver.IsServerNetworkPrinter()) {
                btName = "TPDUMMY";
            } else {
                btName = pickBtPrinter();
            }

            // A null or empty printer name ends the job as a failure.
            if (btName == null || btName.length() == 0) {
                wait.CloseDlg();
                return false;
            }

            // Stored in the shared configuration before sendToPrinter runs.
            configuration.m_strSelectedPrinter = btName;

            wait.UpdateState(resources.LoadRes(IResCollection.IDC_WAIT_BUILDCONN), true);

            if (!sendToPrinter(driver)) {
                return false;
            }
        }

        if (m_fJobCanceled) {
            return true;
        }

        // The dialog is fetched again because other code can clear or replace it, for example
        // TPJBluetoothJob.Close sets it to null.
        ICommonWaitDlg dlg = TPJWaitDlgMgr.GetDlg();
        if (dlg != null) {
            // For fax and server printers, the dialog closes and the final text appears as a
            // separate message. For other printers, the dialog stays open showing that text.
            if (driver.IsFaxPrinter() || driver.IsServerNetworkPrinter()) {
                dlg.CloseDlg();
                showMessage(resources.LoadRes(IResCollection.IDC_WAIT_PRINTJOB));
            } else {
                dlg.UpdateState(resources.LoadRes(IResCollection.IDC_WAIT_PRINTJOB),
                        true);
            }
        }

        return true;
    }

    // abstract GUI methods
    protected abstract boolean isWirelessAvailable();
    protected abstract boolean connectBt();
    protected abstract ICommonWaitDlg createWaitDlg(String cmsg);
    protected abstract String getFaxNumber();
    protected abstract String selectPrinter();
    protected abstract void showMessage(String msg);
    protected abstract int showSelectionDialog(String message, String[] names);
    protected abstract boolean askUser(String question);

    // No-Gui methods called from the framework
    protected abstract boolean sendData(String id, boolean convert);

    /**
     * If connectBt fails, the user can still go on to selectPrinter.
     */
    private String pickBtPrinter() {
        // make sure bt is available
        if (!connectBt()) {
            DebugLog.logIdMessage(logKey, DebugLog.ERROR_MSG_FLAG, "bt error");
            if (!askUser(resources.LoadRes(IResCollection.IDC_NO_BLUETOOTH))) {
                return null;
            }
        }

        return selectPrinter();
    }

    protected int selectDriver(String list[]) {
        return showSelectionDialog(resources.LoadRes(IResCollection.IDC_CHOOCE_PRINTERDRIVER), list);
    }

    protected TPJCBPrinterdriver getSelectedDriver() {
        TPJCBPrinterdriverList drivers = configuration.GetPrinterDrivers();
        // A negative index means nothing was selected.
        int selectedIndex = selectDriver(drivers.GetNamesList());
        if (selectedIndex >= 0 && drivers != null) {
            TPJCBPrinterdriver selectedDriver = drivers.GetAt(selectedIndex);

            DebugLog.logIdMessage(logKey, DebugLog.INFO_MSG_FLAG, "driver: "
                    + selectedDriver.GetShortcut());
            return selectedDriver;
        }

        return null;
    }

    /**
     * REGISTERED and HC_NOT_IN_USE pass at once. NOT_REGISTERED asks the user and then registers.
     * EXPIRED shows a message and fails, and any other state passes.
     */
    protected boolean checkRegistration() {
        TPJCBRegState registrationState = configuration.IsRegisteredCBClient();

        // check if client is already registered
        if (registrationState == TPJCBRegState.REGISTERED
                || registrationState == TPJCBRegState.HC_NOT_IN_USE) {
            return true;
        }

        if (registrationState == TPJCBRegState.NOT_REGISTERED) {
            // show popup message.
            if (!askRegistration()) {
                return false;
            }

            // Only a NOT_REGISTERED result fails here. Otherwise the check runs again on the
            // configuration's own state, so it repeats while the configuration still reports
            // NOT_REGISTERED and the user keeps agreeing.
            registrationState = registerClient();

            if (registrationState == TPJCBRegState.NOT_REGISTERED) {
                showMessage(resources.LoadRes(5));
                return false;
            }

            // call function again and return
            return checkRegistration();
        }

        if (registrationState == TPJCBRegState.EXPIRED) {
            showMessage(resources.LoadRes(30005));
            return false;
        }

        return true;
    }

    protected boolean askRegistration() {
        return askUser(resources.LoadRes(1000));
    }

    protected boolean syncConfiguration() {
        // A null reply means failure; a non-null one is merged into the configuration.
        TPJConfReqConf request = requestConf();

        if (request != null) {
            configuration.SyncWithConfRequest(request);
            return true;
        }

        DebugLog.logIdMessage(logKey, DebugLog.ERROR_MSG_FLAG, "no req");
        return false;
    }

    protected TPJCBRegState registerClient() {
        return configuration.RegisterCBClient();
    }

    protected TPJConfReqConf requestConf() {
        return new TPJConfRequest(configuration, resources).GetConf(true);
    }

    protected boolean checkFileSupported(TPJCBPrinterdriver driver) {
        // Tri-state result: null means the check could not be made, and FALSE means the type is
        // unsupported; both fail.
        Boolean supp = configuration.IsSupportedFileType(fileName);

        if (supp == null) {
            DebugLog.logIdMessage(logKey, DebugLog.ERROR_MSG_FLAG, "couldncheckfile");
            return false;
        }

        if (supp.equals(Boolean.FALSE)) {
            DebugLog.logIdMessage(logKey, DebugLog.ERROR_MSG_FLAG, fileName + "notsupp");
            return false;
        }

        return true;
    }

    protected boolean sendFile(String faxNumber) {
        if (!sendData(faxNumber, true)) {
            DebugLog.logIdMessage(logKey, DebugLog.ERROR_MSG_FLAG, "SendDataToCB");
            return false;
        }
        
        return true;
    }

    protected boolean sendToPrinter(TPJCBPrinterdriver driver) {
        // The worker is started before any data is sent; a cancellation after it starts returns
        // true without sending.
        if (!startThread(driver.IsPrintToScreenPrinter())) {
            DebugLog.logIdMessage(logKey, DebugLog.ERROR_MSG_FLAG, "ConnectToCSvc");
            return false;
        }

        if (m_fJobCanceled) {
            return true;
        }

        if (!sendData(driver.GetShortcut(), false)) {
            DebugLog.logIdMessage(logKey, DebugLog.ERROR_MSG_FLAG, "SendDataToCB");
            return false;
        }

        return true;
    }

    protected boolean startThread(boolean isPrintToScreen) {
        try {
            SocketConnectionThread worker = createWorker(isPrintToScreen);

            // A null worker from a subclass still counts as started.
            if (worker != null) {
                worker.start();
            }

            return true;
        } catch (Exception e) {
            DebugLog.logIdMessage(logKey, DebugLog.ERROR_MSG_FLAG, e.toString());
        }

        return false;
    }

    /**
     * Runs a single logon on the caller's thread instead of starting a thread; exceptions are
     * logged and give false.
     */
    protected boolean runBlocking() {
        try {
            SocketConnectionThread worker = createWorker(false);
            return worker.trySingleLogon();
        } catch (Exception e) {
            DebugLog.logIdMessage(logKey, DebugLog.ERROR_MSG_FLAG, e.toString());
        }

        return false;
    }

    protected SocketConnectionThread createWorker(boolean isPrintToScreen) {
        // Print-to-screen uses SessionFactory, which is returned as a SocketConnectionThread;
        // every other case gets a plain SocketConnectionThread.
        if (!isPrintToScreen) {
            return new SocketConnectionThread(configuration, resources);
        }

        return new SessionFactory(configuration, resources);
    }

}
