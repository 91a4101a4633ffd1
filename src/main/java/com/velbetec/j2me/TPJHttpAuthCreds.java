/*
 * Holds HTTP login credentials and an encoder; toString joins user and password as
 * "user:password".
 */
package com.velbetec.j2me;

public class TPJHttpAuthCreds
{
	public String m_strUser;
	public String m_strPassword;
    public ISecHelp m_oBase64Encoder;
    
	public String toString()
	{
		return m_strUser + ":" + m_strPassword;
	}
}
