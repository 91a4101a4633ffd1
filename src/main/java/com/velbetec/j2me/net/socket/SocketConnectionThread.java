package com.velbetec.j2me.net.socket;

import com.velbetec.j2me.IResCollection;
import com.velbetec.j2me.net.SessionBase;
import com.velbetec.j2me.ICommonWaitDlg;
import com.velbetec.j2me.IResourcable;
import com.velbetec.j2me.IStoppableThread;
import com.velbetec.j2me.TPJCBRegState;
import com.velbetec.j2me.TPJConfiguration;
import com.velbetec.j2me.TPJConnConf;
import com.velbetec.j2me.TPJThreadPool;
import com.velbetec.j2me.TPJWaitDlgMgr;
import com.velbetec.j2me.util.DeviceSideUtil;
import com.velbetec.log.ConfigKeys;
import com.velbetec.log.DebugLog;
import com.velbetec.log.protocol.PacketWriter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * Thread that establishes a socket connection, handles logon and runs a session
 * 
 */
public class SocketConnectionThread extends Thread implements IStoppableThread {
	private TPJConfiguration configuration;
	private volatile boolean stopRequested;

	private static long logTag = -5565336885528622183L;
	
	public StreamConnection streamConnection;
	private InputStream inputStream;
	private OutputStream outputStream;
	private IResourcable resources;

	/**
	 * Constructor
	 * 
	 * @param configuration configuration to contact the server
	 * @param resources resources to load texts for the UI from
	 */
	public SocketConnectionThread(TPJConfiguration configuration, IResourcable resources) {
		stopRequested = false;
		inputStream = null;
		outputStream = null;

		this.configuration = configuration;
		streamConnection = null;

		this.resources = resources;

		// Registered at construction so the pool can reach the thread; run() and trySingleLogon()
		// remove it again when they are done.
		TPJThreadPool.getInstance().Add(this);
	}

