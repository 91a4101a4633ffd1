package com.velbetec.log;

public class ConnectionConf {
	private String name = "TPConnConfBase";
	
	
	// Config items
	public int m_iMode = ConfigKeys.CONN_MODE_NONE;
	/**
	 * Defaults to the loopback address and SECONDARY_PORT, 4001.
	 */
	public String m_strAddress = "127.0.0.1";

	public int m_iPort = ConfigKeys.SECONDARY_PORT;

	public int m_iWait = 100;
	public int m_iTimeForKeepAlives = 0;
	
	
	// for storing the feedback of the CS-Connection
	public long m_iLogonID;

	/**
	 * m_iMode, m_iLogonID and m_iLogonKey are compared by PrinterConfig.compareForRestart.
	 */
	public long m_iLogonKey;
	public boolean m_fIsConnected = false;
}
