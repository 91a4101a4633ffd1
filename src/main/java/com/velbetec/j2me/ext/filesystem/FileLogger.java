package com.velbetec.j2me.ext.filesystem;

import com.velbetec.log.LogListener;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * File logger using the J2ME file connection API, can be registered
 * in the DebugLog-class
 * and does the logging then
 */
public class FileLogger implements LogListener {

    /**
     * Constructor, opens the log file in the given folder
     */
    public FileLogger(String path){
    	
            // The folder must already be a full file URL, because no FILE_ROOT_URL prefix is added
            // here as the no-argument constructor does.
            try {
				openFile(FileBrowser.joinPath(path, fileName));
			} catch (Exception e) {
				// On any failure both fields end up null, so log() silently drops every line.
				close();
				connection = null;
            	outputStream = null;
			}
        
    }

    /**
     * Constructor, opens the log file in the first file system root
     */
    public FileLogger(){
    	try {
			Enumeration roots = FileBrowser.listRoots();
			// With no roots the logger stays closed and log() does nothing.
			if (roots != null && roots.hasMoreElements()){
				String root = (String)roots.nextElement();
				String path = FileBrowser.joinPath(root, fileName);
				String url = FileBrowser.FILE_ROOT_URL+path;
				openFile(url);
			}
		} catch (Exception e) {
			close();
			connection = null;
        	outputStream = null;
		}
    }

    /**
     * Close, can be called twice
     *
     */
    public void close(){
        if (outputStream != null){
            try {
                outputStream.close();
            } catch (IOException e) {
                //ignore
            }
            // Nulling each field after closing makes a second call a no-op.
            outputStream = null;
        }
        if (connection != null){
            try {
                connection.close();
            } catch (IOException e) {
                //ignore
            }
            connection = null;
        }
    }
    /**
     * Writes one line to the log file
     */
    public void log(String buf) {
        if (connection != null){
            try {
                outputStream.write(buf.getBytes());
                outputStream.write("\r\n".getBytes());
                // Each line ends in CR LF and is flushed at once, so lines written before a crash
                // stay in the file.
                outputStream.flush();
            } catch (IOException e) {
                //ignore
            }
         }
    }
    protected void openFile(String uri) throws IOException{
        
    	connection =(FileConnection) Connector.open(uri, Connector.READ_WRITE);
       
            // create() throws if the file already exists, so existence is checked first.
            if (!connection.exists())
                connection.create();                          
            // get OutputStream for appending data after what the file already holds
            outputStream = connection.openOutputStream(connection.fileSize());
    }
    /**
     * Log file connection and output stream to append log data
     */
    private FileConnection connection = null;
    private OutputStream outputStream = null;
    
    protected final String fileName = "TPCBLog.txt";
}
