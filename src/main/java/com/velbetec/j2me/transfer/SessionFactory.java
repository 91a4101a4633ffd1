/*
 * Makes the socket connection thread build BluetoothPrintSession objects, so each connection it
 * accepts is relayed byte for byte to the selected Bluetooth printer rather than handled as
 * protocol commands.
 */
package com.velbetec.j2me.transfer;

import com.velbetec.j2me.IResourcable;
import com.velbetec.j2me.TPJConfiguration;
import com.velbetec.j2me.net.SessionBase;
import com.velbetec.j2me.net.socket.SocketConnectionThread;

import java.io.InputStream;
import java.io.OutputStream;

public class SessionFactory extends SocketConnectionThread
{
	public SessionFactory( TPJConfiguration cfg, IResourcable res )
	{
		super(cfg,res);
	}
	
	/**
	 * Called with the configuration, resources and the connection's streams; the session uses
	 * these streams as the app side of the relay.
	 */
	protected SessionBase createSession(TPJConfiguration cfg, InputStream in, OutputStream out, IResourcable res)
	{
		return new BluetoothPrintSession( cfg, in, out, res );
	}
}
