/*
 * Emulator variant of the SG75 midlet: it turns debugging on when constructed, reports a fixed
 * IMEI and pictures folder, and installs one simulated Bluetooth printer.
 */
package com.velbetec.j2me.ext.siemens.sg75;

import com.velbetec.log.PrinterInfo;

import java.io.IOException;

/**
 * For testing under emulator.
 */
public class SimulatedMidlet extends TPJMidlet{
	public SimulatedMidlet() {
		super();
		this.EnableDebugging(0xFF);
	}

	public String GetIMEI() {
		return "123456789012347";
	}

	protected String getPicturesPath() throws IOException {
		return "file://localhost/C:/Nokia/Images";
	}
	
	
    public boolean SetPrinters(){
    	PrinterInfo[] printInf = new PrinterInfo[1];
    	PrinterInfo newPr = new PrinterInfo();
		newPr.SetPrintername("Simulated BT");
		newPr.SetPortname("btspp://123456789:0");
		newPr.setID(1);
		printInf[0] = newPr;
		//first time initialisations of printer
		config.setPrinterList(printInf);
		// The selected printer uses the same port string as the list's only entry.
		config.m_strSelectedPrinter = "btspp://123456789:0";
		return true;
    }
    
}
