package com.velbetec.j2me;

import com.velbetec.log.DebugLog;
import com.velbetec.log.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

/**
 * Uploads a print job as multipart/form-data to the ContentBeamer session server.
 */
class FileUploader extends TPJCBConnect implements IStoppableThread {
	
	private static final long logKey = -2412364564673882542L;
	
	/**
	 * The boundary must not occur inside the uploaded file data. The Content-Type header and every
	 * part delimiter use this one value.
	 */
	public static final String boundary = "----------------CEE79FBC5322EF9F";
	public static final String boundaryLine = "--" + boundary + "\r\n";
	public static final String boundaryEnd = "--" + boundary + "--\r\n";
	/**
	 * boundaryEnd is 38 bytes: 2 dashes, the 32-character boundary, 2 dashes and CRLF. This length
	 * is added to Content-Length when file data follows.
	 */
	public static final byte [] boundaryEndBytes = boundaryEnd.getBytes(); 
	
	/**
	 * copyStream moves the file in blocks of at most this many bytes and reports progress after
	 * each block.
	 */
	protected static final int chunkSize = 512;
	
	/**
	 * StopYourself sets this from another thread. doUpload checks it before writing, after writing
	 * and after the response, and copyStream checks it between chunks.
	 */
	private volatile boolean cancelled = false;

	public FileUploader( TPJConfiguration conf, IResourcable res ) {
		super( conf, res );
	}

	public boolean upload( String format, String fileName, ICommonWaitDlg dlg ) {
		return uploadTracked(format, fileName, 0, null, dlg );
	}

	/**
	 * The uploader is registered with the thread pool only while doUpload runs, so StopYourself
	 * reaches this upload only during that time.
	 */
	public boolean uploadTracked( String format, String fileName, long size, 
			InputStream oStream,
			ICommonWaitDlg dlg ) {
		boolean retBool = false;
		TPJThreadPool.getInstance().Add( this );
		
		retBool = doUpload( format, fileName, size, oStream, dlg );
		
		TPJThreadPool.getInstance().Remove( this );
		return retBool;
	}
	
	
	/**
	 * Size 0 sends only the form fields and a closed body, while a positive size with a stream
	 * also sends the file. Error texts use the check-document message only when size is 0 and the
	 * connect message otherwise.
	 */
	protected boolean doUpload( String format, String fileName, long size, 
			InputStream oStream,
			ICommonWaitDlg dlg ) {
		// connect to CB server

		HttpConnection oConn = OpenConnection(appendPath(
				configuration.GetCBSessionServer(), "cgi-bin/send" ) );
		if (oConn == null) {
			DebugLog.logIdMessage( logKey, DebugLog.ERROR_MSG_FLAG, "NoC" );
			
			notifyStatus( dlg, 
					size == 0 ? 
							(resources.LoadRes( IResCollection.IDC_ERR_CHECKDOC ) + "(NoC)") : 
								resources.LoadRes( IResCollection.IDC_ERR_CSVC_CONNECT ) + "(NoC)");
			return false;
		}

		// setup the connection for POST
		SetDefaultRequest( oConn, false );
		// set the user agent,
		// then set the Content-Type for the enctyp=multipart/form-data
		try {
			// The headers are set before the output stream is opened, because HttpConnection
			// accepts request properties only in its setup state.
			oConn.setRequestProperty("User-Agent", this.configuration.GetUserAgentString());
			oConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + FileUploader.boundary );
		} catch (IOException e) {
			DebugLog.logIdMessage(logKey, DebugLog.ERROR_MSG_FLAG, "IO4:" + e.toString());

			notifyStatus( dlg, 
					size == 0 ? 
							resources.LoadRes( IResCollection.IDC_ERR_CHECKDOC ) + e.getMessage() : 
								resources.LoadRes( IResCollection.IDC_ERR_CSVC_CONNECT ) + e.getMessage() );
			
			CloseConnection(oConn);
			return false;
		}

		// With a size of 0 or less, the header already ends with the closing boundary, so nothing
		// else is written after it.
		StringBuffer oBuff = buildMultipartHeader( format, fileName, 
				String.valueOf( configuration.m_oCSConnf.m_iLogonID ), size <= 0 );
		long lContentLength = 0;
		
		if( size > 0 ) {
			// Example: a 400-byte header, a 1000-byte file and the 38-byte end give 1438.
			lContentLength = oBuff.toString().getBytes().length + size + FileUploader.boundaryEndBytes.length;
		} else {
			lContentLength = oBuff.toString().getBytes().length;
		}

