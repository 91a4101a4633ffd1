/*
 * Fetches the server configuration over HTTP and turns it into a TPJConfReqConf. GetConf builds
 * the URL from the configured server and the request path. fetchFromUrl follows 301 redirects by
 * recursion, retries once with auth set after a 401, and reads a 200 body through loadBody into
 * conf. The body text of the last successful load and the last requested URL are kept in static
 * fields shared by all instances, so a later request may reuse them instead of connecting. Each
 * instance joins the thread pool on construction and leaves it when GetConf ends, while
 * StopYourself only sets a flag that the fetch checks between steps.
 */
package com.velbetec.j2me;

import com.velbetec.j2me.util.ConfigFile;
import com.velbetec.log.DebugLog;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

public class TPJConfRequest extends TPJCBConnect implements IStoppableThread
{
	private long logKey = 173543307431119455L;
	
	/**
	 * Request path appended to the server; it is also the text before which substringBefore cuts a
	 * URL to give the parent server stored in conf.
	 */
	public String m_CONFREQ_URI = "gui_3/?txtschema=1";
	/**
	 * Static, so it is shared across instances; set only after a body loads successfully.
	 */
	protected static String cachedConfig = null;
	/**
	 * Static; set before each connection attempt, including redirects, and used on the cache path
	 * to derive the parent server.
	 */
	protected static String lastUrl = null;
	
	protected String cbServer;
	protected String userAgent;
	protected ISecHelp encoder;
	protected TPJConfReqConf conf = null;
	
	/**
	 * Set by StopYourself; checked after connecting, after the response code is read and before
	 * the body is read.
	 */
	private boolean stopRequested = false;
	protected int attemptCount = 0;

	
	public TPJConfRequest(TPJConfiguration oConfig, IResourcable oRes)
	{
		super(oConfig, oRes);
		cbServer =oConfig.GetCBServer(); 
		userAgent = oConfig.GetUserAgentString();
		encoder = oConfig.GetEncoder();
		// Registration is undone only in GetConf's finally block, so GetConf must be called for
		// the instance to leave the pool.
		TPJThreadPool.getInstance().Add(this);
	}
	
	/**
	 * 
	 * @return The settings from the server or null if an error occured.
	 */
	public TPJConfReqConf GetConf(boolean alsoTryCache) {
		boolean success = false;
		
		try{
			// Any Throwable, including runtime parse errors, is logged and makes GetConf return
			// null.
			success = fetchConfig(alsoTryCache);
		}
		catch (Throwable t)
		{
			DebugLog.logIdMessage(logKey, DebugLog.ERROR_MSG_FLAG, "dogetc"+t.toString() );
		}
		finally
		{
			TPJThreadPool.getInstance().Remove(this);
		}
		
		if (success) {
			return conf;
		}
		return null;
	}
	
	protected boolean fetchConfig(boolean preferCache) {
		
		return fetchFromUrl(appendPath(cbServer, m_CONFREQ_URI), preferCache ,false);
	}
	
