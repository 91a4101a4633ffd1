/*
 * Receives compressed print packets from the peer and writes their decoded contents to a Bluetooth
 * printer job. openPrintStream chooses a printer name from the leading digits of the printer id
 * and opens the job, and it must succeed before sendPrintData. sendPrintData loops over
 * receivePacket, which reads one packet, checks its sequence number, writes the data to the
 * printer and replies with one status byte. While the loop runs, the receiver is registered with
 * the thread pool, and StopYourself can end the loop between packets.
 */
package com.velbetec.j2me.net;

import com.velbetec.j2me.ICommonWaitDlg;
import com.velbetec.j2me.IResCollection;
import com.velbetec.j2me.IResourcable;
import com.velbetec.j2me.IStoppableThread;
import com.velbetec.j2me.TPJBluetoothJob;
import com.velbetec.j2me.TPJConfiguration;
import com.velbetec.j2me.TPJThreadPool;
import com.velbetec.j2me.TPJWaitDlgMgr;
import com.velbetec.log.DebugLog;
import com.velbetec.log.protocol.CommandConstants;
import com.velbetec.log.protocol.KeepAliveSender;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PrintDataReceiver implements IStoppableThread {
  private boolean stopped = false;
  private TPJConfiguration configuration;
  private SessionBase session;
  private TPJBluetoothJob printerJob;
  private KeepAliveSender ackTimer;
  private IResourcable resources;
  /**
   * Running count of packets received, compared with each packet's own number.
   */
  private int packetNumber = 0;
  private static final long LOG_ID = -1885144336531997484L;

  public PrintDataReceiver(SessionBase s, TPJConfiguration cfg, IResourcable res)
  {
    printerJob = null;

    ackTimer = new KeepAliveSender();
    configuration = cfg;
    session = s;
    resources = res;
    long buffertime = configuration.GetBuffertimeForBluetoothPrinter();
    printerJob = new TPJBluetoothJob(buffertime);
  }

  /**
   * Uses only the leading decimal digits of PrinterId; for example, "12AB" gives id 12. With no
   * leading digit, parsing the empty string throws, and id stays 0.
   */
  public void openPrintStream(char[] PrinterId, String jobName, int flags) throws IOException {
    DebugLog.logIdEntry(LOG_ID, "OpenPrintStream");

    int i = 0;
    for( ; i<PrinterId.length; i++ )
    {
    	if( Character.digit(PrinterId[i], 10) == -1 ) break;
    }
    int id = 0;
    try
    {
    	id = Integer.parseInt( String.valueOf( PrinterId, 0, i ) );
    }
    catch (NumberFormatException e)
    {
    	// ignore a non-numeric printer id
    }
    String printerName = configuration.GetPrinterNameByID(id);
    if (printerName == null)
    {
      printerName = configuration.GetBestPrinterName();
    }

    // Any return other than 3001 is treated as an open failure: the error text is logged, shown in
    // the wait dialog if there is one, and thrown as an IOException.
    int retValue = printerJob.Open(printerName, jobName);
    if (retValue != 3001) {
      String errorMsg = resources.LoadRes(IResCollection.IDC_EXCEPT_PRINTEROPEN);
      DebugLog.logIdMessage(LOG_ID, DebugLog.ERROR_MSG_FLAG, errorMsg);

      ICommonWaitDlg objWaitDlg = TPJWaitDlgMgr.GetDlg();
      if (objWaitDlg != null) {
        objWaitDlg.UpdateState(errorMsg, false);
      }
      throw new IOException(errorMsg);
    }
    session.printerOpened = true;
    return;
  }

  /**
   * Reads only the next packet header and, if that works, replies with byte 4; the payload is not
   * read, and a write failure is ignored.
   */
  public void cancelSend(DataInputStream i, DataOutputStream o) {
    DebugLog.logIdEntry(LOG_ID, "DoCancelSendPrintDataCompr");

    DataPacket packet = readPacket(i, o);
    if (packet == null) {
      return;
    }

    try {
      o.writeByte(4);
    }
    catch (IOException e) {
    }
  } // cancelSend(.)


  public void sendPrintData(DataInputStream i, DataOutputStream o) {
    DebugLog.logIdEntry(LOG_ID, "DoSendPrintDataCompr");

    // Registration lets the pool call StopYourself, which sets stopped and ends the loop below
    // after the current packet.
    TPJThreadPool.getInstance().Add(this);

    ICommonWaitDlg objWaitDlg = TPJWaitDlgMgr.GetDlg();
    if (objWaitDlg != null) {
      objWaitDlg.UpdateState(resources.LoadRes(IResCollection.IDC_WAIT_PRINTING), true);
    }

    int result = 1;
    // receivePacket returns 0 on any error and also for a packet numbered 0, so either one ends
    // the transfer.
    while( (result != 0) && !stopped )
    {
    	result = receivePacket(i, o);
    }

    // The printer job is closed however the loop ended.
    printerJob.Close();

    TPJThreadPool.getInstance().Remove(this);
  } // sendPrintData(.)


  /**
   * Returns the packet's number on success, or 0 after sending a 0 reply byte when the header, the
   * payload or the printer write fails.
   */
  public int receivePacket(DataInputStream i, DataOutputStream o) {

    DataPacket p = readPacket(i, o);
    if ( p == null ) {
      try {
        DebugLog.logIdMessage(LOG_ID, DebugLog.ERROR_MSG_FLAG, "couldnt get packheader");
        o.writeByte(0);
        o.flush();
      }
      catch (IOException e) {
       DebugLog.logIdMessage(LOG_ID, DebugLog.ERROR_MSG_FLAG, "couldnt reject: " + e.getMessage());
      }
      return 0;
    } // if

    boolean ret = p.readPayload();
    if( !ret )
    {
      DebugLog.logIdMessage(LOG_ID, DebugLog.ERROR_MSG_FLAG, "couldnt get packet");
      p.writeByte(0);
      return 0;
    } // if

    // check correct packet number
    int packNo = p.packetNo;

    // The counter is increased before the comparison, so the first packet is expected to carry 1;
    // a mismatch is only logged, and the packet is still printed.
    nextPacketNumber();
    if( (packNo != 0) && (packetNumber != packNo) )
    {
      DebugLog.logIdMessage(LOG_ID, DebugLog.ERROR_MSG_FLAG, "wrong packet no " + String.valueOf(packetNumber) + " / " + String.valueOf(packNo));
    }

    // The keep-alive sender runs only while the printer write may block, and it is stopped right
    // after.
    ackTimer.start( 30000L, configuration.GetTimeoutForPrint(), o );

    //send the data to the printer
    int errCode = printerJob.Write( p.data );

    ackTimer.stop();

    if( errCode != 3001 ) {
      DebugLog.logIdMessage(LOG_ID, DebugLog.ERROR_MSG_FLAG, "error while write to printer");
      p.writeByte( 0 );
      return 0;
    } // if

    DebugLog.logIdMessage(LOG_ID, DebugLog.INFO_MSG_FLAG, "sending ack");
    // Sent only after a printer write that returned 3001, so each ACK confirms the data reached
    // the job.
    p.writeByte( CommandConstants.CMD_ACK );
    DebugLog.logIdMessage(LOG_ID, DebugLog.INFO_MSG_FLAG, "acked");
    return packNo;
  }

  protected DataPacket readPacket(DataInputStream i, DataOutputStream o) {
    // Each packet gets a new DataPacket using the configuration's default inflater as its codec.
    DataPacket p = new DataPacket(configuration.GetDefaultInflater(), i, o);
    if( p.readHeader() )
    {
      return p;
    }
    return null;
  }

  /**
   * After Integer.MAX_VALUE, the increment wraps to a negative value, which is reset to 1.
   */
  protected void nextPacketNumber() {
    packetNumber++;
    if( packetNumber < 0 )
    {
      packetNumber = 1;
    }
  }

  public void StopYourself() {
    stopped = true;
  }

} // class
