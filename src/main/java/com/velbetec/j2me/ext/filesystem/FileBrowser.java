package com.velbetec.j2me.ext.filesystem;

import com.velbetec.j2me.IPrintablesCollector;
import com.velbetec.j2me.IStoppableThread;
import com.velbetec.j2me.TPJAppHelper;
import com.velbetec.j2me.TPJConfiguration;
import com.velbetec.j2me.TPJUIListEntry;
import com.velbetec.log.DebugLog;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Image;

/**
 * Implementation of IPrintablesCollector to walk thru file system
 * and get printable files
 */
public class FileBrowser implements IPrintablesCollector, IStoppableThread
{
    private final static long LOG_ID = 9083733517572161593L; 
    
    /// Path separator used by this.
    public static final String SEPARATOR = "/";
    public static final char SEPARATOR_CHAR = '/';
    public static final String FOLDER_ICON = "/icons/Folder.png";
    public static final String FILE_ICON = "/icons/File_Quickword.png";
    public static final String FILE_ROOT_URL = "file://localhost/";

    public static Enumeration listRoots()
    {
        return FileSystemRegistry.listRoots();
    }

    /**
     * Constructor, opens base URL and FileConnection on it -> throws if fails
     */
    public FileBrowser(TPJAppHelper resources, TPJConfiguration configuration, String path, String name) throws IOException
    {
        this.resources=resources;
        this.configuration = configuration;
        
        uniqueName = name;
        openUrl(joinPath(FILE_ROOT_URL, path));
        // A path that cannot be opened, or a connection to a missing path (which can open without
        // the path existing), is turned into an IOException.
        if (fileConnection==null || !fileConnection.exists()){
            throw new IOException("Could not open");
        }
        baseUrl = fileConnection.getURL();
    }
    /**
     * Checks, if basefolder is in access of this browser open
     * @return true if browser will not go to upper level
     */

    public boolean IsUpperLevel()
    {
        return parentUrl(fileConnection.getURL()).length() <= FILE_ROOT_URL.length();
    }

    /**
     *
     * @see IPrintablesCollector#WalkUp()
     */
    public void WalkUp()
    {
        if (IsUpperLevel())
            return;
        openUrl(parentUrl(fileConnection.getURL()));
    }

    protected String parentUrl(String url)
    {
        return url.substring(0, url.lastIndexOf('/', url.length() - 2)+1);
    }

    protected void openUrl(String url)
    {
        // Only one connection is held at a time. The old one is closed only once the new one is
        // open.
        FileConnection opened;
        try
        {
            opened = (FileConnection) Connector.open(url, Connector.READ);
        }
        catch (IOException e)
        {
            // openUrl never throws. A failed open keeps the current folder, or leaves
            // fileConnection null when there is none yet.
            DebugLog.logIdMessage(LOG_ID, DebugLog.ERROR_MSG_FLAG, "IOE"+e.getMessage());
            return;
        }
        if (fileConnection != null)
        {
            try
            {
                fileConnection.close();
            }
            catch (IOException e)
            {
                //ignore
            }
        }
        fileConnection = opened;
    }
    /**
     * @see IPrintablesCollector#FollowDown(TPJUIListEntry)
     */
    public void FollowDown(TPJUIListEntry entry)
    {
        String name = entry.toString();
        // Directory names from list() end in '/', so child URLs are built by plain concatenation
        // onto the current folder URL.
        openUrl(fileConnection.getURL() + name);
    }
    /**
     * @see IPrintablesCollector#GetElementsIterator()
     */
    public Enumeration GetElementsIterator()
    {
        try
        {

            // Entries are built lazily: each nextElement opens its own connection to read type and
            // size.
            return new ListEntries(fileConnection.list());

        }
        catch (IOException e)
        {
            DebugLog.logIdMessage(LOG_ID, DebugLog.ERROR_MSG_FLAG, "IOE"+e.getMessage());
        }
        catch (Exception e)
        {
            DebugLog.logIdMessage(LOG_ID, DebugLog.ERROR_MSG_FLAG, "Exc"+e.getMessage());
        }
        // null is returned on any failure, and the error is only logged.
        return null;
    }

