/*
 * Holds one list entry's text, icon, description and optional printable; toString returns the
 * text, and a print request is passed on to the printable when one is set.
 */
package com.velbetec.j2me;

import javax.microedition.lcdui.Image;

public class TPJUIListEntry
{
	protected String text;
	protected Image icon;
	protected String description;
	protected IPrintable  printable;
	
	public TPJUIListEntry(String text, Image icon, String description, IPrintable printable)
	{
		this.icon = icon;
		this.description = description;
		this.text = text;
		this.printable = printable;
	}
	
	/**
	 * @return Flag, ob der Eintrag 
	 * selbst druckbar ist
	 */
	public boolean IsPrintable()
	{
		return (printable != null);
	}
	
	public String toString()
	{
		return text;
	}
	
	public String GetDescription()
	{
		return description;
	}
	
	public Image GetIcon()
	{
		return icon;
	}
	
	public void StartPrintPressed()
	{
		// With no printable the request is ignored, which matches IsPrintable returning false.
		if (printable == null)
			return;
		
		printable.Print();		
	}
}
