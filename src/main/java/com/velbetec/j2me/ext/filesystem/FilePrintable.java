package com.velbetec.j2me.ext.filesystem;

import com.velbetec.j2me.IPrintable;
import com.velbetec.j2me.TPJAppHelper;
import com.velbetec.j2me.TPJConfiguration;
import com.velbetec.j2me.TPJPrintStartThread;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Printable backed by a file reached through a file connection URL
 */
public class FilePrintable implements IPrintable{

    private String url;
    private long size;
    protected String path;
    protected TPJConfiguration configuration;
    protected TPJAppHelper helper;

    /**
     * When built by FileBrowser, _url is the full file URL and _path is only the entry name.
     */
    public FilePrintable(String _url, String _path, long _size, TPJConfiguration config, 
                         TPJAppHelper resources){
        url=_url;
        path=_path;
        size=_size;
        helper=resources;
        configuration=config;
    }
    /**
     * @see IPrintable#Print()
     */
    public boolean Print()
    {        
        // Printing runs on its own thread, so true only means the thread was started.
        new TPJPrintStartThread(configuration, helper, path, this).start();
        return true;
    }

    /**
     * @see IPrintable#GetSize()
     */
    public long GetSize()
    {
        // Size as measured when the entry was listed.
        return size;
    }

    /**
     * This method returns an InputStream opened directly on the file
     * @return opened stream, or null if the file cannot be opened
     */
    public InputStream GetAsStream()
    {
        try {
            // Connector's default mode is READ_WRITE. Each call opens a new connection and returns
            // a fresh stream that the caller must close; the connection is closed at once, and its
            // stream stays open until then.
            FileConnection fileConnection = (FileConnection) Connector.open(url);
            InputStream stream = fileConnection.openInputStream();
            fileConnection.close();
            return stream;
        } catch (IOException e) {
            return null;
        }
    }

}
