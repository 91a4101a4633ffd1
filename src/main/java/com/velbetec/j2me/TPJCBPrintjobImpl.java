package com.velbetec.j2me;

import com.velbetec.j2me.ui.ChoiceAlert;
import com.velbetec.j2me.ui.ProgressWaitForm;
import com.velbetec.j2me.ui.SelectionList;
import com.velbetec.j2me.net.socket.SocketConnectionThread;

import java.io.IOException;
import java.io.InputStream;

public class TPJCBPrintjobImpl extends TPJCBPrintjob
{
    private long             serialVersion = 7506553537062038973l;
    SocketConnectionThread   worker;
    protected TPJAppHelper   helper;
    protected IPrintable     printable;

    public TPJCBPrintjobImpl(TPJConfiguration configuration, TPJAppHelper helper,
                            String name, IPrintable printable)
    {
        super(configuration, name, helper.GetRes());
        this.helper = helper;
        this.printable = printable;
    }

    /**
     * Always true, so checkPrerequisites never asks about wireless.
     */
    protected boolean isWirelessAvailable() {
        return true;
    }

    // NOP
    protected boolean connectBt() {
        return true;
    }

    /**
     * Shows a notice and returns null, so no fax number is collected here.
     */
    protected String getFaxNumber() {
        // N/A
        showMessage(resources.LoadRes(IResCollection.IDC_ERR_FEATURE_NOT_SUPPORTED));
        return null;
    }

    /**
     * The choice is read from the configuration only after SetPrinters returns true.
     */
    protected String selectPrinter()
    {
        // present dialog to select printer
        if (!helper.GetMidlet().SetPrinters()) {
            return null;
        }

        return configuration.m_strSelectedPrinter;
    }

    protected ICommonWaitDlg createWaitDlg(String cmsg)
    {
        return new ProgressWaitForm(helper.GetUIStack(), helper.GetRes(), cmsg);
    }

    /**
     * Print-to-screen yields null after a message, and startThread still returns true for it.
     */
    protected SocketConnectionThread createWorker(boolean isPrintToScreen) {
        if (isPrintToScreen) {
            showMessage(resources.LoadRes(IResCollection.IDC_ERR_FEATURE_NOT_SUPPORTED));
            return null;
        }

        return super.createWorker(isPrintToScreen);
    }

    /**
     * The stream is closed here whatever the upload result.
     */
    protected boolean sendData(String shortcut, boolean showCBDlg)
    {
        FileUploader uploader = new FileUploader(configuration, resources);
        InputStream data = printable.GetAsStream();
        boolean res = uploader.uploadTracked(shortcut, fileName, printable.GetSize(),
                                             data, TPJWaitDlgMgr.GetDlg());
        try {
            data.close();
        } catch (IOException ioe) {
        }

        return res;
    }

    protected boolean checkRegistration() {
        // Display a short progress dialog while the registration is checked
        ProgressWaitForm wait = new ProgressWaitForm(helper.GetUIStack(), helper.GetRes(),
                                                     resources.LoadRes(13));

        // The short sleep lets the dialog show before the check runs.
        wait.open();
        try {
            Thread.sleep(250);
        } catch (InterruptedException e) { }

        boolean res = super.checkRegistration();
        // The dialog closes only after the check, including any registration prompts it raised.
        wait.CloseDlg();
        return res;
    }


    /**
     * Show a message to the user.
     *
     * @param text The message to show to the user.
     */
    protected void showMessage(String text) {
        new ChoiceAlert(helper.GetUIStack(), helper.GetRes(), text).show();
    }

    /**
     * Show a menu to select from a list of items and return selected item index.
     *
     * @param title The text to show above the list of items.
     *
     * @param list The list of items to choose from.
     *
     * @return The index (zero-based) of the selected item or <code>-1</code> if no
     * selection happened.
     */
    protected int showSelectionDialog(String title, String[] list) {

        // A null list counts as no selection.
        if (list == null) {
            return -1;
        }

        return new SelectionList(helper.GetUIStack(), title, list, null, -1).waitForSelection();
    }

    /**
     * Ask the user a yes/no question.
     *
     * @param question What question should be asked.
     *
     * @return If the user replies with a yes.
     */
    protected boolean askUser(String question) {
        return helper.GetMidlet().AskUser(question);
    }


}
