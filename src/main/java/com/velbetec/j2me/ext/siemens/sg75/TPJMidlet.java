/*
 * Platform midlet for the SG75: it builds the list of printable sources from file system roots and
 * configured folder properties, asks about registration once after the main form is shown, and
 * supplies device details such as IMEI and user agent. Roots from FileSystemRegistry come first,
 * each reopened at its stored last position when possible. The four content properties then fill
 * in folders not yet listed, with one Hashtable guarding against duplicates. Debug output can go
 * to a file in the pictures folder.
 */
package com.velbetec.j2me.ext.siemens.sg75;

import com.velbetec.j2me.ext.bluetooth.BluetoothHelper;
import com.velbetec.j2me.ext.filesystem.FileBrowser;
import com.velbetec.j2me.ext.filesystem.FileLogger;
import com.velbetec.j2me.ext.filesystem.FileOpener;
import com.velbetec.j2me.ui.CallbackForm;
import com.velbetec.j2me.ui.ChoiceAlert;
import com.velbetec.j2me.ui.DialogForm;
import com.velbetec.j2me.ui.PrintableListScreen;
import com.velbetec.j2me.ISimpleCallback;
import com.velbetec.j2me.TPJAppHelper;
import com.velbetec.j2me.TPJAutoRegCredentials;
import com.velbetec.j2me.TPJCBRegState;
import com.velbetec.j2me.TPJConfigImpl;
import com.velbetec.j2me.TPJConfiguration;
import com.velbetec.j2me.TPJMidletBase;
import com.velbetec.j2me.TPJPrintablesCollectorList;
import com.velbetec.j2me.util.ByteArrayDecompressor;
import com.velbetec.j2me.util.LineReader;
import com.velbetec.j2me.util.VersionReader;
import com.velbetec.j2me.util.res.TPJResLoader;
import com.velbetec.log.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Siemens SG75 specific Midlet implementation supporting EFS
 */
public class TPJMidlet extends TPJMidletBase implements ISimpleCallback
{
    /**
     * credentials file
     */
	protected final String credentialsFile = FileBrowser.FILE_ROOT_URL+"fs/brew/shared/mobilecb.dat";
	/**
	 * name root efs storage
	 */
    protected final String efsRoot = "fs";
    /**
     * root of efs storage
     */
    protected final String efsRootPath = efsRoot+FileBrowser.SEPARATOR;
    /**
     * url part pointing to pictures
     */
    protected final String efsPicturesProperty = "contents.efs.pictures";
    /**
     * url part pointing to miscellaneous files
     */
    protected final String efsMiscProperty = "contents.efs.miscellaneous";
    /**
     * url part pointing to pictures in mmc storage, 
     * may be null
     */
    protected final String mmcPicturesProperty = "contents.mmc.pictures";
    /**
     * url part pointing to miscellaneous files in mmc storage, 
     * may be null
     */
    protected final String mmcMiscProperty = "contents.mmc.miscellaneous";
    
    public TPJMidlet()
    {
        // Debug output stays off until EnableDebugging sets a level.
        DebugLog.debugLevel = 0;
    }
    /**
     * Sets the buffer time for Bluetooth printers, then sets up the printers
     */
    public boolean SetPrinters(){
    	// The buffer time is set before the chooser runs, so it is already in config when printers
    	// are chosen.
    	config.SetBuffertimeForBluetoothPrinter(250L);
    	return BluetoothHelper.chooseBluetoothPrinters(config,GetResources());
    }
    /**
     * Process callback from CallbackForm about automated registration.
     * @param success if true then automated registration succeeded.
     */
    public void Notify(boolean success){
    	// The success flag is ignored: pages are shown whether or not registration worked.
    	showPages();
    }

    /**
     * @see ISimpleCallback#AskUser(String)
     */
    public boolean AskUser(String message)
    {
        TPJAppHelper resources = GetResources();
        ChoiceAlert dialog = new ChoiceAlert(resources.GetUIStack(), resources.GetRes(),
                message, ChoiceAlert.BUTTON_YES | ChoiceAlert.BUTTON_NO, ChoiceAlert.TYPE_CONFIRMATION);
        // waitForResult blocks until the user answers; only YES yields true.
        return dialog.waitForResult()==ChoiceAlert.BUTTON_YES;
    }

