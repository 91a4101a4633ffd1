package com.velbetec.j2me;

import com.velbetec.log.StringUtil;

import java.util.Vector;

/**
 * Implementation of the printer list. This class groups a
 * list of printer drivers together.
 *
 */
public class TPJCBPrinterdriverList
{
    /**
     * Insertion order is kept, so an index into GetNamesList matches GetAt(int).
     */
    private Vector  drivers = new Vector();

    /**
     * Add printer driver to list
     */
    public void Add(String shortcut, String displayName)
    {
        Add(new TPJCBPrinterdriver(shortcut, displayName));
    }

    /**
     * Add a printer driver to the list
     */
    public void Add(TPJCBPrinterdriver printer)
    {
        // Duplicates are allowed. GetAt(String) returns the first match.
        drivers.addElement(printer);
    }

    /**
     * Get number of elements in this list
     */
    public int GetSize()
    {
        return drivers.size();
    }

    /**
     * Get the display names of all drivers
     */
    public String[] GetNamesList()
    {
        String[] names = new String[drivers.size()];
        for (int i = 0; i < drivers.size(); i++) {
            names[i] = ((TPJCBPrinterdriver) drivers.elementAt(i)).toString();
        }

        return names;
    }

    /**
     * Get a printer driver
     */
    public TPJCBPrinterdriver GetAt(int idx)
    {
        // Throws ArrayIndexOutOfBoundsException for an index outside 0 to GetSize()-1.
        return (TPJCBPrinterdriver) drivers.elementAt(idx);
    }

    /**
     * Get a printer driver by shortcut
     */
    public TPJCBPrinterdriver GetAt(String shortcut)
    {
        for (int i = 0; i < drivers.size(); i++) {
            TPJCBPrinterdriver driver = GetAt(i);

            // Shortcuts compare ignoring case. Returns null when no driver matches.
            if (StringUtil.equalsIgnoreCase(shortcut, driver.GetShortcut())) {
                return driver;
            }
        }

        return null;
    }
}
