package com.velbetec.j2me;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Enthält alle zur Verfügung stehenden Druck-Elemente der Anwendung
 *
 */
public class TPJPrintablesCollectorList
{  
    private Vector collectors = new Vector();

    /**
     * iterator ueber alle elemente
     * @return elementiteration
     */
    public Enumeration Iter()
    {
        // Enumerates collectors in the order Add was called. Duplicates and null are kept as
        // given.
        return collectors.elements();
    }
    
    /**
     * 
     * @param pk collector
     */
    public void Add(IPrintablesCollector pk)
    {    
        collectors.addElement(pk);
    }
}
