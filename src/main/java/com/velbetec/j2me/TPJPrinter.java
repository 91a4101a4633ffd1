package com.velbetec.j2me;

import com.velbetec.log.PrinterInfo;

/**
 * Adds nothing to PrinterInfo except a private tag field.
 */
public class TPJPrinter extends PrinterInfo
{
	private String tag = "TPJPrinter";
	
}
