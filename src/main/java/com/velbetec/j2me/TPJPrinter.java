package com.velbetec.j2me;

import com.velbetec.log.PrinterInfo;

/**
 * Adds nothing to PrinterInfo except a private name field.
 */
public class TPJPrinter extends PrinterInfo
{
	private String printerName2 = "TPJPrinter";
	
}
