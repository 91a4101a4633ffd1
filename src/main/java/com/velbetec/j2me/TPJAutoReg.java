/*
 * Registers the device with a registration server over HTTPS and collects the settings for a later
 * session server. The constructor caches the IMEI, user agent and encoder, and picks the supplied
 * or default credentials. RegAtCBServer opens the connection with version, password and IMEI query
 * parameters, checks for HTTP 200, then parseResponse hands the body text to ReadConf. ReadConf
 * fills serverUrl, user, password and pin, which the getters expose, and returns one of the RET_
 * codes. setupAuth supplies the HTTP login built from the credentials.
 */
package com.velbetec.j2me;

import com.velbetec.j2me.util.ConfigFile;
import com.velbetec.j2me.util.DeviceSideUtil;
import com.velbetec.log.DebugLog;
import com.velbetec.log.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import javax.microedition.io.Connection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.HttpsConnection;
import javax.microedition.io.InputConnection;

/**
 * produces a secure Connection to the registration server
 * and will then pull out CB-Server settings
 */

public class TPJAutoReg extends TPJCBConnect {
	/**
	 * Tags every message this class logs through DebugLog.logIdMessage.
	 */
	private static final long logKey = -3285129724511876894L;

	/**
	 * Result codes of RegAtCBServer and ReadConf; only RET_OK means the server setting was read.
	 */
	public static final int RET_OK = 0;
	public static final int RET_ERR = 1;
	public static final int RET_EXPIRED = 2;
	public static final int RET_VERSION_ERR = 3;

	protected ISecHelp secHelp;

	// members for the return values
	protected String serverUrl;
	protected String user;
	protected String password;
	protected String pin;

	protected TPJAutoRegCredentials credentials;

	/**
	 * Static, so each new instance overwrites the IMEI and user agent seen by all instances.
	 */
	private static String imei;

	private static String userAgent;

	protected static final String versionKey = "Version";
	protected static final String supportedVersion = "1.0";
	protected static final String okStatus = "OK";
	protected static final String statusExpired = "expired";
	protected static final String serverKey = "CBServer";
	protected static final String accountKey = "Account";
	protected static final String userKey = "user";
	protected static final String passwordKey = "pw";
	protected static final String pinKey = "PIN";
	protected static final String confVersion = "1.0";
	protected static final String imeiKey = "IMEI";
	/**
	 * Query parameter names, paired by position with paramValueOne, paramValueTwo and imei in
	 * RegAtCBServer.
	 */
	protected static final String versionParam = "V";
	protected static final String passwordParam = "P";
	protected static final String paramValueOne = "1";
	protected static final String paramValueTwo = "1";

	public TPJAutoReg(IResourcable res, TPJConfiguration conf, TPJAutoRegCredentials oCreds) {
		super(conf, res);

		imei = conf.GetIMEI();
		userAgent = conf.GetUserAgentString();

		this.secHelp = conf.GetEncoder();

		// A null argument falls back to the default credentials built by the no-argument
		// constructor.
		if( oCreds != null )
			credentials = oCreds;
		else {
			credentials = new TPJAutoRegCredentials();
		}
	}

	/**
	 * call the registration procedure with the constructor supplied
	 * or the default credentials.
	 *
	 * @return zero if success
	 * @throws IOException if any connection stuff occured
	 */
	public int RegAtCBServer() throws IOException {
		// The stored server string goes through TPConvert before it is used as the address.
		return RegAtCBServer(secHelp.TPConvert(credentials.GetServer()));
	}

	/**
	 * connect against the auth server to obtain credentials for later
	 * connect against the contentbeamer server
	 *
	 * @param serverAddress the serveraddress as string (all http... parameters required already included)
	 * @return RET_OK if success, otherwise an error code
	 */

