package com.velbetec.j2me.ui;

import com.velbetec.j2me.IResourcable;
import com.velbetec.log.DebugLog;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

/**
 * Information dialog
 */

public class InfoForm extends AboutForm  {					

    /** 
     * Constructor
     * 
     * 
     * @param stack     the stack
     * @param resources the resource object
     * @param version   the version string
     * @param icon      the icon
     */
	public InfoForm(ScreenStack stack,IResourcable resources,String version,Image icon) {
		super(stack,resources,version,icon);
	}
	
	/**
	 * @see com.velbetec.j2me.ui.DialogForm#buildBody()
	 */
	protected void buildBody() {
		super.buildBody();
				
		// Recent log messages are shown below the about text only when there are any.
		String msg=DebugLog.getRecentMessages();
		if (msg!=null && msg.length()>0) {
			// Nine blank items put space between the about text and the log output.
			append(new StringItem(" "," "));
			append(new StringItem(" "," "));
			append(new StringItem(" "," "));
			append(new StringItem(" "," "));
			append(new StringItem(" "," "));
			append(new StringItem(" "," "));
			append(new StringItem(" "," "));
			append(new StringItem(" "," "));
			append(new StringItem(" "," "));

			StringItem item=new StringItem("",msg);
			append(item);
		}
	}
	
}
