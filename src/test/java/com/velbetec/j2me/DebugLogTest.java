package com.velbetec.j2me;

import static org.junit.Assert.assertTrue;

import com.velbetec.j2me.ext.siemens.sg75.TPJCBMainFormEx;
import com.velbetec.j2me.net.socket.SocketConnectionThread;
import com.velbetec.j2me.ui.CallbackForm;
import com.velbetec.j2me.ui.InfoForm;
import com.velbetec.log.DebugLog;

import java.io.File;
import java.io.FileInputStream;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** The DBG level of the print service's settings switches the app's debug log. */
public class DebugLogTest {
  @Test
  public void levelsKeepRecentLinesOrWriteTheLogFile() throws Exception {
    MidletHost.startPrintService();
    TPJMidletBase midlet = MidletHost.start();
    MidletHost.fire(MidletHost.waitForScreen(CallbackForm.class), "OK");
    MidletHost.waitForScreen(TPJCBMainFormEx.class);
    TPJConfiguration config = midlet.GetConfig();
    IResourcable res = midlet.GetResources().GetRes();
    config.SetInternetPermission(true);
    config.RegisterCBClient();

    System.setProperty("printservice.dbg", "1");
    config.SyncWithConfRequest(new TPJConfRequest(config, res).GetConf(false));
    // The logon key is raised by one before the logon, and the Info screen must then show
    // "Connection rejected" after the version line.
    config.GetConnectionModeCfg().m_iLogonKey++;
    new SocketConnectionThread(config, res).trySingleLogon();
    MidletHost.fire(MidletHost.current(), "Info");
    Form info = (Form) MidletHost.waitForScreen(InfoForm.class);
    String shown = "";
    for (int i = 0; i < info.size(); i++) {
      shown += info.get(i) instanceof StringItem ? ((StringItem) info.get(i)).getText() : "";
    }
    assertTrue(shown, shown.indexOf("Version 1.0.0.1") < shown.indexOf("Connection rejected"));
    MidletHost.fire(info, "Back");

    File log = new File(MidletHost.STORAGE, "fs/pictures/TPCBLog.txt");
    // Deleting the file first means the check below sees only this logon's lines.
    log.delete();
    System.setProperty("printservice.dbg", "6");
    config.SyncWithConfRequest(new TPJConfRequest(config, res).GetConf(false));
    new SocketConnectionThread(config, res).trySingleLogon();
    FileInputStream in = new FileInputStream(log);
    byte[] text = new byte[(int) log.length()];
    in.read(text);
    in.close();
    // "> 0": the line must be in the file but not at its very start.
    assertTrue(new String(text).indexOf("trying to connect") > 0);

    // A level with the file logger and the recent-messages bit keeps recent lines too.
    System.setProperty("printservice.dbg", String.valueOf(0x400ff));
    config.SyncWithConfRequest(new TPJConfRequest(config, res).GetConf(false));
    new SocketConnectionThread(config, res).trySingleLogon();
    String recent = DebugLog.getRecentMessages();
    assertTrue(recent, recent.indexOf("trying to connect") >= 0);
  }
}
