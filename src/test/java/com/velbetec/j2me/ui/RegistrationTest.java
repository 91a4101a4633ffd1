/*
 * Drives the MIDlet through registration from the Configure screen against a locally started print
 * service, and checks three outcomes in one run. First a successful registration, whose PIN
 * appears on the Configure form and survives a restart. Then an expired answer once the device
 * IMEI is one the service lists as expired. Last a refusal once the credentials file holds a wrong
 * password. The update helper walks Configure, Update and the optional permission alert, then
 * polls the current screen. The steps depend on each other and must stay in this order.
 */
package com.velbetec.j2me.ui;

import static com.velbetec.j2me.MidletHost.current;
import static com.velbetec.j2me.MidletHost.fire;
import static com.velbetec.j2me.MidletHost.waitFor;
import static com.velbetec.j2me.MidletHost.waitForScreen;
import static org.junit.Assert.assertEquals;

import com.velbetec.j2me.MidletHost;
import com.velbetec.j2me.TPJCBRegState;
import com.velbetec.j2me.ext.siemens.sg75.TPJCBMainFormEx;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import standin.PrintService;

/** Registration from the Configure screen against the print service stand-in. */
public class RegistrationTest {
  private static final String IMEI = "351234567890123";
  private static final String EXPIRED_IMEI = "350000000000001";

  /**
   * Configure, Update (and Yes to the internet question); returns the message shown, or "" when
   * the main list comes back without one.
   */
  private static String update(boolean permissionAsked, final boolean message) throws Exception {
    fire(current(), "Configure");
    Form form = (Form) waitForScreen(RegistrationInfoForm.class);
    fire(form, "Update");
    Alert asked = null;
    if (permissionAsked) {
      asked = (Alert) waitForScreen(Alert.class);
      assertEquals("The application needs to connect to the internet. Allow it?", asked.getString());
      fire(asked, "Yes");
    }
    // Kept final so the probe can skip the permission alert itself, which may still be current
    // just after Yes is fired; without the d != question check the question text could be returned
    // as the message.
    final Alert question = asked;
    return (String) waitFor(new MidletHost.Probe() {
      public Object get() throws Exception {
        Displayable d = current();
        if (message && d instanceof Alert && d != question) {
          return ((Alert) d).getString();
        }
        // Any other screen gives null, and so does an alert when no message is expected, so only
        // the main form satisfies a message-less update.
        return !message && d instanceof TPJCBMainFormEx ? "" : null;
      }
    });
  }

  /**
   * Assumes the current screen is a Form and that the item labelled PIN is a StringItem; any other
   * item type there throws ClassCastException, and a form without that label gives null.
   */
  private static String pinShown() throws Exception {
    Form form = (Form) current();
    for (int i = 0; i < form.size(); i++) {
      if ("PIN".equals(form.get(i).getLabel())) {
        return ((StringItem) form.get(i)).getText();
      }
    }
    return null;
  }

  @Test
  public void registeredExpiredAndRefused() throws Exception {
    // Only EXPIRED_IMEI is listed as expired, so the first registration, made under IMEI,
    // succeeds.
    System.setProperty("printservice.expired", EXPIRED_IMEI);
    final PrintService service = MidletHost.startPrintService();

    MidletHost.start();
    fire(waitForScreen(CallbackForm.class), "OK");
    waitForScreen(TPJCBMainFormEx.class);
    assertEquals("", update(true, false));
    assertEquals(TPJCBRegState.REGISTERED, MidletHost.start().GetConfig().IsRegisteredCBClient());
    fire(current(), "Configure");
    waitForScreen(RegistrationInfoForm.class);
    // The PIN on the form must be the one the service derived for IMEI.
    assertEquals(service.account(IMEI).pin, pinShown());
    fire(current(), "Back");

    // Exit and restart prove the registered state is kept across runs.
    fire(waitForScreen(TPJCBMainFormEx.class), "Exit");
    MidletHost.restart();
    waitForScreen(TPJCBMainFormEx.class);
    assertEquals(TPJCBRegState.REGISTERED, MidletHost.start().GetConfig().IsRegisteredCBClient());

    // After this switch the next registration request is sent for the expired IMEI.
    System.setProperty("device.imei", EXPIRED_IMEI);
    assertEquals("Your registration has expired.", update(true, true));
    fire(current(), "OK");
    waitForScreen(TPJCBMainFormEx.class);

    // The user is right but the password is wrong, so this update expects a refusal, and no
    // permission question is expected before it.
    service.writeCredentials(MidletHost.credentials(), "registrar", "wrong");
    assertEquals("This phone is not registered.", update(false, true));
    fire(current(), "OK");
    waitForScreen(TPJCBMainFormEx.class);
    service.stop();
  }
}
