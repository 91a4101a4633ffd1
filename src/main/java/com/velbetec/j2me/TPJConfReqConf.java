/*
 * Holds the settings returned by the configuration request. LoadFromINI reads timeouts, debug
 * level, bandwidth and other values from the System section. It then parses the User TPUID entry
 * into an ID and key, the System CONNECT entry into a host and port, and the Printers section into
 * a driver list. A bad TPUID or CONNECT entry is logged and thrown as IOException, which stops
 * loading before the printer list is read. The parent server is fixed at construction, and every
 * other value is read through the getters after loading.
 */
package com.velbetec.j2me;

import com.velbetec.j2me.util.ConfigFile;
import com.velbetec.log.DebugLog;

import java.io.IOException;
import java.util.Enumeration;

public class TPJConfReqConf {
	
	private long logKey = -8272643799076739911L;
	
	protected static final String SYSTEM_SECTION 	= "System";
	protected static final String PRINTERS_SECTION 	= "Printers";
	protected static final String USER_SECTION	= "User";
	
	
	private long tpuid;
	private long authKey;
	private long bandwidth;
	private long pkSize;
	private long debugLevel;
	private long csvcKeepAlive;
	private long timeoutOpenPrinter;
	private long timeoutPrinting;
	
	private String csvcAddr;
	private int csvcPort;
	private String bbMailGw;
	private String fileExt;
	private String parentServer;
	
	/**
	 * Created empty with the object and filled only by loadPrinters, so the getter returns an
	 * empty list before LoadFromINI runs.
	 */
	private TPJCBPrinterdriverList printerDrivers = new TPJCBPrinterdriverList();
	
	public TPJConfReqConf(String parentSrv) {
		parentServer = parentSrv;
	}
	
	public void LoadFromINI(ConfigFile iniFile) throws IOException
	{	
		timeoutPrinting = iniFile.getLong(SYSTEM_SECTION, "TOPRINT", 0);
		timeoutOpenPrinter = iniFile.getLong(SYSTEM_SECTION, "TOOPENPRINTER", 0);
		debugLevel = iniFile.getLong(SYSTEM_SECTION, "TOOPENPRINTER", 0);
		timeoutOpenPrinter = iniFile.getLong(SYSTEM_SECTION, "TOOPENPRINTER", 0);
		csvcKeepAlive = iniFile.getLong(SYSTEM_SECTION, "TESTIV", 0);
		debugLevel = iniFile.getLong(SYSTEM_SECTION, "DBG", 0);
		bandwidth = iniFile.getLong(SYSTEM_SECTION, "BW", 0);
		bbMailGw = iniFile.getString(SYSTEM_SECTION, "BBMailGW", null);
		fileExt = iniFile.getString(SYSTEM_SECTION, "FILEEXT", "");
		// The packet size is not read from the file; it is always 0 after loading.
		pkSize = 0;
		
		// Order matters: a bad TPUID throws before CONNECT or the printers are read, which leaves
		// those fields at their defaults.
		parseTpuid(iniFile.getString(USER_SECTION, "TPUID", null));
		parseConnect(iniFile.getString(SYSTEM_SECTION, "CONNECT", null));
		loadPrinters(iniFile, PRINTERS_SECTION);
	}
	
	public String GetParentServer() {
		return parentServer;
	}
	
	public long GetTPUID() {
		return tpuid;
	}
	
	public long GetAuthKey() {
		return authKey;
	}
	
	public long GetBandwidth() {
		return bandwidth;
	}
	
	
	public long GetPKSize() {
		return pkSize;
	}
	
	public String GetCSvcAddr() {
		return csvcAddr;
	}
	
	public int GetCSvcPort() {
		return csvcPort;
	}
	
	public long GetCSvcKeepAlive() {
		return csvcKeepAlive;
	}

	public long GetTimeoutOpenPrinter() {
		return timeoutOpenPrinter;
	}

	public long GetTimeoutPrinting() {
		return timeoutPrinting;
	}

	public TPJCBPrinterdriverList GetPrinterDrivers() {
		return printerDrivers;
	}
	
	public long GetDebugLevel() {
		return debugLevel;
	}
	
	public String GetBBMailGW() {
		return bbMailGw;
	}
	
	public String GetFileExt() {
		return fileExt;
	}
	
	/**
	 * Splits at the first colon, e.g. "host:9100" gives address "host" and port 9100. A null
	 * argument throws NullPointerException and a non-numeric port throws NumberFormatException.
	 */
	protected void parseConnect(String connect) throws IOException {
		int colon = connect.indexOf(":");
		if (colon < 0) {
			String txt = "Format Error, could not find CONNECT settings";
			DebugLog.logIdMessage(logKey, DebugLog.ERROR_MSG_FLAG, txt);
			throw new IOException(txt);
		}
		csvcAddr = connect.substring(0, colon);
		csvcPort = Integer.parseInt(connect.substring( colon+1));
	}
	
	/**
	 * Splits at the first colon into ID and key, e.g. "42:7001" gives tpuid 42 and authKey 7001. A
	 * value that starts with a colon sets both to 0 without parsing the rest.
	 */
	protected void parseTpuid(String tpuid) throws IOException {
		int colon = tpuid.indexOf(":");
		if (colon < 0) {
			String txt = "Format Error, could not find TPUID settings";
			DebugLog.logIdMessage(logKey, DebugLog.ERROR_MSG_FLAG, txt);
			throw new IOException(txt);
		}
		if (colon ==0) {
			this.tpuid =0;
			this.authKey =0;
		} else {
			this.tpuid = Long.parseLong(tpuid.substring(0, colon));
			this.authKey = Long.parseLong(tpuid.substring(colon+1));
		}
	}

	protected void loadPrinters(ConfigFile iniFile, String sectionName)
	{
		// A null enumeration means the section is absent and leaves the driver list empty.
		Enumeration e = iniFile.getKeys(sectionName);
		if (e == null)
			return;
		while (e.hasMoreElements())
		{
			String printerName = (String)e.nextElement();
			// Keys starting with "$" are skipped; every other key is taken as a printer name, and
			// its value as the driver passed to Add.
			if (printerName.startsWith("$")  )
				continue;
			
			printerDrivers.Add(printerName, iniFile.getString(sectionName, printerName, "") );
		}
	}
	

}
