/*
 * Abstract printer configuration: subclasses supply Load, Save, the default printer name and the
 * printer list, while this class keeps the current and previous port, the printer list, a table of
 * printer classes and the connection settings. GetBestPrinterName and GetPrinterNameByID index the
 * printers array directly, so it must be filled through setPrinterList, getPrinterList or
 * ReloadPrinters before they run.
 */
package com.velbetec.log;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class PrinterConfig {

	private String confName = "CConfBase";

	public Boolean m_fDefaultPrinterState;
	public Boolean m_fUseDefaultPrinter;

	public String m_strSelectedPrinter;
	public Hashtable m_oAvailableClasses = new Hashtable();

// Members

	protected PrinterInfo[] printers = null;

	protected Integer port;

	/**
	 * While null, getOldPort falls back to port; portMatched copies the current port over it.
	 */
	protected Integer oldPort = null;

	public Long m_iBandwith;

	public ConnectionConf m_oCSConnf = null;

	protected long packageSize;

	/**
	 * Port and oldPort start equal, so getOldPort matches getPort until setPort changes the value.
	 */
	public PrinterConfig() {
		port = new Integer (ConfigKeys.DEFAULT_PORT);
		oldPort = port;
		packageSize = 0;
		m_iBandwith = new Long (0);
		m_fDefaultPrinterState = new Boolean (true);
		m_fUseDefaultPrinter = new Boolean (false);
	}

	public abstract boolean Load();

	public abstract boolean Save();

	public Integer getPort() {
		return port;
	}

	public long GetPackageSize() {
		return packageSize;
	}

	public Integer getOldPort() {
		if (oldPort == null) {
			return port;
		}
		else {
			return oldPort;
		}
	}

	public void portMatched() {
		oldPort = port;
	}

	/**
	 * Only a different value shifts the current port into oldPort: 4000 then setPort(4001) gives
	 * oldPort 4000, and setting 4001 again keeps it; aPort must not be null.
	 */
	public void setPort(Integer aPort) {
		if (!aPort.equals(port)) {
			oldPort = port;
			port = aPort;
		}
	}

	/**
	 * Each non-empty class is stored as both key and value, so duplicates collapse to one entry;
	 * entries are never removed.
	 */
	public static void UpdatePrinterClassesList(PrinterInfo[] printers, Hashtable printerClasses) {
		if (printers == null || printerClasses == null) {
			return;
		}

		for (int i=0; i<printers.length; i++) {
			String s = printers[i].getPrinterClass();
			if (s != null && s.length() > 0) {
				printerClasses.put(s, s);
			}
		}
	}


	// PrinterEvaluation
	public String GetBestPrinterName() {
		// Returns the first name equal, ignoring case, to the current printer; with no match,
		// including a null current name turned into "", it returns the first printer's name, so
		// the list needs at least one entry.
		DebugLog.logEntry(confName, "GetBestPrinterName");
		String same = GetCurrentTPPrinter();

		if (same == null) {
			same = new String("");
		}

		int i;
		for(i = 0; i < printers.length; i++) {
			String printername = printers[i].getPrintername();
			if (printername != null) {
			  if (StringUtil.equalsIgnoreCase(printername, same)) {
				   DebugLog.logMessage(confName,DebugLog.INFO_MSG_FLAG,printername);
				   return printername;
			   }
			}
		}

		DebugLog.logMessage(confName,DebugLog.INFO_MSG_FLAG,printers[0].getPrintername());

		return printers[0].getPrintername();
	}

	public String GetCurrentTPPrinter() {
		if (m_fUseDefaultPrinter.booleanValue()) {
			return getDefaultPrinter();
		}
		else {
			return m_strSelectedPrinter;
		}
	}

	protected abstract String getDefaultPrinter();

	public String GetPrinterNameByID(int id) {
		// PrinterInfo ids start at 0, so a printer never given a positive id is never found.
		if (id <= 0) {
			return null;
		}
		else {
			for (int i=0; i<printers.length; i++) {
				if (printers[i].getID() == id) {
					return printers[i].getPrintername();
				}
			}
			return null;
		}
	}

	public PrinterInfo[] getPrinterList() {
		if (printers == null) {
			loadPrinterList();
		}

		return printers;
	}

	public void ReloadPrinters() {
		printers = null;
		loadPrinterList();
	}

	protected abstract void loadPrinterList();

	public void setPrinterList(PrinterInfo[] printerList) {
		printers = printerList;
	}

	public ConnectionConf GetConnectionModeCfg() {
		return m_oCSConnf;
	}

	public Hashtable GetPrinterClassHash() {
		UpdatePrinterClassesList(printers, m_oAvailableClasses);
		return m_oAvailableClasses;
	}

	public String[] GetPrinterClassList() {
		UpdatePrinterClassesList(printers, m_oAvailableClasses);
		int count = m_oAvailableClasses.size();

		// Returns null instead of an empty array; the order follows the Hashtable's key
		// enumeration, not the printer list.
		if (count <= 0) {
			return null;
		}

		String[] retList = new String[count];
		Enumeration e = m_oAvailableClasses.keys();
		int i = 0;
		while (e.hasMoreElements()) {
			retList[i] = (String)e.nextElement();
			i++;
		}
		return retList;
	}

	public void SortPrinterListById() {
	}

	// true if the differences to the other configuration need a restart
	public boolean compareForRestart(PrinterConfig other) {
		// A port change always needs a restart; otherwise a missing connection config on one side,
		// or a differing mode, logon id or logon key, does, while address, wait and keep-alive are
		// not compared.
		if (other.getPort().intValue() != this.getPort().intValue()) {
			return true;
		}
		else if (other.m_oCSConnf == null && this.m_oCSConnf == null) {
			return false;
		}
		else if (other.m_oCSConnf == null || this.m_oCSConnf == null) {
			return true;
		}
		else if (other.m_oCSConnf.m_iMode != this.m_oCSConnf.m_iMode) {
			return true;
		}
		else if (other.m_oCSConnf.m_iLogonID != this.m_oCSConnf.m_iLogonID) {
			return true;
		}
		else if (other.m_oCSConnf.m_iLogonKey != this.m_oCSConnf.m_iLogonKey) {
			return true;
		}
		else {
			return false;
		}
	}
}
