package com.velbetec.j2me.util;

/**
 * Utility class to govern the use of the deviceside parameter.
 *
 */
public class DeviceSideUtil {
    private static final char AMPERSAND = '&';
    private static final char QUESTION_MARK = '?';
    private static final char EQUALS_SIGN = '=';

    /**
     * Adds ";deviceside=false" to I/O URLs when the deviceside parameter is available.
     * @param connectionURL connection information - device side etc.
     * @return the connectionURL with deviceside added
     **/
    public static String addDeviceSide( String connectionURL ) {
        return addDeviceSide( connectionURL, false );
    }

    /**
     * Adds ";deviceside=xxx" to I/O URLs when the deviceside parameter is available.
     * @param connectionURL connection information - device side etc.
     * @param preferDevice true = append deviceside=true, false = append deviceside=false
     * @return the connectionURL with deviceside added
     **/
    public static String addDeviceSide( String connectionURL, boolean preferDevice ) {
        if( DeviceSideUtil.isDeviceSideAvailable() ) {
            if( preferDevice == false ) {
                return connectionURL + ";deviceside=false";
            } else {
                return connectionURL + ";deviceside=true";
            }
        } else {
            // deviceside not available: return the url unchanged
           return connectionURL;
        }
    }

    /**
     * Add one additional parameter to a connection string, respects the &amp; and ? parameter.
     */
    public static String addParam(String connectionURL, String name, String value) {
       return addParams(connectionURL,new String[] {name},new String[] {value});
    }

    /**
     * Add additional parameters to a connection string, respects the &amp; and ? parameter
     */
    public static String addParams(String connectionURL, String names[], String values[]) {
        if (names.length != values.length) throw new RuntimeException("illegal parameters");
        StringBuffer b = new StringBuffer(connectionURL);

        for (int i = 0; i < names.length; i++) {
            if (i == 0 && connectionURL.indexOf(QUESTION_MARK) < 0) {
               b.append(QUESTION_MARK);
            } else {
               b.append(AMPERSAND);
            }
            b.append(names[i]).append(EQUALS_SIGN).append(values[i]);
        }

       return b.toString();
    }
    /**
     * utility function: checks whether the deviceside parameter can be used,
     * by looking up the BlackBerry client class by name.
     **/
    public static boolean isDeviceSideAvailable() {
        try{
            java.lang.Class test =  java.lang.Class.forName("com.velbetec.blackberry.TPJClnt");
            return ( test != null );
        } catch (ClassNotFoundException cnfe) {
            return false;
        }
    }
}