    protected void checkRegistration(TPJCBRegState regState)
    {
        // The prompt appears at most once per instance; a registered client, or a second call,
        // goes straight to the pages.
        if (regState != TPJCBRegState.NOT_REGISTERED || registrationAsked)
        {
            Notify(true);
            return;
        }
        // Set before the form opens, so a failed form still counts as asked.
        registrationAsked = true;
        DialogForm form;
        try
        {
            form = new CallbackForm(GetResources().GetUIStack(),
            		GetResources().GetRes(), Image.createImage("/icons/online.png"), this);
            form.open();
        }
        catch (IOException e)
        {
        	// If the icon cannot be loaded, no form is shown and the pages appear directly.
        	Notify(false);
        }
        
        
    }
    
    protected void addBrowsableRoots(TPJPrintablesCollectorList list)
    {
    	Enumeration roots;
		try {
			roots = FileBrowser.listRoots();
		} catch (Exception e) {
			// A failed listRoots also skips addConfiguredRoots, so the list stays empty.
			return;
		}
		Hashtable existingRoots = new Hashtable();
		while (roots.hasMoreElements()){
    		String root = (String)roots.nextElement();
    		// The EFS root is skipped under both spellings, "fs" and "fs/".
    		if (root.compareTo(efsRoot)==0 
    				|| root.compareTo(efsRootPath)==0){
    			continue;
    		}
    		// Recorded before any browser is built, so a configured folder with the same name is
    		// not added later, even if this browser fails.
    		existingRoots.put(root, root);
    		// The cast relies on createConfig returning a TPJConfigImpl.
    		String position = ((TPJConfigImpl) config).GetLastTimesPlaceForRoot(root);
    		FileBrowser fileBrowser = null;
    		// Without braces, this if guards only the try. A stored position that is missing makes
    		// the FileBrowser constructor throw, and control falls through to open the root
    		// itself; success skips that fallback through continue.
    		if (position != null)
    			try
    			{
    				fileBrowser =   
    					new FileBrowser(GetResources(), config, position, root);
                    list.Add(fileBrowser);
                    continue;
    			} catch (Exception e){
    			}
    			//no stored position or it failed; take default position
    			try {
    			fileBrowser =   
    				new FileBrowser(GetResources(), config, root, root);
    				list.Add(fileBrowser);
    			} catch (Exception e){
    			}
    	}
    	//now: check system properties for
		// "pictures" and "miscellaneous" locations
		addConfiguredRoots(existingRoots, list);
    }
    /**
     * Adds a browser for the given root unless it is null, empty or already known
     */
    protected void addRootIfNew(String root, Hashtable targetTable, TPJPrintablesCollectorList targetList){
    	
    	// The key is stored even when the constructor fails, so a root is tried once. For example,
    	// if both pictures properties name the same folder, only one browser is added.
    	if (root!=null && root.length()>0 && !targetTable.containsKey(root)){
    		try {
                targetList.Add(new FileBrowser(GetResources(), config, root, root));
            	} catch (Exception e){
            	//non functional; ignore
            	}
        	targetTable.put(root, root);
    	}
    }
    
    protected void addConfiguredRoots(Hashtable existingRoots, TPJPrintablesCollectorList list)
    {
    	// Order is EFS pictures, EFS misc, MMC pictures, MMC misc; unset properties are null and
    	// skipped.
    	addRootIfNew(System.getProperty(efsPicturesProperty), 
    			existingRoots, list);
    	addRootIfNew(System.getProperty(efsMiscProperty), 
    			existingRoots, list);    	
		
    	addRootIfNew(System.getProperty(mmcPicturesProperty), 
    			existingRoots, list);
    	addRootIfNew(System.getProperty(mmcMiscProperty), 
    			existingRoots, list); 
	}
    
    protected void destroyApp(boolean unconditional)
    {
    	// The file log handler is removed before the base class shuts down.
    	DebugLog.unregisterHandler(DebugLog.FLAG_HANDLER_TARGET);
        super.destroyApp(unconditional);
    }

    /**
     * Builds user agent string as: <code>microedition.platform</code>+" CBMClient/" +
     * appversion + " "  + <code>microedition.profiles</code> + "/"
     *      + <code>microedition.configuration</code>
     */
    public String GetUserAgentString()
    {
        // Example: platform "P", version "1.0", profiles "MIDP-2.0", configuration "CLDC-1.1" give
        // "P CBMClient/1.0 MIDP-2.0/CLDC-1.1"; an unset property appends "null".
        StringBuffer usrAgent = new StringBuffer();

        usrAgent.append(System.getProperty("microedition.platform"));
        usrAgent.append(" CBMClient/");
        usrAgent.append(VersionReader.readFileVersion(this.getClass()));
        usrAgent.append(" ");
        usrAgent.append(System.getProperty("microedition.profiles"));
        usrAgent.append("/");
        usrAgent.append(System.getProperty("microedition.configuration"));

        return usrAgent.toString();
    }

