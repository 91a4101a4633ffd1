/*
 * Feeds settings and registration texts through ConfigFile and the app's own readers.
 * TPJConfReqConf takes the print service's INI values, and texts with a malformed value must
 * throw. TPJAutoReg maps registration answers to its result codes and reads content a byte at a
 * time. TPJConfigImpl must bring back saved settings when it loads.
 */
package com.velbetec.j2me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.velbetec.j2me.util.ConfigFile;
import com.velbetec.j2me.util.LineReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

/** Settings and registration texts through their real readers. */
public class ConfigTextTest {
  private static final String SETTINGS = "[System]\nCONNECT=127.0.0.1:4711\nTESTIV=30\nDBG=5\n"
      + "BW=20\nFILEEXT=doc;pdf\nTOPRINT=60\nTOOPENPRINTER=40\n[User]\nTPUID=12:345\n"
      + "[Printers]\nZEBRA=Zebra Bluetooth\n*SRV=Server printer\n$skip=never shown\nPTS=Screen\n";

  @Test
  public void printServiceSettingsAreLoadedInFileOrder() throws IOException {
    TPJConfReqConf conf = new TPJConfReqConf("http://127.0.0.1/");
    conf.LoadFromINI(new ConfigFile(SETTINGS, true));
    // TPUID "12:345" splits at the colon into the id 12 and the key 345; CONNECT splits the same
    // way into host and port.
    assertEquals(12, conf.GetTPUID());
    assertEquals(345, conf.GetAuthKey());
    assertEquals("127.0.0.1", conf.GetCSvcAddr());
    assertEquals(4711, conf.GetCSvcPort());
    assertEquals(30, conf.GetCSvcKeepAlive());
    assertEquals(5, conf.GetDebugLevel());
    assertEquals(40, conf.GetTimeoutOpenPrinter());
    assertEquals("doc;pdf", conf.GetFileExt());
    TPJCBPrinterdriverList drivers = conf.GetPrinterDrivers();
    // Of the four [Printers] keys, "$skip" is not listed, and the rest keep file order because the
    // ConfigFile is built ordered.
    assertEquals(3, drivers.GetSize());
    assertEquals("ZEBRA", drivers.GetAt(0).GetShortcut());
    assertEquals("*SRV", drivers.GetAt(1).GetShortcut());
    assertEquals("PTS", drivers.GetAt(2).GetShortcut());
    assertEquals("Server printer", drivers.GetAt(1).GetDisplayName());
  }

  @Test
  public void malformedTpuidOrConnectIsRefused() throws IOException {
    // Each text lacks the colon in one value: TPUID in the first, CONNECT in the second.
    String[] bad = {SETTINGS.replace("TPUID=12:345", "TPUID=12345"),
        SETTINGS.replace("CONNECT=127.0.0.1:4711", "CONNECT=127.0.0.1")};
    for (int i = 0; i < bad.length; i++) {
      try {
        new TPJConfReqConf("x").LoadFromINI(new ConfigFile(bad[i], true));
        fail("accepted: " + bad[i]);
      } catch (IOException expected) {
      }
    }
  }

  @Test
  public void registrationAnswersAreRead() throws Exception {
    TPJMidletBase midlet = MidletHost.start();
    TPJAutoReg reg = new TPJAutoReg(midlet.GetResources().GetRes(), midlet.GetConfig(), null);
    String account = "[Account]\nuser=u1\npw=p1\nPIN=4321\n";

    // The top-level Version names a key of the [Version] section, whose value "OK" gives RET_OK;
    // CBServer is top-level too.
    assertEquals(TPJAutoReg.RET_OK, reg.ReadConf(
        "\nVersion=1.0\nCBServer=http://127.0.0.1:8080/\n" + account + "[Version]\n1.0=OK\n"));
    assertEquals("http://127.0.0.1:8080/", reg.GetServer());
    assertEquals("u1", reg.GetUser());
    assertEquals("p1", reg.GetPassword());
    assertEquals("4321", reg.GetPin());

    assertEquals(TPJAutoReg.RET_EXPIRED, reg.ReadConf(
        "Version=1.0\n" + account + "[Version]\n1.0=expired\n"));
    // Version 2.0 has no key in the [Version] section.
    assertEquals(TPJAutoReg.RET_VERSION_ERR, reg.ReadConf(
        "Version=2.0\nCBServer=http://x/\n" + account + "[Version]\n1.0=OK\n"));
    // ConfigFile matches section names ignoring case, so [version] is found; this text has no
    // CBServer, and GetServer then gives null instead of the server from the first text.
    assertEquals(TPJAutoReg.RET_ERR, reg.ReadConf("Version=1.0\n" + account + "[version]\n1.0=OK\n"));
    assertNull(reg.GetServer());

    // available() never reports more than one byte, so GetPureContent must keep reading until the
    // stream ends.
    InputStream oneByteAtATime = new ByteArrayInputStream("Grüße".getBytes()) {
      public synchronized int available() {
        return Math.min(1, super.available());
      }
    };
    assertEquals("Grüße", reg.GetPureContent(oneByteAtATime));
    // The line ends at CR LF, which is not returned.
    assertEquals("ÿser", new LineReader(new ByteArrayInputStream("ÿser\r\npw\r\n".getBytes())).readLine());
    midlet.GetConfig().SetInternetPermission(true);
    // With internet permission granted, an unknown URL scheme still gives RET_ERR.
    assertEquals(TPJAutoReg.RET_ERR, reg.RegAtCBServer("nosuch://127.0.0.1/register"));
  }

  @Test
  public void savedSettingsComeBackAfterLoad() throws Exception {
    TPJConfigImpl config = (TPJConfigImpl) MidletHost.start().GetConfig();
    config.SetLastTimesPlaceForRoot("c/", "c/docs/");
    // The user and password hold a space and an '=', which must survive saving; ConfigFile splits
    // only at the first '='.
    config.SetCBConf("http://127.0.0.1:8080/", "user x", "pw x=y", "1234", true);
    config.SetCBConf(null, null, null, null, false);
    config.SetLastTimesPlaceForRoot("c/", "elsewhere");
    // Load must bring back the values of the first calls, not those set after them.
    config.Load();
    assertEquals("c/docs/", config.GetLastTimesPlaceForRoot("c/"));
    assertEquals("user x", config.GetCBUser());
    assertEquals("pw x=y", config.GetCBPassword());
    assertEquals("1234", config.GetCBPin());
  }
}