		DataOutputStream oOut = null;
		try {
			oConn.setRequestProperty("Content-Length", String.valueOf(lContentLength) );

			try {
				oOut = oConn.openDataOutputStream();
			} catch (IOException e) {
				DebugLog.logIdMessage(logKey, DebugLog.ERROR_MSG_FLAG, "IO3:" + e.toString());

				notifyStatus( dlg, 
						size == 0 ? 
								resources.LoadRes( IResCollection.IDC_ERR_CHECKDOC ) + e.getMessage() : 
									resources.LoadRes( IResCollection.IDC_ERR_CSVC_CONNECT ) + e.getMessage() );
				
				CloseConnection(oConn);
				return false;
			}

			if( cancelled ) {
				// cancelled before anything was sent
				try {
					oOut.close();
				} catch (IOException e ) {}
				CloseConnection(oConn);
				return false;
			}
			
			oOut.write(oBuff.toString().getBytes());

			if( size > 0 && oStream != null ) {
				// copyStream also writes the closing boundary.
				if( !copyStream( dlg, oOut, size, oStream ) ) {
					throw new IOException( "FILEIO" );
				}
				oOut.flush();
			}
			try {
				oOut.close();
				oOut = null;
			} catch (IOException e) {}
		} catch (IOException e) {
			DebugLog.logIdMessage(logKey, DebugLog.ERROR_MSG_FLAG, "IO2:" + e.toString());

			notifyStatus( dlg, 
					size == 0 ? 
							resources.LoadRes( IResCollection.IDC_ERR_CHECKDOC ) + e.getMessage() : 
								resources.LoadRes( IResCollection.IDC_ERR_CSVC_CONNECT ) + e.getMessage() );
			
			if( oOut != null ) {
				try {
					oOut.close();
				} catch (IOException e2) {}
			}
			CloseConnection(oConn);
			return false;
		}
		
		// A cancel during sending skips reading the response.
		if( cancelled ) {
			CloseConnection( oConn );
			return false;
		}

		int iResponseCode = ReadResponseFromConnection( oConn );

		if( iResponseCode != HttpConnection.HTTP_OK ) {
			String strError = "IR" + String.valueOf( iResponseCode );
				
			DebugLog.logIdMessage(  logKey, DebugLog.ERROR_MSG_FLAG, strError );

			notifyStatus( dlg, 
					size == 0 ? 
							resources.LoadRes( IResCollection.IDC_ERR_CHECKDOC ) + strError : 
								resources.LoadRes( IResCollection.IDC_ERR_CSVC_CONNECT ) + strError );
			
			CloseConnection( oConn );
			return false;
		}

		if( cancelled ) {
			CloseConnection( oConn );
			return false;
		}

		// ContentBeamer returns the HttpStatus code (200) itself, but also
		// a header field 'X-CBStatus' which gives more detailed information.
		String strStatus = this.GetHeaderField( "X-CBStatus", oConn );
		// The connection is closed once the status header is read, and all later checks use only
		// strStatus.
		CloseConnection( oConn );
		oConn = null;

		// 809 is accepted only when no document data was sent
		if (StringUtil.equalsIgnoreCase( strStatus, "809" ) ) {
			if( size == 0 )
				return true;

			DebugLog.logIdMessage( logKey, DebugLog.ERROR_MSG_FLAG, "invalid X-CB" + strStatus );
			notifyStatus(dlg, resources.LoadRes( IResCollection.IDC_ERR_CSVC_CONNECT ) );

			return false;
		}

		// Status 850 gets its own unsupported-document message instead of the generic upload
		// error.
		if (StringUtil.equalsIgnoreCase( strStatus, "850" )) {
			DebugLog.logIdMessage( logKey, DebugLog.WARN_MSG_FLAG, "XCB 850" );
			notifyStatus( dlg, 
					resources.LoadRes( IResCollection.IDC_ERR_CHECKDOC_UNSUPPORT ) );
			return false;
		}
		
		// Any status other than 0, 809 or 850 is an upload error, and the status is appended to
		// the message.
		if( !StringUtil.equalsIgnoreCase( strStatus, "0" ) ) {
			String strError = "XCB" + strStatus;
			
			DebugLog.logIdMessage( logKey, DebugLog.ERROR_MSG_FLAG, strError );
			notifyStatus( dlg, 
					resources.LoadRes( IResCollection.IDC_ERR_UPLOADERR) + strError );
			return false;
		}

		// everything fine ..

