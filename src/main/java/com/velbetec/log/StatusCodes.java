/*
 * Status codes grouped in ranges: group one runs from 1000 to CODE_LIMIT 1099, group two starts at
 * 2000, group three at 3000 (2001 + 999).
 */
package com.velbetec.log;

// Status code numbers.
public interface StatusCodes {

	public static final int CODE_BASE = 1000;
	public static final int CODE_ALT = CODE_BASE + 1;
	public static final int CODE_THIRD = CODE_ALT + 1;
	public static final int CODE_LIMIT = CODE_BASE + 99;
	
	public static final int CODE_GROUP2_BASE = 2000;
	public static final int CODE_GROUP2_ALT = CODE_GROUP2_BASE + 1;
	
	public static final int CODE_GROUP3_BASE = CODE_GROUP2_ALT + 999;
	public static final int CODE_GROUP3_ALT = CODE_GROUP3_BASE + 1;
}
