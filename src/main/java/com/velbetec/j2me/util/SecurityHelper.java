/*
 * Scrambles a string by XOR with a repeating two-character key, and offers Base64 encoding by
 * delegating to Base64Coder.
 */
package com.velbetec.j2me.util;

import com.velbetec.j2me.ISecHelp;

public class SecurityHelper implements ISecHelp
{

    public String TPConvert(String s)
    {
        // XOR key (placeholder)
        char key[] = {
            'X', 'Y'
        };
        char result[] = new char[s.length()];
        int i = 0;
        for(int keyIndex = 0; i < s.length(); keyIndex++)
        {
            // The key index wraps to zero, so characters alternate between key[0] and key[1].
            if(keyIndex >= key.length)
                keyIndex = 0;
            result[i] = (char)(s.charAt(i) ^ key[keyIndex]);
            // keep the original character where the result would be NUL, LF or CR
            if(result[i] == 0 || result[i] == '\n' || result[i] == '\r')
                result[i] ^= key[keyIndex];
            i++;
        }

        // The output has the same length as the input; an empty input gives an empty string.
        return String.valueOf(result);
    }

    public String EncodeBase64(String s)
    {
        return Base64Coder.encode(s);
    }

    public SecurityHelper()
    {
    }
}
