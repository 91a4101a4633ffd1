/*
 * ConnectionConf subclass that SyncWithConfRequest creates to hold the connection-service
 * settings.
 */
package com.velbetec.j2me;

import com.velbetec.log.ConnectionConf;

public class TPJConnConf extends ConnectionConf
{
	private String connConfName = "TPConnConf";
	public TPJConnConf()
	{
		super();
	}
}
