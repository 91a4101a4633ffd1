package com.velbetec.j2me.net.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velbetec.j2me.IResourcable;
import com.velbetec.j2me.MidletHost;
import com.velbetec.j2me.TPJCBRegState;
import com.velbetec.j2me.TPJConfRequest;
import com.velbetec.j2me.TPJConfiguration;
import com.velbetec.j2me.TPJMidletBase;
import com.velbetec.j2me.TPJWaitDlgMgr;
import com.velbetec.j2me.ui.ProgressWaitForm;
import com.velbetec.log.PrinterInfo;

import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import standin.PrintService;

/** Logon and the session loop of SocketConnectionThread against the print service stand-in. */
public class LogonTest {
  private PrintService service;

  private void waitForNote(final String note, final int times) throws Exception {
    MidletHost.waitFor(new MidletHost.Probe() {
      public Object get() {
        String r = service.received.toString();
        int n = 0;
        // Counts every occurrence, searching again one past each match, so the count includes
        // notes logged by earlier steps of the test.
        for (int at = r.indexOf(note); at >= 0; at = r.indexOf(note, at + 1)) {
          n++;
        }
        return n >= times ? r : null;
      }
    });
  }

  @Test
  public void logonSessionsReconnectAndIdleEnd() throws Exception {
    service = MidletHost.startPrintService();
    TPJMidletBase midlet = MidletHost.start();
    TPJConfiguration config = midlet.GetConfig();
    IResourcable res = midlet.GetResources().GetRes();
    config.SetInternetPermission(true);
    assertEquals(TPJCBRegState.REGISTERED, config.RegisterCBClient());
    config.SyncWithConfRequest(new TPJConfRequest(config, res).GetConf(false));

    String accepted = "logon " + service.account("351234567890123").logonId + " accepted";
    assertTrue(new SocketConnectionThread(config, res).trySingleLogon());

    ProgressWaitForm dlg = new ProgressWaitForm(midlet.GetResources().GetUIStack(), res, "wait");
    TPJWaitDlgMgr.SetDlg(dlg);
    // A key one off makes the service refuse the logon; it is restored after the check so later
    // logons succeed.
    config.GetConnectionModeCfg().m_iLogonKey++;
    SocketConnectionThread rejected = new SocketConnectionThread(config, res);
    rejected.start();
    // Waits at most 10 s for the refused thread to end before the dialog text is read.
    rejected.join(10000);
    String shown = "";
    for (int i = 0; i < dlg.size(); i++) {
      shown += dlg.get(i) instanceof StringItem ? ((StringItem) dlg.get(i)).getText() : "";
    }
    assertTrue(shown, shown.indexOf("The print service refused the logon.") >= 0);
    config.GetConnectionModeCfg().m_iLogonKey--;

    PrinterInfo printer = new PrinterInfo();
    printer.SetPrintername("Printer");
    printer.setID(1);
    config.setPrinterList(new PrinterInfo[] {printer});
    config.m_strSelectedPrinter = "Printer";
    SocketConnectionThread worker = new SocketConnectionThread(config, res);
    worker.start();
    waitForNote("bandwidth 9600", 1);
    String r = service.received.toString();
    int list = r.indexOf("printer list 14: 1 printers, default id 1");
    int size = r.indexOf("package size 0");
    // list > 0 also requires the printer list not to be the very first text in the log.
    assertTrue(r, list > 0 && list < size && size < r.indexOf("bandwidth 9600"));
    // Five accepted notes, counting the one from trySingleLogon, show the worker logging on again
    // for new sessions.
    waitForNote(accepted, 5);
    worker.abort();
    waitForNote("session ended while waiting for a job", 1);

    // Set before the configuration is fetched again; three ended-while-waiting notes in all means
    // two more from the idle worker.
    System.setProperty("printservice.testiv", "1");
    config.SyncWithConfRequest(new TPJConfRequest(config, res).GetConf(false));
    SocketConnectionThread idle = new SocketConnectionThread(config, res);
    idle.start();
    waitForNote("session ended while waiting for a job", 3);
    idle.abort();
    service.stop();
  }
}
