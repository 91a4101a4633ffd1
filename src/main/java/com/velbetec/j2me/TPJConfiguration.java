/*
 * Base client configuration, kept as INI-style text in the first record of a private RMS record
 * store. Load reads that record, parses it and hands it to loadSettings, then reads the Bluetooth
 * buffer time. Save collects the saveSettings output plus the buffer time and writes it back.
 * Registration runs through autoRegister, and RegisterCBClient saves when the result is registered
 * or expired. SyncWithConfRequest copies a fetched TPJConfReqConf into the printer and connection
 * fields, while subclasses supply the encoder for stored credentials, the resources, the IMEI and
 * the user agent.
 */
package com.velbetec.j2me;

import com.velbetec.j2me.util.ClassNameUtil;
import com.velbetec.j2me.util.ConfigFile;
import com.velbetec.j2me.util.IniWriter;
import com.velbetec.log.DebugLog;
import com.velbetec.log.PrinterConfig;
import com.velbetec.util.Codec;

import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public abstract class TPJConfiguration extends PrinterConfig  {
	
	private long logKey = -7490521732568178354L;
	
	protected String cbServer;
	protected String cbUser;
	protected String cbPassword;
	protected String cbSessionServer = null;
	
	/**
	 * Kept across restarts by saveSettings and loadSettings under CBReg/state.
	 */
	protected TPJCBRegState regState = TPJCBRegState.NOT_REGISTERED;
	/**
	 * Null until SyncWithConfRequest or AddFileTypeAsSupported creates it; while null,
	 * IsSupportedFileType returns null.
	 */
	protected TPJCBFileTypeList fileTypes = null;
	
	private boolean internetPermitted = false;
		
	private TPJAutoRegCredentials autoRegCredentials = null;
	
	protected String cbPin;
	protected TPJCBPrinterdriverList printerDrivers;
	
	private long timeoutOpenPrinter;
	private long timeoutPrinting;
	
	private Codec codec;
	
	/**
	 * Used as the record store name through String.valueOf.
	 */
	protected static final long RECORD_STORE_ID = -5029323169863880367L;
	/**
	 * RMS gives the first added record ID 1, so the settings live in that record.
	 */
	private static final int FIRST_RECORD = 1;
	
	private long bluetoothBufferTime;

	public TPJConfiguration(Codec inflater) {
		this.codec = inflater;
		bluetoothBufferTime = getDefaultBufferTime();
		DebugLog.logIdEntry(logKey, "CTR");
	}
	
	/**
	 * Returns null when the store cannot be opened, holds no records or fails to read; once
	 * opened, the store is closed on every path.
	 */
	protected synchronized String readStore() {
		RecordStore rs = openStore(false);
		if (rs == null) return null;
		
		try {
			if (rs.getNumRecords() == 0) {	
				return null;
			}
			byte[] buffer = rs.getRecord(FIRST_RECORD);
			// Decoded with the platform default charset, the same one writeStore uses in getBytes.
			return new String(buffer);
		} catch (RecordStoreException rse) {
			return null;
		} finally {
			closeStore(rs);
		}
	}
	
	public synchronized boolean Load() {
		DebugLog.logIdEntry(logKey, "Load");
		String settings = readStore();
		// Having no saved settings is not an error: this returns true and keeps the default buffer
		// time.
		if (settings == null || settings.length() == 0) return true;
		ConfigFile config;
		try {
			config = new ConfigFile(settings,false);
		} catch (IOException x) {
			return false;
		}
		if (!loadSettings(config)) {
			return false;
		}
		String bufferTime = config.getString("Bluetooth", "BuffTime", String.valueOf(getDefaultBufferTime()));
		// An empty value keeps the current time; a non-numeric value throws NumberFormatException
		// out of Load.
		if (bufferTime.length() > 0) bluetoothBufferTime = Long.parseLong(bufferTime);
		return true;
	}
	
	protected synchronized boolean writeStore(String settings) {
		RecordStore rs = openStore(true);	
		if (rs == null) {
			return false;
		}
			
		boolean recordExists = false;
		
		try {
			// getRecordSize throws for a record that does not exist yet, which selects addRecord;
			// on an empty store that new record gets ID 1.
			recordExists = (rs.getRecordSize(FIRST_RECORD) > 0);
		} catch (RecordStoreException e1) {
			recordExists = false;
		}
			
		try {			
			byte[] data = settings.getBytes();
			if (recordExists) {				
				rs.setRecord(FIRST_RECORD, data, 0, data.length);
			} else {
				rs.addRecord(data, 0, data.length);
			}
		} catch (RecordStoreException e) {
			DebugLog.logIdMessage(logKey, DebugLog.ERROR_MSG_FLAG, "error while saving to store" + e.toString());
			closeStore(rs);
			return false;
		}
		closeStore(rs);
		return true;
	}
		
	
	public synchronized boolean Save() {
		DebugLog.logIdEntry(logKey, "Save");
		IniWriter writer = new IniWriter();
		// The result of saveSettings is not checked, and a failed Bluetooth entry is only logged;
		// whatever text was collected is still written.
		saveSettings(writer);
		try {
			writer.put("Bluetooth", "BuffTime", String.valueOf(bluetoothBufferTime));
		} catch (IOException e) {
			DebugLog.logIdMessage(logKey, DebugLog.ERROR_MSG_FLAG, "could not save to store" + e.toString());
		}
		String settings = writer.toString();
		// With nothing to write, this returns false without opening the store.
		if (settings.length() == 0) return false;
		return writeStore(settings);
	}
	
	public abstract String GetIMEI();
	
	public TPJCBRegState IsRegisteredCBClient()
	{
		return regState;
	}
	
	public TPJCBRegState RegisterCBClient()
	{
		// Both registered and expired results are saved, so the new state, and for an expired
		// result the new PIN, survive a restart.
		regState = autoRegister();
		
		if(regState == TPJCBRegState.REGISTERED || regState == TPJCBRegState.EXPIRED) {
			Save();
		}
		
		return IsRegisteredCBClient();
	}

	protected TPJCBRegState autoRegister() {
		try {
						
			// autoRegCredentials is null unless setAutoRegCredentials was called first.
			TPJAutoReg autoReg = new TPJAutoReg(getResources(), this, autoRegCredentials);
			switch (autoReg.RegAtCBServer()) {
			case 0 :
				// Passed with save false; RegisterCBClient performs the save after storing the
				// state.
				SetCBConf(autoReg.GetServer(), autoReg.GetUser(), autoReg.GetPassword(), autoReg.GetPin(),false);
				return TPJCBRegState.REGISTERED;
					
			case 2:
				String pinAgain = autoReg.GetPin();
				if (pinAgain!=null) {
					cbPin = pinAgain;
				}
				return TPJCBRegState.EXPIRED;
				default :
					break;
			}
		} catch (IOException e) {
			DebugLog.logIdMessage(logKey, 1025, "IO/AutoReg "+e.getMessage());
		}
		return TPJCBRegState.NOT_REGISTERED;
	}

	
	public String GetCBUser() {
		return cbUser;
	}
	
	public String GetCBPassword() {
		return cbPassword;
	}
	
	public String GetCBServer() {
		return cbServer;
	}
	
	public String GetCBSessionServer() {
		return cbSessionServer;
	}
	
	public String GetCBPin() {
		return cbPin;
	}
	
	public TPJCBPrinterdriverList GetPrinterDrivers() {		
		return printerDrivers;
	}
	
	
	public synchronized void SetCBConf(String server, String user, String pwd,boolean save)
	{
	    // This form clears the stored PIN by passing null.
	    SetCBConf(server, user, pwd, null, save);
	}

	public synchronized void SetCBConf(String server, String user, String pwd, String pin, boolean save)
	{
		cbUser = user;
		cbPassword = pwd;
		cbServer = server;
		cbPin = pin;		
		if (save){
			Save();
		}
	}

	public void SyncWithConfRequest(TPJConfReqConf rConf)
	{
		cbSessionServer = rConf.GetParentServer();
		// Sets inherited fields. GetPKSize is 0 after LoadFromINI, so packageSize becomes 0 until
		// SetPacketSize is called.
		m_iBandwith = new Long(rConf.GetBandwidth());
		packageSize = rConf.GetPKSize();
		timeoutOpenPrinter = rConf.GetTimeoutOpenPrinter();
		timeoutPrinting = rConf.GetTimeoutPrinting();
		printerDrivers = rConf.GetPrinterDrivers();
		// A new connection object replaces the old one on each sync; the keep-alive long is
		// narrowed to int further down.
		m_oCSConnf = new TPJConnConf();
		m_oCSConnf.m_iWait = 0;
		m_oCSConnf.m_iMode = 1;
		m_oCSConnf.m_iLogonKey = rConf.GetAuthKey();
		m_oCSConnf.m_iLogonID = rConf.GetTPUID();
		m_oCSConnf.m_iTimeForKeepAlives = (int)rConf.GetCSvcKeepAlive();
		m_oCSConnf.m_strAddress = rConf.GetCSvcAddr();
		m_oCSConnf.m_iPort = rConf.GetCSvcPort();
		// Rebuilt from the server's file extension string, discarding any types added earlier by
		// AddFileTypeAsSupported.
		fileTypes = new TPJCBFileTypeList(rConf.GetFileExt());
		// Dispatches to a subclass override when one is present.
		setDebugLevel(rConf.GetDebugLevel());
	}

	/**
	 * Returns one of three states: null when no type list exists yet, FALSE when afterLastDot
	 * yields null, otherwise the list's answer for that part of the name.
	 */
	public Boolean IsSupportedFileType(String fileName)
	{
		if(fileTypes == null) {
			return null;
		}
		
		String fileType = ClassNameUtil.afterLastDot(fileName);
		
		if(fileType != null) {
			return new Boolean(fileTypes.IsSupportedType(fileType));
		}
		else {
			return Boolean.FALSE;
		}
	}


	/**
	 * Creates the list on first use; a null array is ignored.
	 */
	public void AddFileTypeAsSupported(String[] strFileTypes)
	{
		if (strFileTypes == null) {
			return;
		}
		
		if (fileTypes == null) {
			fileTypes = new TPJCBFileTypeList();
		}
		
		for (int i=0; i<strFileTypes.length; i++)
			fileTypes.AddToList(strFileTypes[i]);
	}
	
	protected void setDebugLevel(long logLevel) {
		// Zero or negative levels leave DebugLog unchanged.
		if (logLevel > 0) {
			DebugLog.setDebugLevel((int)logLevel);
		}
	};
	
	protected void setAutoRegCredentials(TPJAutoRegCredentials autoRegCredentials) {
		this.autoRegCredentials = autoRegCredentials;
	}
	
	/**
	 * User, password and server pass through the encoder's TPConvert before writing, and the
	 * password is also wrapped in quotes. The PIN and state are written as plain text, and any
	 * write error returns false.
	 */
	protected boolean saveSettings(IniWriter writer) {
		try {
			if (cbUser != null) {
				writer.put("CBReg", "u", GetEncoder().TPConvert(cbUser));
			}
			if (cbPassword != null) {
				writer.put("CBReg", "pw", quote(GetEncoder().TPConvert(cbPassword)));
			}
			if (cbServer != null) {
				writer.put("CBReg", "url", GetEncoder().TPConvert(cbServer));
			}
			if (cbPin != null) {
				writer.put("CBReg", "pin", cbPin);
			}
			if (regState != null) {
				writer.put("CBReg", "state", regState.toString());
			}

			return true;
		} catch (IOException x) {
			return false;
		}
	}
	
	protected boolean loadSettings(ConfigFile inifile) {
		if (inifile == null) return false;
		// The debug level comes from CBConf/dbg, which saveSettings does not write, so it stays 0
		// unless that key is in the text.
		DebugLog.setDebugLevel(inifile.getInt("CBConf", "dbg", 0));
		// A missing user or password becomes the converted empty string; a missing url leaves
		// cbServer as it was.
		String s = inifile.getString("CBReg", "u", "");
		cbUser = GetEncoder().TPConvert(s);
		s = inifile.getString("CBReg", "pw", "");
		cbPassword = GetEncoder().TPConvert(unquote(s));
		s = inifile.getString("CBReg", "url", null);
		if (s != null) {
			cbServer = GetEncoder().TPConvert(s);
		}
		cbPin = inifile.getString("CBReg", "pin", null);
		regState = TPJCBRegState.CreateFromString(inifile.getString("CBReg", "state", TPJCBRegState.NOT_REGISTERED.toString()));
		DebugLog.logIdMessage(logKey, 257, regState.toString());
		// A registered state without a server fails the load, which makes Load return false.
		if (regState == TPJCBRegState.REGISTERED) return cbServer != null;
		return true;
	}
	
	public abstract String GetUserAgentString();
	
	protected String quote(String s) {
		return "\""+s+"\"";
	}
	
	/**
	 * Drops the first and last characters when the text starts with a quote, so a quoted abc
	 * becomes abc; other text is returned unchanged.
	 */
	protected String unquote(String s) {
		if (!s.startsWith("\"")) return s;
		return s.substring(1, s.length() - 1);
	}
	
	
	
	protected RecordStore openStore(boolean create) {
		RecordStore rs = null;
		try {
			// A store this suite creates is private to it, so no other suite can read or write it.
			// Errors are logged and return null.
			rs = RecordStore.openRecordStore(String.valueOf(RECORD_STORE_ID), create,
					RecordStore.AUTHMODE_PRIVATE, false);
		} catch (RecordStoreException e) {
			DebugLog.logIdMessage(logKey, DebugLog.ERROR_MSG_FLAG, e.toString());
		}
		return rs;	
	}
	
	/**
	 * Accepts null so callers can pass the result of a failed openStore.
	 */
	protected void closeStore(RecordStore rs) {
		if (rs == null) return;
	
		try {
			rs.closeRecordStore();
		} catch (RecordStoreException e) {
			DebugLog.logIdMessage(logKey, DebugLog.WARN_MSG_FLAG, "could not close store" + e.toString());
		}
	}
	
	public int GetClientType() {
		return 0x89;
	}
	
	public abstract ISecHelp GetEncoder();

	protected abstract IResourcable getResources();
	
	protected long getDefaultBufferTime() {
		return 0;
	}
	
	/**
	 * Name of the first inherited printer entry, or an empty string when there are none.
	 */
	protected String getDefaultPrinter() {
		if (printers == null || printers.length == 0) {
			return "";
		} else {
			return printers[0].getPrintername();
		}		
	}
	
	public void SetPacketSize(long size) {
		packageSize = size;
	}
	
	public long GetTimeoutForPrint() {
		return timeoutPrinting;
	}
	public long GetTimeoutForOpenPrinter() {
		return timeoutOpenPrinter;
	}
	
	public long GetBuffertimeForBluetoothPrinter() {
		return bluetoothBufferTime;	
	};
	public void SetBuffertimeForBluetoothPrinter(long time){
		bluetoothBufferTime = time;
	};

	public Codec GetDefaultInflater() {
		return this.codec;
	}	
	
	public boolean PermissionForInternet(boolean toConfigure) {
		return internetPermitted;
	}
	
	public void SetInternetPermission(boolean internetPermission) {
		internetPermitted = internetPermission;
	}
	
}
