/*
 * Implicit-mode LCDUI List whose three-argument append accepts a description but adds only the
 * text and image in both branches; the two-argument form delegates to it.
 */
package com.velbetec.j2me;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class TPJGUIList extends List
{

    public TPJGUIList(String strSubtitle)
    {
        super(strSubtitle, List.IMPLICIT);
    }

	public int append(String strStringPart, String strDescription, Image oImage)
	{
		if (strDescription != null)
		{
		    return super.append(strStringPart, oImage);
		}
		else
		  return super.append(strStringPart, oImage);
	}
	
	public int append(String strStringPart, Image oImage)
	{
		return append(strStringPart, null, oImage);
	}

	
}
