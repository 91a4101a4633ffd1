package com.velbetec.log;

import com.velbetec.util.HexUtil;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

/** Static debug logging, controlled by a debug level.
 * A level of 0 renders the class inactive.<br><br>
 * The lower byte of the level selects which message categories are written; the bits
 * 0x0700 of the level suppress the matching severities, and the higher bits select the
 * destinations of the messages.
 */
public class DebugLog { 
	public static final int FLAG_INFO = 0x0100;
	public static final int FLAG_WARN = 0x0200;
	public static final int FLAG_ERROR = 0x0400;

	/**
	 * The three severity bits, 0x0700.
	 */
	public static final int LEVEL_MASK = FLAG_INFO |  FLAG_WARN | FLAG_ERROR;

	public static final int FLAG_2048	= 0x0800;
	public static final int FLAG_CONSOLE	= 0x1000;

	public static final int FLAG_8192	= 0x2000; // extra flag bit
	public static final int FLAG_16384	= 0x4000; // extra flag bit
	public static final int FLAG_32768	= 0x8000; // extra flag bit
	public static final int FLAG_HANDLER_TARGET	= 0x10000;

	public static final int FLAG_131072	= 0x20000; // extra flag bit
	public static final int FLAG_RECENT_MESSAGES	= 0x40000;

	/**
	 * Destination bits: 0x1000, 0x2000, 0x4000, 0x10000 and 0x40000.
	 */
	public static final int FLAG_ALL_MASK = FLAG_CONSOLE | FLAG_8192 | FLAG_16384
			| FLAG_HANDLER_TARGET | FLAG_RECENT_MESSAGES;

	/**
	 * Same bit as FLAG_HANDLER_TARGET.
	 */
	public static final int FLAG_HANDLER = 0x10000;
	public static final int FLAG_BIT_ZERO = 0x01;
	public static final int FLAG_BIT_ONE = 0x02;

	/**
	 * The low byte, 0xFF, holds the message category bits.
	 */
	public static final int LEVEL_BYTE_MASK = FLAG_BIT_ZERO | FLAG_BIT_ONE | 0x0004 | 0x0008
				| 0x0010 | 0x0020 | 0x0040 | 0x0080;
	
	/**
	 * Each message flag pairs one severity bit with one category bit. For example, INFO_MSG_FLAG
	 * is 0x0101.
	 */
	public static final int INFO_MSG_FLAG = FLAG_INFO | FLAG_BIT_ZERO;	
	public static final int INFO_EXIT_FLAG = FLAG_INFO | FLAG_BIT_ONE;

	public static final int ERROR_SYSTEM_FLAG 	= FLAG_ERROR | FLAG_BIT_ZERO;
	public static final int ERROR_ENTRY_FLAG 	= FLAG_ERROR | FLAG_BIT_ONE;	
	public static final int WARN_ENTRY_FLAG = FLAG_WARN | FLAG_BIT_ZERO;
	public static final int WARN_EXIT_FLAG = FLAG_WARN | FLAG_BIT_ONE;
	
	public static final int INFO_SYSTEM_FLAG = INFO_MSG_FLAG;
	public static final int ERROR_MSG_FLAG = ERROR_SYSTEM_FLAG;
	public static final int WARN_MSG_FLAG = FLAG_WARN | FLAG_BIT_ZERO;
	
    /**
     * Keyed by boxed int. Registering the same key again replaces the earlier listener.
     */
    protected static Hashtable handlers = new Hashtable(); // <i, logListener>
    
    protected static LogListener logHandler;
    
	/**
	 * 0 disables all output. Public, so it can also be set without going through setDebugLevel.
	 */
	public static int debugLevel = 0x00; // by default no output
	
	private static boolean enabled = true;
	
	private static Calendar calendar = Calendar.getInstance();
	
	/**
	 * Indexed by category bit: bit 0 is "NORM" and bit 1 is "DEMO".
	 */
	private static String[] levelNames = new String[] {"NORM","DEMO","","","","","",""};
	
	private static Vector recentMessages = null;
	
    public static void registerHandler(int i, LogListener log) {
        handlers.put(new Integer(i), log);
    }
    
    public static void unregisterHandler(int i) {
        // An unknown key is ignored.
        Object log = handlers.get(new Integer(i));
        if (log != null) {
            handlers.remove(new Integer(i));
        }        
    }
    
	public static int getDebugLevel() {
		return debugLevel;
	}
	
	/** Sends an entry message for the given method and class, if the debug level is at
     * least 1.
     * 
     * @param ownership The class from which we're receiving the log message.
     * @param method The method from which we're receiving the log message. */
	public static void logEntry(String ownership, String method) {
		// A null owner suppresses the message altogether.
		if (ownership == null) {return;}
		// Checked before building the string, so logging costs little while disabled.
		if (debugLevel < 1) {return;}
		StringBuffer buffer = new StringBuffer();
		buffer.append("Entering ");
		buffer.append(method);
		formatAndLog(ownership, INFO_MSG_FLAG, buffer.toString());
	}
	
	/**
	 * The logon id, written in hex, stands in as the owner tag.
	 */
	public static void logIdEntry(long logonId, String method) {
		if (debugLevel > 0) {
			logEntry(HexUtil.longToHex(logonId), method);
		}		
	}
	
