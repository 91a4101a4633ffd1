/*
 * Feeds a collector's entries into a PrintableListScreen on its own thread, adding each entry and
 * reporting a step after it, and tells the screen when it is done.
 */
package com.velbetec.j2me.ui;

import com.velbetec.j2me.IPrintablesCollector;
import com.velbetec.j2me.TPJUIListEntry;

import java.util.Enumeration;

/**
 * Wrapper-Klasse, welche die Collector-Elemente in das UI einfuegt
 *
 */
class UIEntryLoader extends Thread
{
	private PrintableListScreen display;
	private IPrintablesCollector collector;
    
    /** 
     * Flag, um das Nachladen/Laden abzubrechen.
     */
	public boolean cancelled = false;
	
	UIEntryLoader(PrintableListScreen display, IPrintablesCollector printablesCollector)
	{
		this.display = display;
	    this.collector = printablesCollector;
	}

	/**
	 * Fuellt die Elemente des Collectors in das UI
	 */
	public void run()
	{
	    for (Enumeration elements = collector.GetElementsIterator();
		     elements.hasMoreElements() && !cancelled; )
        {
            TPJUIListEntry entry = (TPJUIListEntry)elements.nextElement();

            if (!cancelled)
            {
                try
                {
                	display.AddUIElem(entry);
                    display.NotifyStep();
                }
                catch(Exception e)
                {
                    // Any failure while adding stops the loop through the cancelled flag instead
                    // of ending the thread, so the final Notify still runs.
                    cancelled = true;
                }
            }
        }

		try
		{
			// Notify runs whether the loop finished or was cancelled; its exceptions are ignored.
			display.Notify(true);
		}
        catch (Exception e)
        {
        }
	}
}
