/*
 * Walks the app's screens through the emulator in name order, since each test starts on the screen
 * the one before left. Starting shows a welcome form, after which the main list shows the file
 * system roots. The tests then browse folders with Open, Back and Root, open the info screen and
 * the four-page help, and pause and resume the midlet. They also exit with a folder open so that a
 * restart reopens it, and try PagedList paging and FormHistory wrapping. text and shownRow read
 * what a screen currently shows.
 */
package com.velbetec.j2me.ui;

import static com.velbetec.j2me.MidletHost.current;
import static com.velbetec.j2me.MidletHost.fire;
import static com.velbetec.j2me.MidletHost.select;
import static com.velbetec.j2me.MidletHost.waitForRows;
import static com.velbetec.j2me.MidletHost.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velbetec.j2me.MidletHost;
import com.velbetec.j2me.TPJConfigImpl;
import com.velbetec.j2me.TPJConfiguration;
import com.velbetec.j2me.TPJMidletBase;
import com.velbetec.j2me.ext.siemens.sg75.TPJCBMainFormEx;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The app's own screens, worked through their commands in the order a user takes them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppScreensTest {
  /**
   * Rows of the root list in the order shown; waitForRows uses them to recognise it.
   */
  private static final String[] ROOTS = {"c/", "e/", "C:/", "fs/pictures/", "fs/misc/"};

  /**
   * Appends the text of each StringItem followed by '|', skipping other items, so substring checks
   * can span the whole form.
   */
  private static String text(Form form) {
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < form.size(); i++) {
      if (form.get(i) instanceof StringItem) {
        b.append(((StringItem) form.get(i)).getText()).append('|');
      }
    }
    return b.toString();
  }

  /** The text of a row on the list's current page, as the phone shows it. */
  private static String shownRow(List list, int row) throws Exception {
    // The field is private, so it is read by reflection after setAccessible; getDeclaredField
    // throws NoSuchFieldException if the List class has no such field.
    Field rows = List.class.getDeclaredField("choiceGroup");
    rows.setAccessible(true);
    return ((ChoiceGroup) rows.get(list)).getString(row);
  }

  @Test
  public void a1_startShowsWelcomeThenRoots() throws Exception {
    MidletHost.start();
    Form welcome = (Form) waitForScreen(CallbackForm.class);
    assertTrue(text(welcome).indexOf("Welcome") >= 0);
    fire(welcome, "OK");
    List roots = waitForRows(TPJCBMainFormEx.class, ROOTS);
    assertNotNull(roots.getImage(0));
    assertNotNull(MidletHost.command(roots, "Root"));
  }

  @Test
  public void a2_browseFoldersBackAndRoot() throws Exception {
    List list = (List) current();
    select(list, "c/", "Open");
    list = waitForRows(TPJCBMainFormEx.class, new String[] {"Documents/", "notes.txt", "photo.bmp"});
    assertEquals("c/", list.getTitle());
    assertNotNull(list.getImage(0));
    select(list, "notes.txt", "Open");
    Alert confirm = (Alert) waitForScreen(Alert.class);
    // The question ends with the file name and its size; notes.txt holds 19 bytes. "No" leaves the
    // c/ folder shown.
    assertTrue(confirm.getString(), confirm.getString().endsWith("notes.txt\n(19 byte)"));
    fire(confirm, "No");
    list = waitForRows(TPJCBMainFormEx.class, new String[] {"Documents/", "notes.txt", "photo.bmp"});
    select(list, "Documents/", "Open");
    list = waitForRows(TPJCBMainFormEx.class, new String[] {"Letters/", "report.txt"});
    assertEquals("c/Documents/", list.getTitle());
    // Back goes up one level to c/, while Root below jumps from c/Documents/ straight to the
    // roots.
    fire(list, "Back");
    list = waitForRows(TPJCBMainFormEx.class, new String[] {"Documents/", "notes.txt", "photo.bmp"});
    select(list, "Documents/", "Open");
    list = waitForRows(TPJCBMainFormEx.class, new String[] {"Letters/", "report.txt"});
    fire(list, "Root");
    waitForRows(TPJCBMainFormEx.class, ROOTS);
  }

  @Test
  public void a3_infoShowsVersion() throws Exception {
    fire(current(), "Info");
    Form info = (Form) waitForScreen(InfoForm.class);
    assertTrue(text(info), text(info).indexOf("Version 1.0.0.1") >= 0);
    fire(info, "Back");
    waitForRows(TPJCBMainFormEx.class, ROOTS);
  }

  @Test
  public void a4_helpHasFourPagesAndWraps() throws Exception {
    fire(current(), "Help");
    Form help = (Form) waitForScreen(InstructionPagesForm.class);
    // Five titles for four pages: Next on "Exit" wraps round, which the fifth entry checks.
    String[] titles = {"About this application", "Printing", "Registration", "Exit",
        "About this application"};
    for (int i = 0; i < titles.length; i++) {
      assertEquals(titles[i], help.get(0).getLabel());
      fire(help, "Next");
    }
    fire(help, "Back");
    waitForRows(TPJCBMainFormEx.class, ROOTS);
  }

  @Test
  public void a5_pauseDropsSettingsAndResumeBuildsThemAgain() throws Exception {
    TPJMidletBase midlet = MidletHost.start();
    TPJConfiguration before = midlet.GetConfig();
    ((TPJConfigImpl) before).SetLastTimesPlaceForRoot("e/", "e/Music/");
    List listBefore = (List) current();
    // After pauseApp GetConfig returns null; startApp must build a new configuration that still
    // holds e/Music/ and a new root list.
    MIDletBridge.getMIDletAccess(midlet).pauseApp();
    assertNull(midlet.GetConfig());
    MIDletBridge.getMIDletAccess(midlet).startApp();
    assertNotSame(before, midlet.GetConfig());
    assertEquals("e/Music/", ((TPJConfigImpl) midlet.GetConfig()).GetLastTimesPlaceForRoot("e/"));
    assertNotSame(listBefore, waitForRows(TPJCBMainFormEx.class, ROOTS));
  }

  @Test
  public void a6_exitSavesOpenFoldersAndRestartReopensThem() throws Exception {
    // Starts on the root list a5 left showing.
    List list = (List) current();
    select(list, "c/", "Open");
    list = waitForRows(TPJCBMainFormEx.class, new String[] {"Documents/", "notes.txt", "photo.bmp"});
    select(list, "Documents/", "Open");
    list = waitForRows(TPJCBMainFormEx.class, new String[] {"Letters/", "report.txt"});
    // Exits with c/Documents/ open; after the restart, opening c/ lands directly in that folder.
    fire(list, "Exit");

    MidletHost.restart();
    fire(waitForScreen(CallbackForm.class), "OK");
    list = waitForRows(TPJCBMainFormEx.class, ROOTS);
    select(list, "c/", "Open");
    list = waitForRows(TPJCBMainFormEx.class, new String[] {"Letters/", "report.txt"});
    assertEquals("c/Documents/", list.getTitle());
  }

  @Test
  public void a7_pagedListPagesAndFormHistoryWraps() throws Exception {
    // Page size 2 over five items: row 0 is item 0, after one More item 2, after two more Mores
    // still item 4; after Prev, row 1 is item 3.
    PagedList paged = new PagedList("paged", List.IMPLICIT);
    paged.setPageSize(2);
    for (int i = 0; i < 5; i++) {
      paged.append("item" + i, null);
    }
    paged.setSelectedIndex(0, true);
    fire(paged, "More");
    paged.setSelectedIndex(0, true);
    assertEquals(2, paged.getSelectedIndex());
    fire(paged, "More");
    fire(paged, "More");
    paged.setSelectedIndex(0, true);
    assertEquals(4, paged.getSelectedIndex());
    fire(paged, "Prev");
    paged.setSelectedIndex(1, true);
    assertEquals(3, paged.getSelectedIndex());
    // An item inserted or deleted before the page shifts the rows shown with the items.
    paged.insert(0, "new", null);
    // After the insert the page shows the items shifted by one, so the row shown and the selected
    // item must still match.
    paged.setSelectedIndex(0, true);
    assertEquals(shownRow(paged, 0), paged.getString(paged.getSelectedIndex()));
    paged.delete(0);
    paged.setSelectedIndex(0, true);
    assertEquals(shownRow(paged, 0), paged.getString(paged.getSelectedIndex()));

    // Built from five strings with no page size set; one More puts the fifth item, "e", on row 0.
    PagedList fromArrays =
        new PagedList("arrays", List.IMPLICIT, new String[] {"a", "b", "c", "d", "e"}, null);
    assertEquals(5, fromArrays.size());
    fire(fromArrays, "More");
    fromArrays.setSelectedIndex(0, true);
    assertEquals("e", fromArrays.getString(fromArrays.getSelectedIndex()));

    // With first and second added, next() yields second and then wraps to first, previous() goes
    // back to second, and showCurrent displays it.
    FormHistory history = new FormHistory(MidletHost.start().GetResources().GetUIStack());
    Form first = new Form("first");
    Form second = new Form("second");
    history.addForm(first);
    history.addForm(second);
    assertEquals(second, history.next());
    assertEquals(first, history.next());
    assertEquals(second, history.previous());
    history.showCurrent();
    assertEquals(second, waitForScreen(Form.class));
  }
}
