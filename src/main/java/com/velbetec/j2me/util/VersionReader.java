/*
 * Reads the FILEVERSION entry from a properties resource loaded through the given class, and gives
 * null for a null class, a missing resource or a read failure.
 */
package com.velbetec.j2me.util;

import com.velbetec.j2me.util.res.Properties;

import java.io.IOException;
import java.io.InputStream;

public class VersionReader {
  private static final String RESOURCE_PATH = "/TPJClnt.rc.properties";
  public static final String FILE_VERSION_KEY = "FILEVERSION";

  public static String readFileVersion(Class cls) {
    if (cls == null) {
      return null;
    }

    // Read the properties for the resource file
    try {
      // The leading slash makes the path absolute instead of relative to the class's package.
      InputStream is = cls.getResourceAsStream(RESOURCE_PATH);
      if (is == null) {
        return null;
      }
      Properties props = new Properties();
      props.load(is);
      is.close();
      return props.getProperty(FILE_VERSION_KEY, null);
    } catch (IOException e) {
    }
    return null;
  }
}
