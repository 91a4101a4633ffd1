package com.velbetec.j2me;

import com.velbetec.log.PrinterInfo;

/**
 * represents a selected printer.
 */

public class CPrinter extends PrinterInfo {
	/**
	 * CPrinter adds nothing to PrinterInfo apart from this tag.
	 */
	private String tag = "CPrinter";
}