    public Vector GetElements(){
        Vector vec = new Vector();
        Enumeration iter = this.GetElementsIterator();
        // listing failed: return an empty list
        if (iter == null)
            return vec;
        // StopYourself ends the loop early, leaving a partial list.
        while(iter.hasMoreElements() && !stopped){
            vec.addElement(iter.nextElement());
        }
        return vec;
    }
    /**
     * @see IPrintablesCollector#GetUniqueName()
     */
    public String GetUniqueName()
    {
        return uniqueName;
    }

    public String GetCurrentPosition()
    {
        return fileConnection.getURL().substring(FILE_ROOT_URL.length());
    }

    class ListEntries implements Enumeration
    {
        ListEntries(Enumeration listNames)
        {
            names = listNames;
        }
        public boolean hasMoreElements()
        {
            return names.hasMoreElements();
        }

        /**
         * Returns null for an entry that cannot be opened or no longer exists, so callers must
         * accept null elements.
         */
        public Object nextElement()
        {
            TPJUIListEntry entry = null;
            FileConnection conn = null;
            try
            {
                String name = (String) names.nextElement();
                String file = fileConnection.getURL() + name;
                conn = (FileConnection) Connector.open(fileConnection.getURL() + name, Connector.READ);
                if (conn != null && conn.exists())
                {
                    if (conn.isDirectory())
                    {
                        entry = new TPJUIListEntry(name, Image.createImage(FOLDER_ICON), "Directory", null);
                    }
                    else
                    {
                        // The size is taken now and handed to FilePrintable, so later changes to
                        // the file are not seen.
                        long size = conn.fileSize();
                        entry = new TPJUIListEntry(name, Image.createImage(FILE_ICON), formatSize(size), 
                                new FilePrintable(file,name,size,configuration,resources));
                    }
                }
            }
            catch (IOException e)
            {
                DebugLog.logIdMessage(LOG_ID, DebugLog.ERROR_MSG_FLAG, "IOE"+e.getMessage());
            }
            catch (Exception e)
            {
                DebugLog.logIdMessage(LOG_ID, DebugLog.ERROR_MSG_FLAG, "Exc"+e.getMessage());
            }
            finally
            {
                if (conn != null)
                {
                    try
                    {
                        conn.close();
                    }
                    catch (IOException e)
                    {
                        //ignore
                    }
                }
            }
            return entry;
        }
        private Enumeration names;
    }

    protected String formatSize(long size)
    {
        // Whole kilobytes, truncated: 1023 gives "1023 byte" and 1536 gives "1 KB".
        long k = size / 1024;

        if (k==0)
            return String.valueOf(size) + " byte";
        return String.valueOf(k) + " KB";
    }

    /**
     * Base folder for this browser
     */
    private String baseUrl;
    /**
     * Unique name of this browser
     */
    private String uniqueName;
    /**
     * FileConnection for currently open folder
     */
    private FileConnection fileConnection;
    /**
     * Resources
     */
    private TPJAppHelper resources;
    /**
     * Use object to pass to {@link FilePrintable}
     */
    private TPJConfiguration configuration;

    /**
     * stops object
     */
    public void StopYourself()
    {
        // Only GetElements reads this flag, and once set it is never cleared.
        stopped=true;
    }

    private boolean stopped = false;

    public static String joinPath(String parent, String name){
    	// Both strings must be non-empty, because charAt throws otherwise. ("C:", "a.txt") gives
    	// "C:/a.txt". If either side already has the separator, the two are joined as they are.
    	if (parent.charAt(parent.length()-1) != SEPARATOR_CHAR && name.charAt(0)!=SEPARATOR_CHAR){
    		return parent+SEPARATOR+name;
    	}
    	return parent+name;
    }
}
