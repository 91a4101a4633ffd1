package com.velbetec.util;

public class HexUtil {
    /**
     * Upper 32 bits then lower 32 bits, each as unpadded hex.
     */
    public static String longToHex(long value) {
        return new StringBuffer().
        append(Integer.toHexString(((int) (value >> 32)))).
        append(Integer.toHexString((int) (value))).
        toString();
    }
}
