package com.velbetec.j2me;

import com.velbetec.log.DebugLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

// Bluetooth implementation of output stream
public class TPJBluetoothJob implements IStoppableThread
{
    /**
     * Open accepts this address, ignoring case, as success without connecting. Writes then find no
     * stream and return 2000.
     */
    public static final String TPJ_DEBUG_BT_ADDR = "btspp://123456789:0";

    /**
     * This is the largest block passed to one writeBlock call. When a delay is set, the pause
     * follows every block.
     */
    protected static final int maxChunkSize = 1024;

    private static final long logKey = -7088228973285254886l;

    private boolean writeOnly;

    // milliseconds to wait after each packet
    private long delayMs = 0;

    // connection
    private StreamConnection connection = null;

    // Output stream
    private DataOutputStream outputStream = null;

    // Input stream
    private DataInputStream inputStream = null;

    // cancel pending print job ?
    private boolean canceled = false;

    public TPJBluetoothJob(long delayMs) {
        // Defaults to a write-only connection, so GetInputStream returns null.
        this(delayMs, true);
    }

    public TPJBluetoothJob(long delayMs, boolean _writeOnly) {
        // The job registers with the pool before any field is set. Close is the only place that
        // removes it again.
        TPJThreadPool.getInstance().Add(this);

        this.delayMs = delayMs;
        this.writeOnly = _writeOnly;
    }

    /*
     * Open connection to a BT Printer.
     */
    public int Open(String btAddress, String jobName) {
        DebugLog.logIdMessage(logKey, DebugLog.INFO_MSG_FLAG, "printing " + jobName);

        // A job stopped before opening never connects and reports 1002, the same code Write uses.
        if (canceled) {
            return 1002;
        }

        return Open(btAddress);
    }

    /**
     * Returns 3001 on success and 3000 if opening or a cast fails. Fields set before the failure
     * stay for DoClose to release.
     */
    protected int openConnection(String btAddress) {
        try {
            if (writeOnly) {
                connection = (StreamConnection) Connector.open(btAddress,
                        Connector.WRITE);
                outputStream = connection.openDataOutputStream();
            } else {
                connection = (StreamConnection) Connector.open(btAddress,
                        Connector.READ_WRITE);
                outputStream = connection.openDataOutputStream();
                inputStream = connection.openDataInputStream();
            }
        } catch (Exception e) {
            DebugLog.logIdMessage(logKey, DebugLog.ERROR_MSG_FLAG,
                    "couldnt open bt " + e.toString());
            return 3000;
        }

        return 3001;
    }

    /*
     * Open connection to a BT Printer. The debug address is accepted without
     * opening a connection.
     */
    public int Open(String btAddress) {
        if (btAddress.equalsIgnoreCase(TPJ_DEBUG_BT_ADDR)) {
            return 3001;
        }

        return openConnection(btAddress);
    }

    /*
     * Write data to bluetooth stream
     * @param data: bytes of data to write
     */
    public int Write(byte[] data) {
        return Write(data, data.length);
    }

    /*
     * Write data contained in a byte array.
     * 
     * @param data : data
     * 
     * @param dataLength : data length
     */
    public int Write(byte[] data, int dataLength) {
        // Checked once per call. After StopYourself, the remaining chunks see a null stream and
        // get 2000.
        if (canceled) {
            DebugLog.logIdMessage(logKey, DebugLog.ERROR_MSG_FLAG, "printjob canceled");
            return 1002;
        }

        int res = -1;

        // Any unexpected exception leaves res at -1.
        try {
            res = writeChunked(data, dataLength, maxChunkSize);
        } catch (Exception ioe) {
        }

        return res;
    }

    /*
     * Close connection to BT Printer
     */
    public int Close() {
        // Leaves the pool and dismisses the shared wait dialog before the streams are released.
        TPJThreadPool.getInstance().Remove(this);
        ICommonWaitDlg wait = TPJWaitDlgMgr.GetDlg();
        if (wait != null) {
            wait.CloseDlg();
            TPJWaitDlgMgr.SetDlg(null);
        }

        return DoClose();
    }

    /*
     * Returns the input stream if available, null otherwise
     */
    public DataInputStream GetInputStream() {
        return inputStream;
    }

    /*
     * Returns the outputstream
     */
    public DataOutputStream GetOutputStream() {
        return outputStream;
    }

    /*
     * Close connection to BT Printer
     */
    public int DoClose() {
        // close output stream
        if (outputStream != null) {
            // Close errors are ignored so every resource is still released and every field is
            // nulled. A second call finds null fields and does nothing, and 3001 is always
            // returned.
            try {
                outputStream.close();
            } catch (IOException ioe) {
            }

            outputStream = null;
        }

        // close input stream
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ioe) {
            }

            inputStream = null;
        }

        // close connection
        if (connection != null) {
            try {
                connection.close();
            } catch (IOException ioe) {
            }

            connection = null;
        }

        return 3001;
    }

    public void StopYourself() {
        // Set before closing, so any later Write returns 1002 without touching the stream.
        canceled = true;
        DoClose();
    }

    /*
     * Detects if the data length exeeds the chunk size and starts the writing
     * method depending on that. If the data is smaller than chunkSize, the
     * whole data is written by a simple writeBlock() call. If it is larger, it is
     * split into chunks of size chunkSize that are send to the printer
     * separately.
     */
    protected int writeChunked(byte[] data, int dataLength, int chunkSize) {
        // Example: 2500 bytes with chunk size 1024 go out as two full blocks at offsets 0 and
        // 1024, then 452 bytes at 2048. Lengths below the chunk size, including 0, go out in one
        // call.
        if (dataLength < chunkSize) {
            return writeBlock(data, 0, dataLength);
        }

        int returnValue = 3001;

        int fullChunks = dataLength / chunkSize;
        int remainingBytes = dataLength % chunkSize;

        for (int i = 0; i < fullChunks; i++) {
            returnValue = writeBlock(data, i * chunkSize, chunkSize);

            // Stops at the first block that does not return 3001, so later blocks are never sent.
            if (returnValue != 3001) {
                return returnValue;
            }
        }

        if (remainingBytes > 0) {
            returnValue = writeBlock(data, dataLength - remainingBytes, remainingBytes);
        }

        return returnValue;
    }

    /*
     * Writes a block of data to the outputstream.
     */
    protected int writeBlock(byte[] data, int offset, int length) {
        DebugLog.logIdEntry(logKey, "DoWrite");

        // There is no stream after the debug address or after DoClose.
        if (outputStream == null) {
            return 2000;
        }

        try {
            outputStream.write(data, offset, length);
            DebugLog.logIdMessage(logKey, DebugLog.INFO_MSG_FLAG,
                    "wrote " + String.valueOf(length));
            // Flushing per block makes each block leave before the delay starts.
            outputStream.flush();
            DebugLog.logIdMessage(logKey, DebugLog.INFO_MSG_FLAG, "flushed");

            // wait some time before sending the next packet
            if (delayMs > 0) {
                Thread.sleep(delayMs);
            }
        } catch (IOException ioe) {
            DebugLog.logIdMessage(logKey, DebugLog.ERROR_MSG_FLAG,
                    "writeerr " + ioe.getMessage());

            return 3000;

        } catch (Exception e) {
            // Also reached when the sleep is interrupted or the range lies outside the array,
            // giving 1099 instead of 3000.
            DebugLog.logIdMessage(logKey, DebugLog.ERROR_MSG_FLAG, "writeerr " + e.toString());
            return 1099;
        }

        return 3001;
    }
}
