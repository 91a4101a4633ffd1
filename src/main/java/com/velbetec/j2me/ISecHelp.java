/*
 * Declares Base64 encoding and the TPConvert string conversion.
 */
package com.velbetec.j2me;

public interface ISecHelp {
	public String EncodeBase64( String strSrc );
	
	public String TPConvert( String strToEncryp );
}