	/**
	 * Establishes the socket connection.
	 * 
	 * @return a StreamConnection if establishing the connection succeeded, or null if it didn't.
	 * @throws IOException if socket cannot be called.
	 */
	protected StreamConnection openConnection() throws IOException {
		TPJConnConf cfg = (TPJConnConf)configuration.GetConnectionModeCfg();
		if (cfg == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		sb.append("socket://");
		sb.append(cfg.m_strAddress);
		sb.append(":");
		sb.append(String.valueOf(cfg.m_iPort));

		// The device-side suffix depends on whether the registration state differs from
		// HC_NOT_IN_USE.
		final String connectionUrl = DeviceSideUtil.addDeviceSide(sb.toString(), configuration.IsRegisteredCBClient() != TPJCBRegState.HC_NOT_IN_USE);
		
		StreamConnection result = null;
		boolean fSuccess = false;
		// Up to three attempts. The count drops only on failure, so the loop ends at the first
		// success or after the third IOException. Null is returned both when no connection config
		// exists and when every attempt failed.
		int count = 3;
		while (count > 0 && fSuccess == false) {
			DebugLog.logIdMessage(logTag, DebugLog.INFO_MSG_FLAG, "trying to connect...");
			try {
				result = (StreamConnection) Connector.open(connectionUrl);
				fSuccess = true;
			}
			catch (IOException e) {
				count--;
				DebugLog.logIdMessage(logTag, DebugLog.INFO_MSG_FLAG, e.getMessage());
			}
		}
		if (result == null) {
			DebugLog.logIdMessage(logTag, DebugLog.ERROR_MSG_FLAG, "could not connect...");
			return null;
		}
		else {
			return result;
		}
	}

	/**
	 * Tries to log on to the server.
	 * 
	 * @param wr writer for the outgoing stream
	 * @param rd reader for the incoming stream
	 * @return <code>true</code> if the server accepted the logon, <code>false</code> otherwise.
	 * @throws IOException if reading or writing fails
	 */
	protected boolean logon(PacketWriter wr, DataInputStream rd) throws IOException {
		TPJConnConf cfg = (TPJConnConf)configuration.GetConnectionModeCfg();
		if (cfg == null) {
			return false;
		}
		// send logon packet to server
		wr.writeInt((int)cfg.m_iLogonID);
		wr.writeInt((int)cfg.m_iLogonKey);
		wr.flushOut();
		// look into answer of server: accepted / rejected
		byte ok = rd.readByte();
		if (ok != 1) {
			DebugLog.logIdMessage(logTag, DebugLog.ERROR_MSG_FLAG, "Connection rejected");
			return false;
		}
		return true;
	}
	
	/**
	 * Carries out a single connection + logon attempt; doesn't create a session object or run it.
	 * 
	 * @return <code>true</code> if the logon was successful, <code>false</code> otherwise.
	 */
	public boolean trySingleLogon() {
		if (configuration == null) {
			return false;
		}
		
		TPJConnConf cfg = (TPJConnConf)configuration.GetConnectionModeCfg();
		// CONN_MODE_NONE ends the attempt at once, as in connectAndServe().
		if (cfg == null || cfg.m_iMode == ConfigKeys.CONN_MODE_NONE) {
			return false;
		}
		
		inputStream = null;
		outputStream = null;
		boolean logonok = false;
		try {
			streamConnection = this.openConnection();
			if (streamConnection == null) {
				return false;
			}
	
			inputStream = streamConnection.openInputStream();
			outputStream = streamConnection.openOutputStream();
			logonok = logon(new PacketWriter(outputStream), new DataInputStream(inputStream));
			return logonok;			
		}
		catch(Exception exc) {
			DebugLog.logIdMessage(logTag, DebugLog.ERROR_MSG_FLAG, "TrySingleLogon " + exc.toString());
		}
		finally {
			// A single logon never starts the thread, so the thread leaves the pool and closes the
			// socket here instead of in run(), however the attempt ended.
			TPJThreadPool.getInstance().Remove(this);
	    	closeConnection();
		}
		return false;
	}

	public void run() {
        try {
        	this.connectAndServe();
        }
        finally {
    		// Runs however connectAndServe() ends, even on a runtime exception. The pool never
    		// keeps a finished thread, and the socket and streams are released.
    		TPJThreadPool.getInstance().Remove(this);

	    	closeConnection();
        }
	}

	/**
	 * Loop until the session ends unsuccessfully or the listener can't connect.
	 * 
	 * Connect, logon and serve connection.
	 */
	protected void connectAndServe() {
		if (stopRequested) {
			return;
		}
		
		if (configuration == null) {
			return;
		}

		TPJConnConf cfg = (TPJConnConf)configuration.GetConnectionModeCfg();
		if ( (cfg == null) || (cfg.m_iMode == ConfigKeys.CONN_MODE_NONE) ) {
			return;
		}

		inputStream = null;
		outputStream = null;

		boolean finished = false;

		while ( !finished ) {
			try {
				// connect now
				cfg.m_fIsConnected = false;

				// The socket of the previous session is released before the next one is opened.
				closeConnection();
				streamConnection = openConnection();
				// Checked right after connecting, because abort() may have been called while
				// Connector.open() was blocking.
				if (stopRequested) {
					return;
				}
				if (streamConnection == null) {
					// connection failed, so try again after a specific time
					if (cfg.m_iWait > 0) {
			        	try {
			            	// m_iWait is in seconds, so 5 gives a 5000 ms pause. The retry starts over
			            	// at the top of the loop. With m_iWait of 0 or less, a failed connection
			            	// ends the thread.
			            	Thread.sleep(cfg.m_iWait * 1000);
			        	}
			        	catch (InterruptedException e) {}
						if (stopRequested) {
							// if SocketConnectionThread has been stopped meanwhile, stop connecting
							return;
						}
						continue;
					}
					return;
				}

				inputStream = streamConnection.openInputStream();
				outputStream = streamConnection.openOutputStream();

				boolean logonok = logon(new PacketWriter(outputStream), new DataInputStream(inputStream));
				if (logonok == true) {
					// create a server component now, which will serve the connection now
					SessionBase session = createSession(configuration, inputStream, outputStream, resources);
					cfg.m_fIsConnected = true;

					// A stop that arrives between logon and session start cancels the session
					// instead of running it.
					if (stopRequested) {
						session.cancel();
					}
					else {
						session.run();
					}
					// A successful session loops back to reconnect; any other outcome ends the
					// loop.
					if (session.isSuccessful() == true) {
						// start again from the beginning (connect) if the session was successful
						finished = false;
					}
					else {
						// session wasn't successful, so finish now
						finished = true;
					}
				}
				else {
					ICommonWaitDlg dlg = TPJWaitDlgMgr.GetDlg();
					if (dlg != null && resources != null) {
						dlg.UpdateState(resources.LoadRes(IResCollection.IDC_ERR_CSVC_REJECT), false);			
					}
					// A rejected logon closes only the connection here. The streams are closed by
					// closeConnection() in run().
					streamConnection.close();
					streamConnection = null;
					return;
				}
			}
			catch (IOException e) {
				// report the error and try to connect again
				if (stopRequested == false) {
					// After an I/O error the loop reconnects at once with no pause. The dialog is
					// not updated once a stop was requested.
					ICommonWaitDlg dlg = TPJWaitDlgMgr.GetDlg();
					if (dlg != null && resources != null) {
						dlg.UpdateState(resources.LoadRes(IResCollection.IDC_ERR_CSVC_CONNECT) + e.getMessage(), false); 
					}
				}
			}
		}
	}

	/**
	 * Besides setting the flag, this closes the streams and socket, which can end a pending read
	 * in the thread. StopYourself() only sets the flag.
	 */
	public void abort() {
		stopRequested = true;
		closeConnection();
	}

	/**
	 * Sets a flag which can be used by the Thread to stop execution.
	 * 
	 */
	public void StopYourself() {
		stopRequested = true;
        TPJThreadPool.getInstance().Remove(this);
	}

	/**
	 * Creates a session object. Having a method for that can be useful if you wish to
	 * use a subclass of SessionBase instead. Make sure then to overwrite this method:
	 * If you subclass SessionBase, it's not useful to overwrite <em>everything</em>
	 * only because of class SessionBase being hardcoded in the connectAndServe() method!
	 * 
	 * @param configuration	configuration object from the singleton
	 * @param inputstream	incoming inputstream
	 * @param outputstream	outgoing outputstream
	 * @param resources		object for resources access
	 * @return				a SessionBase (or subclass) object
	 */
	protected SessionBase createSession(TPJConfiguration configuration,
			InputStream inputstream, OutputStream outputstream,
			IResourcable resources) {
		return new SessionBase(configuration, inputstream, outputstream, resources);
	}

	/**
	 * Closes socket and streams.
	 * 
	 */
	protected void closeConnection() {
		// Streams are closed before the connection. Each field is cleared only once its close
		// succeeded.
		if (inputStream != null) {
			try {
				inputStream.close();
				inputStream = null;
			}
			catch (IOException e) {}
		}
		if (outputStream != null) {
			try {
				outputStream.close();
				outputStream = null;
			}
			catch (IOException e) {}
		}
		if (streamConnection != null) {
			try {
				streamConnection.close();
				streamConnection = null;
			}
			catch (IOException e) {}
		}
	}
}
