/*
 * Setters for a printer's name, driver and port, implemented by PrinterInfo.
 */
package com.velbetec.log;

public interface PrinterSetup {
	public void SetPrintername(String name);

	public void SetDrivername(String driver);

	public void SetPortname(String port);
}