	public static void logIdMessage(long logonId, int level, String string) {
		if (debugLevel > 0) {
			logMessage(HexUtil.longToHex(logonId), level, string);
		}
	}

	/** Sends a message out to handlers which the debuglevel enables.
     * 
     * @param flag The log flag to use (which must be allowed, to enable logging).
     * @param message The message to send. */
	public static void logMessage(String ownership, int flag, String message) {
		if (debugLevel > 0) {
			formatAndLog(ownership, flag, message);		
		}
	}
	
	/** Writes a message out,
     * 
     * @param logFlags The log flag to use.
     * @param message The message to send. */
	protected static synchronized void formatAndLog(
            String ownership, int logFlags, String message) {
		// A message passes only if its category bit is enabled and its severity is not suppressed.
		// For example, level 0x1001 passes INFO_MSG_FLAG 0x0101, while level 0x1101 blocks it.
		if ((debugLevel & LEVEL_BYTE_MASK) == 0) {return;}
		// Nothing is written when the handler target is the only destination bit set.
		if ((debugLevel & FLAG_ALL_MASK) == FLAG_HANDLER_TARGET) {return;}
		if ((logFlags & debugLevel & LEVEL_BYTE_MASK) == 0) {return;}
		if ((logFlags & ((~debugLevel) & LEVEL_MASK)) == 0) {return;}

		String levels = new String();
		for (int i=0;i<levelNames.length;i++) {
			// Joins the name of every category bit set. For example, 0x03 gives "NORM,DEMO".
			if ((logFlags & (FLAG_BIT_ZERO << i) ) != 0) {
				if (levels.length() != 0) {
					levels = levels + ",";
				}
				levels = levels + levelNames[i];
			}
		}
		
		String level = new String();
		// A flag with none or several severity bits gets an empty level.
		switch (logFlags & LEVEL_MASK) {
		case FLAG_INFO : level = "INF"; break;
		case FLAG_WARN : level = "WRN"; break;
		case FLAG_ERROR : level = "ERR"; break;
		}
		
		StringBuffer ownBuffer = new StringBuffer();
		ownBuffer.append("_");
		ownBuffer.append(level);
		ownBuffer.append("_/");
		ownBuffer.append(levels);
		ownBuffer.append(" ");
		if (ownership != null) {ownBuffer.append(ownership);}
		
		// The line reads as timestamp, "_INF_/NORM", owner, message, then " \n".
		StringBuffer buffer = new StringBuffer();
		buffer.append(timestamp());
		buffer.append(" ");
		buffer.append(ownBuffer.toString());
		buffer.append(" ");
		buffer.append(message);
		buffer.append(" \n");
		dispatch(buffer.toString(), logFlags);
	}

	private static void dispatch(String message, int flags) {
		// The console line is printed whenever bit 0x1000 is set, whatever the other bits.
		if ((debugLevel & FLAG_CONSOLE) != 0) {System.out.println(message); }
        // The handler gets the line while bit 0x10000 is clear; TPJMidlet registers its file logger
        // for just those levels.
        if ((debugLevel & FLAG_HANDLER_TARGET) == 0) {
            LogListener listener = (LogListener) handlers.get(new Integer(FLAG_HANDLER_TARGET));
            if (listener != null) {
                listener.log(message);
            }
        }
        
		if ((debugLevel & FLAG_RECENT_MESSAGES) != 0) {addRecent(message);}
		
		if ((debugLevel & FLAG_16384) != 0) {
			// nothing is done for this flag
			}
	}
	
	protected static void addRecent(String message) {
		if (recentMessages == null) {recentMessages = new Vector();}
		// Drops the oldest entry once more than 50 are held, so at most 51 are kept.
		if (recentMessages.size() > 50) {recentMessages.removeElementAt(0);}
		recentMessages.addElement(message);
	}
	
	/**
	 * The fields are not zero-padded, for example "3/7 9:5:2".
	 */
	private static String timestamp() {
		calendar = Calendar.getInstance();
		StringBuffer buffer = new StringBuffer();
		// Calendar.MONTH counts from 0.
		buffer.append(calendar.get(Calendar.MONTH)+1);
		buffer.append("/");
		buffer.append(calendar.get(Calendar.DATE));
		buffer.append(" ");
		buffer.append(calendar.get(Calendar.HOUR_OF_DAY));
		buffer.append(":");
		buffer.append(calendar.get(Calendar.MINUTE));
		buffer.append(":");
		buffer.append(calendar.get(Calendar.SECOND));
		buffer.append(" Id:");
		buffer.append(Thread.currentThread().toString());
		return buffer.toString();
	}
	
	public static void setDebugLevel(int level) {
		if (debugLevel != level) {
			// Logged before the new level applies, so the old level decides whether this line
			// appears.
			logMessage("System", ERROR_SYSTEM_FLAG, "DbgLevel set to " + String.valueOf(level));
		}
		debugLevel = level;
	}

    /** Gets a string with the saved recent messages.
     * 
     * @return The recent messages. */
	public static synchronized String getRecentMessages() {
		if (recentMessages == null) {return "";}
		StringBuffer buffer = new StringBuffer();
		// Newest message first.
		for (int i=recentMessages.size()-1;i>=0;i--) {
			buffer.append((String) recentMessages.elementAt(i));
		}
		return buffer.toString();
	}
}
