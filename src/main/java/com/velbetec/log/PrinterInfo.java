/*
 * Holds one printer's name, port, driver, class, checked flag and numeric id, filled through the
 * PrinterSetup setters and read by PrinterConfig for name and id lookups and for collecting
 * printer classes. Most setters, and getID, log an entry through DebugLog under the tag
 * "CPrinter", which writes nothing until a debug level is set. String fields start as empty
 * strings rather than null.
 */
package com.velbetec.log;

public class PrinterInfo implements PrinterSetup {

	private String logTag = "CPrinter";

	protected String printerName = new String();
	protected String portName = new String();
	protected String driverName = new String();
	/**
	 * Left empty, it is skipped by PrinterConfig.UpdatePrinterClassesList, which only collects
	 * non-empty classes.
	 */
	protected String printerClass = new String();
	protected boolean checked = false;
	/**
	 * 0 is never matched by PrinterConfig.GetPrinterNameByID, which rejects ids of zero or below.
	 */
	protected int printerId = 0;

	//------------------------------------------------------------------------|
	// function:    CPrinter::CPrinter(...)
	//------------------------------------------------------------------------|

	public  PrinterInfo() {
		DebugLog.logEntry(logTag,"CPrinter");
		printerId = 0;
	}

	//------------------------------------------------------------------------|
	// function:    CPrinter::SetPrintername
	//------------------------------------------------------------------------|

	public void SetPrintername(String name) {
		DebugLog.logEntry(logTag,"SetPrintername");
		// Goes through logEntry, so the line reads "Entering name= <name>!"; the closing "!" shows
		// where the name ends, making trailing spaces visible.
		DebugLog.logEntry(logTag,"name= "+name+"!");
		printerName = name;
	}

	//------------------------------------------------------------------------|
	// function:    CPrinter::SetDrivername
	//------------------------------------------------------------------------|

	public void SetDrivername(String driver) {
		DebugLog.logEntry(logTag,"SetDrivername");
		driverName = driver;
		// The driver text itself is logged as an info message, which formatAndLog writes only when
		// the debug level enables that category and does not suppress info.
		DebugLog.logMessage(logTag,DebugLog.INFO_MSG_FLAG,driver);
	}

	//------------------------------------------------------------------------|
	// function:    CPrinter::SetPortname
	//------------------------------------------------------------------------|

	public void SetPortname(String port) {
		DebugLog.logEntry(logTag,"SetPortname");
		portName = port;
		DebugLog.logMessage(logTag,DebugLog.INFO_MSG_FLAG,port);
	}

	//------------------------------------------------------------------------|
	// function:    CPrinter::SetPrinterclass
	//------------------------------------------------------------------------|

	public void SetPrinterclass(String cls) {
		DebugLog.logEntry(logTag,"SetPrinterclass");
		printerClass = cls;
	}

	//------------------------------------------------------------------------|
	// function:    CPrinter::getID
	//------------------------------------------------------------------------|

	public int getID() {
		// Logs on every call, so a scan such as GetPrinterNameByID emits one line per printer
		// while logging is on.
		DebugLog.logEntry(logTag,"getID");
		return printerId;
	}

	//------------------------------------------------------------------------|
	// function:    CPrinter::setID
	//------------------------------------------------------------------------|

	public void setID (int id) {
		DebugLog.logEntry(logTag,"setID");
		printerId=id;
	}

	//------------------------------------------------------------------------|
	// function:    CPrinter::getPrintername
	//------------------------------------------------------------------------|

	public String getPrintername() {
		// Unlike getID, this getter does not log.
		return printerName;
	}

	//------------------------------------------------------------------------|
	// function:    CPrinter::GetPortName
	//------------------------------------------------------------------------|

	public String GetPortName() {
		return portName;
	}

	//------------------------------------------------------------------------|
	// function:    CPrinter::isChecked
	//------------------------------------------------------------------------|

	public boolean isChecked() {
		return checked;
	}

	//------------------------------------------------------------------------|
	// function:    CPrinter::setChecked
	//------------------------------------------------------------------------|

	public void setChecked(boolean check) {
		DebugLog.logEntry(logTag,"setChecked");
		checked = check;
	}

	//------------------------------------------------------------------------|
	// function:    CPrinter::getPrinterClass
	//------------------------------------------------------------------------|

	public  String getPrinterClass() {
		return printerClass;
	}
}
