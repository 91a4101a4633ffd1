/*
 * Shared constants: numeric defaults and limits, mode, option, level and flag codes, the string
 * keys under which configuration values are stored, message texts and resource paths. Because it
 * is an interface, an implementing class can use the names unqualified, while ConnectionConf and
 * PrinterConfig refer to them as ConfigKeys members.
 */
package com.velbetec.log;

public interface ConfigKeys {

	long BANDWIDTH_DEFAULT = 100;
	long  BANDWIDTH_LIMIT = 1000000;

	int MODE_SINGLE = 1;
	int MAX_PORT_NUMBER = 65535; // (2**16)-1

	/**
	 * DEFAULT_PORT seeds both port and oldPort in the PrinterConfig constructor, and
	 * SECONDARY_PORT is ConnectionConf's starting m_iPort.
	 */
	int DEFAULT_PORT = 4000;
	int SECONDARY_PORT = 4001;
	/**
	 * Holds SECONDARY_PORT (4001) widened to long.
	 */
	long SECONDARY_PORT_LONG = SECONDARY_PORT;
	long NO_LOGON_ID = 0;
	/**
	 * These share the values 1 and 2 with CONN_MODE_ONE and CONN_MODE_TWO, so a stored mode int
	 * compares equal to a constant from each pair.
	 */
	int CONN_MODE_DIRECT = 1;
	int CONN_MODE_PROXY = 2;

	int CONN_MODE_ONE = 1;
	int CONN_MODE_TWO = 2;

	/**
	 * CONN_MODE_NONE (0) is the mode a new ConnectionConf starts with.
	 */
	int CONN_MODE_NONE = 0;

	int OPTION_ONE = 1;
	int OPTION_TWO = 2;

	int LEVEL_ZERO = 0;
    int LEVEL_ONE = 1;
    int LEVEL_TWO = 2;

    /**
     * Apart from FLAG_NONE, each flag is a distinct power of two, so flags can be combined with
     * bitwise OR and tested with AND.
     */
    int FLAG_NONE = 0;
    int FLAG_SET = 1;
    int FLAG_EXTRA = 2;
    int FLAG_FOUR = 4;
    int FLAG_EIGHT = 8;
    int FLAG_SIXTEEN = 16;

	String ADMIN_ONLY_KEY = "AdminOnly";
	String PORT_KEY = "Port";
	String SELECTED_PRINTER_KEY = "selectedPrinter";
	String USE_DEFAULT_PRINTER_KEY = "UseWDefault";
	String DEFAULT_STATE_KEY = "DefaultState";
	String BANDWIDTH_KEY = "Bandwidth";
	String PRINTER_NAME_PREFIX = "PName_";
	String PTYPE_PREFIX =  "PType_";
	String DEBUG_FILE_KEY =  "DebugFile";
	String DEBUG_LEVEL_KEY =  "DebugLevel";
	String PACKET_SIZE_KEY =  "PacketSize";

	String REMOTE_CONF_KEY = "RmtConf";

	String CONN_MODE_KEY  =  "ConnMode";
	String CONN_UID_KEY  =  "ConnUID";
	String CONN_AUTH_KEY_NAME = "ConnAuthKey";
	String CONN_SERVER_KEY  =  "ConnServer";
	String CONN_PORT_KEY  =  "ConnPort";
	String CONN_WAIT_KEY  =  "ConnWait";
	String CONN_KEEP_ALIVE_KEY  =  "ConnKeepAlive";

	String FILE_VERSION_KEY = "FILEVERSION";
	String JOB_NAME = "ExampleCorp Job";
	String VERSION_UNKNOWN = "??.??.??";
	String LOCATION_ERROR_MESSAGE = "Error in getting location string";
	String NO_PRINTERS_MESSAGE = "no printers found";

	String CONFIG_FILE_NAME = "TPJClnt.xml";
    String REGISTRY_FILE_NAME = "ExampleCorp .output Registryfile";

    String CLIENT_CLASS_NAME = "com.velbetec.client.TPJClnt";
	String LOGO_RESOURCE = "/com/velbetec/client/tlogonewgr.gif";
	String PRODUCT_LOGO_RESOURCE = "/com/velbetec/client/dotprintLogo.gif";
	String RC_RESOURCE = "/com/velbetec/client/TPJClnt.rc"; // name of rc file
	String COMPANY_LOGO_RESOURCE = "/com/velbetec/client/TPlogo.gif";
	
	int NO_VALUE = -1;
}