		return true;
	}

	/**
	 * The parts are written in this order: gui, clad, upprnt.x, frmt, then the ATTFILE header.
	 * File bytes must follow its blank line directly. With bAddBoundaryEnd the file part stays
	 * empty and the body is closed.
	 */
	protected StringBuffer buildMultipartHeader( String strFormat,
			String strFileName, String strClad, boolean bAddBoundaryEnd ) {
		// first build the -- multipart ...
		StringBuffer oBuff = new StringBuffer();
		
		// header for the gui flag
		oBuff.append( FileUploader.boundaryLine );
		oBuff.append( "Content-Disposition: form-data; name=\"gui\"" + "\r\n" );
		oBuff.append( "\r\n" );
		oBuff.append( "2" );
		oBuff.append( "\r\n" );
		
		// header and part for the clad string
		oBuff.append( FileUploader.boundaryLine );
		oBuff.append( "Content-Disposition: form-data; name=\"clad\"" + "\r\n");
		oBuff.append( "\r\n" );
		oBuff.append( strClad );
		oBuff.append( "\r\n" );
		
		// add the 'upprnt' flag
		oBuff.append( FileUploader.boundaryLine );
		oBuff.append( "Content-Disposition: form-data; name=\"upprnt.x\"" + "\r\n");
		oBuff.append( "\r\n" );
		oBuff.append( "16" );
		oBuff.append( "\r\n" );

		// print job format
		oBuff.append( FileUploader.boundaryLine );
		oBuff.append( "Content-Disposition: form-data; name=\"frmt\"" + "\r\n");
		oBuff.append( "\r\n" );
		oBuff.append( strFormat );
		oBuff.append( "\r\n" );
		
		oBuff.append( FileUploader.boundaryLine );
		oBuff.append( "Content-Disposition: form-data; name=\"ATTFILE\"; " +
				"filename=\"" + strFileName + "\"\r\n");

		oBuff.append( "Content-Type: application/contentbeamer-upload" + "\r\n" );
		oBuff.append( "\r\n" );

		if( bAddBoundaryEnd ) {
			oBuff.append( FileUploader.boundaryEnd );
		}

		return oBuff;
	}

	/**
	 * copies from a inputstream(file.getInputStream(), ..) inStream into a DataOutpuStream(SocketConnection/HttpConnecion)
	 * outStream and appends the multipart boundary end.
	 *
	 * @param inStream a already opened (readeable) stream
	 * @param outStream a already opened (writeable) stream
	 *
	 * @return false if an I/O error occurred
	 */
	protected boolean copyStream(
			ICommonWaitDlg oDlg,
			DataOutputStream outStream,
			long lSize,
			InputStream inStream) {
		long lTotal = 0;

		try {
			// chunk based operation !
			byte[] chunk = readChunk(FileUploader.chunkSize, inStream);
			// The loop ends at end of stream or on cancel, and the closing boundary is written in
			// both cases.
			while (chunk != null && !cancelled) {
				outStream.write( chunk, 0, chunk.length );
				lTotal += chunk.length;
				if( oDlg != null ) {
					// Progress is reported as bytes sent so far against the expected size.
					oDlg.UpdateState(lTotal, lSize );
				}

				chunk = readChunk(FileUploader.chunkSize, inStream);
			}

			// thats it .. add the required boundary end so ContentBeamer knows ..
			outStream.write( FileUploader.boundaryEnd.getBytes() );
			outStream.flush();
		} catch (IOException e) {
			DebugLog.logIdMessage( logKey, DebugLog.ERROR_MSG_FLAG, "IO:" + e.toString() );
			return false;
		}

		DebugLog.logIdMessage( logKey, DebugLog.INFO_MSG_FLAG, "sent" );
		return true;
	}

	/**
	 * reads a 'chunk' of size chunkSize from a inpustream and returns it in a byte array.
	 *
	 * @param chunkSize size of the chunk to read
	 * @param aStream inputstream to read from
	 * @return the buffer with up to chunkSize bytes in it.
	 * @throws IOException if reading the stream fails
	 */
	protected byte[] readChunk(int chunkSize, InputStream aStream) throws IOException {
		// This reads one byte at a time until chunkSize bytes or end of stream. A chunk shorter
		// than chunkSize does not by itself mean the stream is done.
		ByteArrayOutputStream arrayOut = new ByteArrayOutputStream(chunkSize);
		int count = 0;

		try {
			int current = aStream.read();
			while (current != -1) {
				arrayOut.write(current);
				count++;
				if (count >= chunkSize)
					break;

				current = aStream.read();
				if( current == -1 ) {
					DebugLog.logIdMessage( logKey, DebugLog.INFO_MSG_FLAG, "-1" );
				}
			}
		} catch (IOException e) {
			// A read error is logged and passed on, so the upload fails instead of sending a
			// truncated file.
			DebugLog.logIdMessage( logKey, DebugLog.ERROR_MSG_FLAG, "FILEIO: " + e.toString() );
			throw e;
		}

		if (count == 0)  // nothing read .. return null
			return null;
		else
			return arrayOut.toByteArray();
	}

	/**
	 * The CB account credentials come from the configuration, whose encoder performs the Base64
	 * step.
	 */
	protected boolean setupAuth( TPJHttpAuthCreds oCreds ) {
    	oCreds.m_strUser = configuration.GetCBUser();
    	oCreds.m_strPassword = configuration.GetCBPassword();
    	oCreds.m_oBase64Encoder = configuration.GetEncoder();
    	return true;
	}
	
	protected void notifyStatus( ICommonWaitDlg dlg, String strStatus ) {
		if( dlg != null ) {	
			dlg.UpdateState( strStatus, false );
		}
	}

	/**
	 * This only sets the flag and returns at once. The upload stops at its next check.
	 */
	public void StopYourself() {
		cancelled = true;
	}
}
