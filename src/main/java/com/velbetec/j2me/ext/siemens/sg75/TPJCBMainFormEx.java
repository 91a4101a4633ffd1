package com.velbetec.j2me.ext.siemens.sg75;

import com.velbetec.j2me.TPJAppHelper;
import com.velbetec.j2me.ui.PrintableListScreen;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Main form showing the "Page_Extern" icon for mmc roots
 * and the "Page_Intern" icon for all others
 */

public class TPJCBMainFormEx extends PrintableListScreen
{
    public static final String INTERN_ICON = "/icons/Page_Intern.png";
    public static final String EXTERN_ICON = "/icons/Page_Extern.png";

    public TPJCBMainFormEx(TPJAppHelper resources)
    {
    	super(resources);
    }

    /**
     * Loads the icon for a root, falls back to the default icon if loading fails
     * @param res root name
     * @return icon image
     */
    protected Image loadIcon(String res)
    {
    	try
        {
	    	// Roots whose names start with "mmc" get the extern icon, and every other root gets
	    	// the intern icon.
	    	if(res.startsWith("mmc"))
	    		return Image.createImage(EXTERN_ICON);
	    	else
	    		return Image.createImage(INTERN_ICON);
        }
        catch (IOException e)
        {
            // Only a failed image load falls back to the base class icon.
            return super.loadIcon(res);
        }
    }
}
