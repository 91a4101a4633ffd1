package com.velbetec.j2me.ui;

import com.velbetec.j2me.IResCollection;
import com.velbetec.j2me.IResourcable;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

/**
 * Version information dialog
 */
public class AboutForm extends DialogForm {
	
	/** the version string */
	protected String version;
		
	/** 
	 * Constructor
	 * 
	 * @param stack     the stack
	 * @param resources the resource object
	 * @param version   the version string
	 * @param icon      the icon
	 */
	public AboutForm(ScreenStack stack,IResourcable resources,String version,Image icon) {
		// The dialog text is the same resource as the form title; only a back command is offered.
		super(stack,resources,icon,resources.LoadRes(IResCollection.IDC_CB),FLAG_BACK);
		this.version=version;												   			
	}
	
    /** 
     * @see com.velbetec.j2me.ui.DialogForm#buildBody()
     */
	protected void buildBody() {
		super.buildBody();
		// The base body (icon and text) comes first; InfoForm appends its part after this.
		append("J2ME™\n");
		append(versionText());
   		append("© 2005 Example Software Ltd.\n");
   		append(new StringItem("","www.vendor.example",Item.HYPERLINK));
	}
	
	/**
	 * @return    the version string
	 */
	protected String versionText() {
		// For a version string v this returns "Version v" followed by a newline.
		StringBuffer b=new StringBuffer();
		b.append("Version ");		
		b.append(version);
		b.append("\n");
		return b.toString();
	}
}
