package com.velbetec.util;

public class HexUtil {
    /**
     * Upper 32 bits as unpadded hex, then lower 32 bits as eight hex digits.
     */
    public static String longToHex(long value) {
        String low = Integer.toHexString((int) (value));
        return new StringBuffer().
        append(Integer.toHexString(((int) (value >> 32)))).
        append("00000000".substring(low.length())).
        append(low).
        toString();
    }
}