	public int RegAtCBServer(String serverAddress) throws IOException {

		HttpsConnection connection = null;
		InputStream input = null;
		int ret = RET_ERR;

		// addParams receives names and values as parallel arrays, so both arrays must keep the
		// same order.
		connection = OpenSecureConnection(DeviceSideUtil.addParams(serverAddress, new String[]{
						versionParam, passwordParam,
						TPJAutoReg.imeiKey}, new String[] {paramValueOne,
						paramValueTwo, imei}));

		// A failed open yields RET_ERR rather than an exception.
		if (connection == null) {
			return TPJAutoReg.RET_ERR;
		}

		SetDefaultRequest(connection, true);

		int iResponseCode = ReadResponseFromConnection(connection);

		// A non-200 reply is logged with its code, for example "Auth-IR:401", and the connection
		// is closed before returning.
		if (iResponseCode != HttpConnection.HTTP_OK) {
			DebugLog.logIdMessage(logKey, 1025, "Auth-IR:" + String.valueOf(iResponseCode));
			CloseConnection(connection);
			return TPJAutoReg.RET_ERR;
		}

		// After a normal read, input and connection are set to null so the finally block does not
		// close them a second time.
		try {
			input = ((InputConnection) connection).openInputStream();

			ret = parseResponse(input);

			input.close();
			input = null;

			((Connection) connection).close();
			connection = null;
		} catch(IOException e) {
			// IO errors are logged and passed to the caller; any other Throwable is logged and
			// becomes RET_ERR.
			DebugLog.logIdMessage(logKey, 1025, e.getMessage() + e.toString());
			throw e;
		} catch(Throwable e) {
			DebugLog.logIdMessage(logKey, 1025, e.getMessage() + e.toString());
			return TPJAutoReg.RET_ERR;
		} finally {
			// This closes the stream and the connection if the try block left early.
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {}
			}
			if (connection != null) {
				((Connection) connection).close();
			}
		}

		// Holds the code from parseResponse; it keeps RET_ERR only if reading never completed.
		return ret;
	}

	/**
	 * The getters return null until ReadConf has run.
	 */
	public String GetUser() {
		return user;
	}

	public String GetPassword() {
		return password;
	}

	public String GetServer() {
		return serverUrl;
	}

	public String GetPin() {
		return pin;
	}

	/**
	 * Checks run in this order: version, field reads, expiry status, OK status, server present.
	 * The fields are therefore set even when RET_EXPIRED or RET_ERR is returned, but stay
	 * untouched on RET_VERSION_ERR. Example: a supported version with status "expired" gives
	 * RET_EXPIRED even if CBServer is present; status "OK" without CBServer gives RET_ERR.
	 */
	public int ReadConf(String strResponse) throws IOException {
		ConfigFile oConf = new ConfigFile(strResponse, false);

		if (isVersionSupported(oConf) != true)
			return TPJAutoReg.RET_VERSION_ERR;

		this.serverUrl = oConf.getValue(serverKey, null, null);

		this.user = oConf.getValue(accountKey, userKey, "");
		this.password = oConf.getValue(accountKey, passwordKey, "");
		this.pin = oConf.getValue(accountKey, pinKey, "");

		// expired...?
		String strTest = oConf.getValue(versionKey, confVersion, "");

		if (StringUtil.equalsIgnoreCase(strTest,statusExpired)) {
			return TPJAutoReg.RET_EXPIRED;
		}
		
		if (!StringUtil.equalsIgnoreCase(strTest, okStatus)) {
			return TPJAutoReg.RET_ERR;
		}

		if (this.serverUrl == null) {
			return TPJAutoReg.RET_ERR;
		}

		return TPJAutoReg.RET_OK;
	}

	/**
	 * Only the first value under Version is compared, ignoring case: "1.0" passes, "2.0" fails,
	 * and an empty list fails.
	 */
	protected boolean isVersionSupported(ConfigFile oConf) {
		Enumeration oVersions = oConf.getValues( versionKey );

		if( oVersions.hasMoreElements() ) {
			String str = (String) oVersions.nextElement();

			if( StringUtil.equalsIgnoreCase(str, supportedVersion ) )
				return true;
		}

		return false;
	}

	/**
	 * A null stream gives RET_ERR; otherwise the whole body is read as text and parsed by
	 * ReadConf.
	 */
	protected int parseResponse(InputStream input) throws IOException {
		if (input == null)
			return TPJAutoReg.RET_ERR;

		return ReadConf( GetBodyContent(input) );
	}

	/**
	 * The login user and password come from the credentials after TPConvert, and secHelp serves as
	 * the Base64 encoder.
	 */
	protected boolean setupAuth( TPJHttpAuthCreds oCreds ) {
    	oCreds.m_strUser = secHelp.TPConvert(credentials.GetUser());
    	oCreds.m_strPassword = secHelp.TPConvert(credentials.GetPW());
    	oCreds.m_oBase64Encoder = secHelp;
    	
    	return true;
	}

	/**
	 * Returns the user agent captured in the constructor.
	 */
	protected String getUserAgent() {
		return TPJAutoReg.userAgent;
	}
}
