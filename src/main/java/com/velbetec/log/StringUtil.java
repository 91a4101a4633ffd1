/*
 * Compares lowercase forms; a null argument throws NullPointerException.
 */
package com.velbetec.log;

public class StringUtil {
	 public static boolean equalsIgnoreCase(String s1, String s2) {
		 return s1.toLowerCase().compareTo(s2.toLowerCase()) == 0;
    }
}
