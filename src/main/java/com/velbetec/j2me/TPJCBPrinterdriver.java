package com.velbetec.j2me;

import com.velbetec.log.StringUtil;

/**
 * Abstraction for a printer driver.
 */
public class TPJCBPrinterdriver
{
    private String   shortcut;
    private String   displayName;
    /**
     * A local driver never counts as fax, server or print-to-screen, whatever its shortcut.
     */
    private boolean  local = false;

    /**
     * Constructor
     *
     * @param shortcut
     *            the shortcut
     * @param displayName
     *            the display name of the printer
     */
    public TPJCBPrinterdriver(String shortcut, String displayName)
    {
        this.shortcut = shortcut;
        this.displayName = displayName;
    }

    // marks the driver as a direct (local) printer
    public void SetAsLocal() {
        local = true;
    }

    public boolean  IsDirectPrinter() {
        return local;
    }
    /**
     * getShortcut
     *
     * @return String
     */
    public String GetShortcut()
    {
        return shortcut;
    }

    /**
     * getDisplayName
     *
     * @return String
     */
    public String GetDisplayName()
    {
        return displayName;
    }

    /**
     * toString
     *
     * @return String
     */
    public String toString()
    {
        // The display name is also the entry text that GetNamesList returns.
        return GetDisplayName();
    }

    /**
     * Fax, server and print-to-screen are decided from the shortcut alone and are always false for
     * local drivers.
     */
    public boolean IsFaxPrinter() {
//        Fax printers are indicated by shortcut "FAX".
        return !local && StringUtil.equalsIgnoreCase(shortcut, "FAX");
    }

    /**
     * A shortcut such as "*abc" marks a server printer.
     */
    public boolean  IsServerNetworkPrinter() {
//        Server printers have a shortcut starting with '*'
        return !local && shortcut.charAt(0) == '*';
    }

    public boolean IsPrintToScreenPrinter() {
//        Print-to-screen is indicated by shortcut "PTS".
        return !local && StringUtil.equalsIgnoreCase(shortcut, "PTS");
    }
}
