package com.velbetec.j2me.ext.filesystem;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Holds only a static helper.
 */
public abstract class FileOpener {

    /**
     * Opens an InputStream on the file at the given URI
     * @param uri The uri of the file to be opened
     * @return an InputStream from the file at uri
     * @throws IOException if the file cannot be opened
     */
    public static InputStream openInputStream2(String uri) throws IOException {
        FileConnection fc = (FileConnection) Connector.open(uri, Connector.READ);
        // The caller owns the returned stream. The connection is closed at once; its stream stays
        // open until the caller closes it.
        InputStream is = fc.openInputStream();
        fc.close();
        return is;
    }

}