    public void EnableDebugging(int level)
    {
        // Level 0 turns logging off and removes the file handler.
        if (level==0)
                {
                    DebugLog.setDebugLevel(0);
                    DebugLog.unregisterHandler(DebugLog.FLAG_HANDLER_TARGET);
                }
        else{
            try
            {
                // A FileLogger is registered only when the handler-target bit is clear in level.
                // If the pictures property is missing, the IOException skips both registration and
                // setDebugLevel.
                if ((level & DebugLog.FLAG_HANDLER_TARGET) == 0)
                   DebugLog.registerHandler(DebugLog.FLAG_HANDLER_TARGET, new FileLogger(getPicturesPath()));
                DebugLog.setDebugLevel(level);
            } catch (IOException e){
            }
        }
    }

    protected String getLanguage()
    {
        return resLoader.getLanguage();
    }
    protected String getPicturesPath() throws IOException
    {
        String pictures = System.getProperty(efsPicturesProperty);
        if (pictures == null)
        {
            throw new IOException("property_not_found");
        }
        // FileLogger needs a full file URL; the property names a folder below the file root.
        return FileBrowser.FILE_ROOT_URL + pictures;
    }

    /**
     *
     * @return IMEI string
     */
    public String GetIMEI()
    {
        String propIMEI = System.getProperty("device.imei");
        if (propIMEI != null && propIMEI.length() != 0)
        {
           // Example: "35-209900-176148-1" becomes "352099001761481".
           return stripNonDigits(propIMEI);
        }
        return stripNonDigits(super.GetIMEI());
    }

    protected String stripNonDigits(String s)
    {
        StringBuffer res = new StringBuffer(15);

        // Each one-character substring is kept only if parseInt accepts it; any other character
        // throws NumberFormatException and is dropped. An empty input gives "".
        for (int i = 1; i <= s.length(); i++)
        {
            try
            {
                 String substring = s.substring(i - 1,i);
                 Integer.parseInt(substring);
                 res.append(substring);
            }
            catch (NumberFormatException e)
            { ; }
        }
        return res.toString();
    }

    protected TPJResLoader createResLoader()
    {
        // Every call returns the single LocaleResLoader created at field initialization.
        return resLoader;
    }

    protected PrintableListScreen createDisplayController()
    {
        // Built lazily; pauseApp clears it, so the next call after a pause builds a new form.
        if (mainForm == null)
        {
            mainForm = new TPJCBMainFormEx(GetResources());
        }
        return mainForm;    
    }

    private TPJCBMainFormEx mainForm = null;
    private LocaleResLoader resLoader = new LocaleResLoader();

    protected void initDisplay()
    {
        createDisplayController().Show();
        // Registration is checked only after the main form is visible.
        checkRegistration(config.IsRegisteredCBClient());
    }
    protected TPJAutoRegCredentials loadAutoRegCredentials()
    {
        InputStream is = null;
        try
        {
            is = FileOpener.openInputStream2(credentialsFile);
            if (is == null){
                return null;
            }
            LineReader reader = new LineReader(is);
            String strUser = reader.readLine();
            String strPassword = reader.readLine();
            String strForeseer = reader.readLine();
            return new TPJAutoRegCredentials(strUser, strPassword, strForeseer);
        }
        catch(IOException e)
        {
            return null;
        }
        finally
        {
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                { ; }
            }
        }
    }
  	protected TPJPrintablesCollectorList createPrintables()
  	{
  		// A fresh list on each call, filled from the current roots and properties.
  		TPJPrintablesCollectorList list = new TPJPrintablesCollectorList();
  		addBrowsableRoots(list);
  		return list;
  	}
  	protected TPJConfiguration createConfig(){
  		// addBrowsableRoots casts config to TPJConfigImpl, so this type must stay.
  		return new TPJConfigImpl(new ByteArrayDecompressor(),GetResources());
  	}
    private boolean registrationAsked = false;
    protected void pauseApp()
    {
    	super.pauseApp();
    	// Dropping the form forces createDisplayController to rebuild it on resume.
    	mainForm=null;
    }
}
