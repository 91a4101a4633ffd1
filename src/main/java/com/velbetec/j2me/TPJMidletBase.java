package com.velbetec.j2me;

import com.velbetec.j2me.ui.PrintableListScreen;
import com.velbetec.j2me.util.res.TPJResLoader;

import java.util.Enumeration;

import javax.microedition.midlet.MIDlet;

/**
 * Basisklasse für das MIDlet
 *
 */
public abstract class TPJMidletBase extends MIDlet
{
	@SuppressWarnings("unused")
	private final long buildStamp = -2873890936685746944L;

	public static final String APP_ICON = "/icons/online.png";
	
	public static final String APP_ICON_ONLINE = "/icons/online.png";

	public static final int m_iTPColor = 0xe2982f;
	
	/** IMEI, welche standardmaessig verwendet wird */
	public static final String NO_IMEI = "000000000000000";

	/** Verwaltung aller Applikationsresourcen */
	private TPJAppHelper appHelper;
	
	/** Konfiguration der MIDlet */
	protected TPJConfiguration config = null;

	public TPJConfiguration GetConfig()
	{
		return config;
	}
	
	/**
	 * Creates the helper on first call only, so createResLoader() runs at most once per instance
	 * and later calls return the same helper.
	 */
	public TPJAppHelper GetResources()
	{
		if (appHelper == null)
			appHelper = new TPJAppHelper(this, createResLoader());
			
		return appHelper;
	}

	/**
	 * NULL as return: es werden keine Seiten angezeigt
	 */
	protected abstract TPJPrintablesCollectorList createPrintables();

	protected abstract TPJConfiguration createConfig();

    /** 
     * NULL as return erzeugt einen call-back-server mit default-werten 
     * */ 
    protected abstract TPJAutoRegCredentials loadAutoRegCredentials();

	public abstract void EnableDebugging(int debugLevelAndUseFile);

    public abstract boolean SetPrinters();
	
    /**
     * Anzeige, ueber Benutzer fragen
     */
	public abstract boolean AskUser(String message);

    /**
     * 
     * @return String mit User Agent String
     */
	public abstract String GetUserAgentString();

	
	public TPJMidletBase()
	{
	}

	/**
	 * Beenden der MIDlet
	 */
	public void EndMidlet()
	{
		// Runs the same cleanup as a platform destroy (save config, stop pooled threads) before
		// telling the platform the MIDlet has ended.
		destroyApp(false);
		notifyDestroyed();
	}

	/**
	 * Klassenmethode, welche von j2me aufgerufen wird, um die MIDlet zu beenden
	 */
	protected void destroyApp(boolean unconditional)
	{
		// config is null before the first startApp and after pauseApp, so there may be nothing to
		// save.
		if (config != null)
			config.Save();
		
		TPJThreadPool.getInstance().StopAllThreads();
	}

	/** Anzeige auf dem Display initalisieren */
	protected void initDisplay()
	{
	    showPages();
	}

	/**
	 * Klassenmethode, welche von j2me aufgerufen wird, um die MIDlet zu starten
	 */
	protected void startApp()
	{		
	    // Recreated after pauseApp has cleared it. createConfig() must not return null, or Load()
	    // below throws NullPointerException.
	    if(null == config)
	    {
	    	config = createConfig();
	    }
	    
		// Load runs on every start, including a resume after pause, before the display is built.
		config.Load();
	    initDisplay();
	}

	/** zeigt die Seiten an */
	protected void showPages()
	{
	    TPJPrintablesCollectorList ph = createPrintables();
	    
	    // A null list means no pages are shown and no display controller is created.
	    if (null == ph)
	        return;
	        
	    PrintableListScreen dc = createDisplayController();
	    
	    // Pages are added in the list's insertion order and shown once at the end.
	    for (Enumeration e = ph.Iter(); e.hasMoreElements();)
	    {
	        dc.SetNewPage((IPrintablesCollector)e.nextElement());
	    }
	    
	    dc.Show();
	}
	
	protected abstract PrintableListScreen createDisplayController();
	
	/**
	 * Klassenmethode, welche von j2me aufgerufen wird, um die MIDlet zu pausieren
	 */
	protected void pauseApp()
	{
		TPJThreadPool.getInstance().StopAllThreads();
		// Saved first, so the fresh config that the next startApp creates and loads keeps the
		// changes.
		if (config != null)
			config.Save();
		config = null;
	}
	
	/** 
	 * Erzeugt den Ressourcen-Loader
	 */
	protected TPJResLoader createResLoader()
    {
        return new TPJResLoader();    
    }
    
    /**
     * Ermittelt die Config-Daten fuer den Call-Back-Server
     * @return TPJAutoRegCredentials
     */
    public TPJAutoRegCredentials GetCBAutoRegServer()
    {   
        // A null result falls back to default-constructed credentials, so this method never
        // returns null.
        TPJAutoRegCredentials acc = loadAutoRegCredentials();
        
        if (acc != null)
            return acc;

        return new TPJAutoRegCredentials();
    }
	
	/**
	 * get the imei of the current phone 
	 * @return the imei string or NO_IMEI if no imei can be found
	 */
	public String GetIMEI()
	{
		String result;
		
        // Tries each property in turn, and a null or empty value moves on to the next. If none has
        // a value, NO_IMEI is returned.
        if ( ((result = System.getProperty("Phone.imei")) == null) ||
        	 ( result.length() == 0 ) )
        {
            if(((result = System.getProperty("com.sonyericsson.imei")) == null) ||
            		( result.length() == 0 ) ) 
            {
            	if(((result = System.getProperty("com.siemens.IMEI")) == null) ||
            			( result.length() == 0 ) ) 
            	{
            		if((result = System.getProperty("IMEI")) == null || 
            				(result.length() == 0))
	            	{
            			result = NO_IMEI; // let's use a fake
	            	}
            	}
            }
        }
        
        return result;
	}	
}