	protected boolean fetchFromUrl(String urlString, boolean preferCache, boolean auth) {
		boolean isOk = false;
		if (urlString == null || urlString.length()==0) {
			DebugLog.logIdMessage(logKey, DebugLog.ERROR_MSG_FLAG, "paramerr");
			return false;
		}

		// On the cache path, a false result from the cached text is returned as is; only an
		// IOException falls back to the network.
		if (preferCache && hasCachedConfig()) {
			try {
				conf = new TPJConfReqConf(substringBefore(lastUrl, m_CONFREQ_URI));
				return loadConfigText(cachedConfig);
			} catch (IOException e) {
				DebugLog.logIdMessage(logKey, DebugLog.ERROR_MSG_FLAG, e.toString() );
				preferCache = false;
			}
		}
		// Recorded before connecting, so after a redirect it holds the final URL.
		lastUrl = urlString;
		HttpConnection oConn = OpenConnection(urlString);
	
		if (oConn == null)
		{
			DebugLog.logIdMessage(logKey, DebugLog.ERROR_MSG_FLAG, "noconn");
			return false;
		}
		if (stopRequested) {
			CloseConnection(oConn);
			return false;
		}

		InputStream oResult = null;
		SetDefaultRequest(oConn, true);
		int iReturn = ReadResponseFromConnection(oConn); 
		if (stopRequested) {
			CloseConnection(oConn);
			return false;
		}
		// check for redirect:
		if (iReturn == 301) { 
			String newUrl = GetHeaderField("Location", oConn);
			// at this point won't need the InputStream from server
			try {
				oConn.openInputStream().close();
			} catch (IOException e) {}
			CloseConnection(oConn);
			return fetchFromUrl(newUrl, preferCache, false);
		}
		else if (iReturn == 401) { // logon or logon failed: try again
			// Only the first 401 triggers a retry with auth set to true, which bounds the
			// recursion for this case.
			if (!auth) {
				// at this point won't need the InputStream from server
				try {
					oConn.openInputStream().close();
				} catch (IOException e) {}
				CloseConnection(oConn);
				return fetchFromUrl(urlString, preferCache, true);
			}
		}
		else if (iReturn != 200) // something went wrong
		{
			DebugLog.logIdMessage(logKey, DebugLog.ERROR_MSG_FLAG, "wrongIR: "+String.valueOf(iReturn) );
			oResult = null;
			CloseConnection(oConn);
			oConn = null;
			return isOk;
		}

		// conf is replaced before the body is read, so a failed read leaves a fresh, partly filled
		// object; GetConf still returns null because success is false.
		conf = new TPJConfReqConf(substringBefore(urlString, m_CONFREQ_URI));
		
		if (stopRequested)
		{
			oResult = null;
			CloseConnection(oConn);
			oConn = null;
			return isOk;
		}
		
		try
		{
			oResult = oConn.openInputStream();
			// loadBody also refreshes the static cache on success.
			isOk = loadBody(oResult);
			oResult.close();
		}
		catch (IOException e)
		{
			DebugLog.logIdMessage(logKey, DebugLog.WARN_MSG_FLAG, e.toString() );
			if (oResult != null) {
				try {
					oResult.close();
				} catch (IOException e2) {}
			}
		}
		oResult = null;
		CloseConnection(oConn);
		oConn = null;
		return isOk;
	}

	public void StopYourself()
	{
		stopRequested=true;
	}
	
	protected boolean hasCachedConfig() {
		return cachedConfig!=null && cachedConfig.length() >0;
	}
	
	/**
	 * Null or empty text gives false without touching conf, and conf must already be set, as both
	 * callers ensure. Any exception from parsing or LoadFromINI is logged and gives false, leaving
	 * conf partly filled.
	 */
	protected boolean loadConfigText(String configtext) throws IOException {
		if ( configtext == null || configtext.length() == 0 )
			return false;
		
		try
		{
			ConfigFile oIni = new ConfigFile(configtext, true);
			conf.LoadFromINI(oIni);
		}
		catch (Exception e)
		{
			DebugLog.logIdMessage(logKey, DebugLog.ERROR_MSG_FLAG, e.toString() );
			return false;
		}
		return true;	
	}
	
	protected boolean loadBody(InputStream oIs) throws IOException {
		boolean ok = false;

		String s = GetBodyContent(oIs);
		ok = loadConfigText(s);
		
		if (ok) {
			cachedConfig = s;
		}
		return ok;
		
	}
	
	/**
	 * Fills the credentials from the configuration's stored user and password, with this request's
	 * encoder; always reports true.
	 */
	protected boolean setupAuth(TPJHttpAuthCreds oAuthHead)
	{
		oAuthHead.m_strUser = configuration.GetCBUser();
		oAuthHead.m_strPassword = configuration.GetCBPassword();
		oAuthHead.m_oBase64Encoder = encoder;
		return true;
	}
	
	protected String getUserAgent() {
		return userAgent;
	}
}
