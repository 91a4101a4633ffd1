/*
 * Device-side configuration that supplies the abstract parts of TPJConfiguration through the app
 * helper and its MIDlet: user agent, IMEI, resources, an encoder and a user prompt for internet
 * access. It adds a map from each root to its last times place, which is persisted in a Roots
 * section alongside the base settings on every Load and Save. It also maps server debug levels to
 * MIDlet debugging settings. Registration goes to the MIDlet's own auto-registration server.
 */
package com.velbetec.j2me;

import com.velbetec.j2me.util.ConfigFile;
import com.velbetec.j2me.util.IniWriter;
import com.velbetec.j2me.util.SecurityHelper;
import com.velbetec.log.DebugLog;
import com.velbetec.util.Codec;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class TPJConfigImpl  extends TPJConfiguration {
	
	private long logKey4 = 8588169423296218697L;
	
	private static final String ROOTS_SECTION = "Roots";
	/**
	 * Keys and values are Strings; the map is replaced wholesale by loadRoots and written out by
	 * saveRoots.
	 */
	private Hashtable lastTimesPlaces = new Hashtable();
	private TPJAppHelper appHelper;
	private SecurityHelper encoder = new SecurityHelper();
	
	public TPJConfigImpl(Codec inflater, TPJAppHelper appHelper) {
		super(inflater);
		this.appHelper = appHelper;
	}
	
	protected void loadPrinterList() {
//	do nothing
	}
	
	protected IResourcable getResources() {
		return appHelper.GetRes();
	}
	
	/**
	 * Levels 0, 1, 2, 5 and 6 each select a fixed MIDlet debugging value. Any other level, e.g. 3,
	 * goes to the base method, which applies only positive values, so -1 changes nothing.
	 */
	protected void setDebugLevel(long level) {
		int logLevel = (int) level;
		switch (logLevel) {
			case 0:
				appHelper.GetMidlet().EnableDebugging(0);
				break;
				case 1:
					appHelper.GetMidlet().EnableDebugging(328703);
					break;
					case 2:
						appHelper.GetMidlet().EnableDebugging(328191);
						break;
						case 5:
							appHelper.GetMidlet().EnableDebugging(327935);
							break;
							case 6:
								appHelper.GetMidlet().EnableDebugging(255);
								break;
								default:
									super.setDebugLevel(logLevel);
		}
	};

	/**
	 * Registers with the MIDlet's credentials (GetCBAutoRegServer). Unlike the base registration,
	 * success is saved at once (save flag true). An expired result saves the returned PIN. Other
	 * result codes and IO errors give NOT_REGISTERED.
	 */
	protected TPJCBRegState autoRegister() {
		try {
			TPJAutoReg autoReg = new TPJAutoReg(appHelper.GetRes(), appHelper.GetMidlet().GetConfig(), appHelper.GetMidlet().GetCBAutoRegServer());
		switch (autoReg.RegAtCBServer()) {
			case 0 :
				SetCBConf(autoReg.GetServer(), autoReg.GetUser(), autoReg.GetPassword(), autoReg.GetPin(),true);
				return TPJCBRegState.REGISTERED;
					
			case 2:
				String pinAgain = autoReg.GetPin();
				if (pinAgain!=null) {
					cbPin = pinAgain;
					// This write happens before RegisterCBClient stores EXPIRED in regState, so
					// the new state itself is written only by that method's later Save.
					Save();
				}
				return TPJCBRegState.EXPIRED;
		}
		} catch (IOException e) {
			DebugLog.logIdMessage(logKey4, 1025, "IO/AutoReg "+e.getMessage());
		}
		return TPJCBRegState.NOT_REGISTERED;
	}

	public ISecHelp GetEncoder(){
		return encoder;
	}
	
	public String GetIMEI() {
		return appHelper.GetMidlet().GetIMEI();
	}
	
	public String GetUserAgentString() {
		return appHelper.GetMidlet().GetUserAgentString();
	}

	protected boolean loadSettings(ConfigFile iniFile) {
		// Roots load only when the base settings load; a failed base load skips them and returns
		// false.
		if (!super.loadSettings(iniFile)) return false;
		return loadRoots(iniFile);
	}

	protected boolean saveSettings(IniWriter w) {
		// saveRoots always returns true, so the base settings are always written after the Roots
		// section.
		if (!saveRoots(w)) return false;
		return super.saveSettings(w);
	}
	
	public String GetLastTimesPlaceForRoot(String root) {
		return (String)lastTimesPlaces.get(root);
	}

	public void SetLastTimesPlaceForRoot(String root, String timesPlace) {
		lastTimesPlaces.put(root, timesPlace);
	}
	
	public String GetBestPrinterName() {
		return GetCurrentTPPrinter();
	}

	public boolean PermissionForInternet(boolean toConfigure) {
		// The toConfigure flag does not change the result here or in the base. A stored yes skips
		// the prompt; a no is stored, but the user is asked again on the next call.
		if (super.PermissionForInternet(toConfigure)) return true;
		boolean sure = appHelper.GetMidlet().AskUser(appHelper.GetRes().LoadRes(IResCollection.IDC_CONNECT_NEED));
		SetInternetPermission(sure);
		return sure;
	}

	protected boolean saveRoots(IniWriter w) {
		// An entry whose write throws is logged and skipped; the rest are still written and the
		// result stays true.
		if (lastTimesPlaces == null || lastTimesPlaces.size() == 0) return true;
		
		Enumeration e = lastTimesPlaces.keys();
		if (e == null) return true;
		while (e.hasMoreElements()) {
			String section = (String)e.nextElement();
			try {
				String timesPlace = (String)lastTimesPlaces.get(section);
				w.put(ROOTS_SECTION, section, timesPlace);
				DebugLog.logIdMessage(logKey4, DebugLog.INFO_MSG_FLAG, section + timesPlace);
			} catch (IOException x) {
				DebugLog.logIdMessage(logKey4, DebugLog.ERROR_MSG_FLAG, x.toString());
			}
		}
		return true;
	}

	protected boolean loadRoots(ConfigFile inifile) {
		// Cleared first, so roots absent from the loaded file are dropped; keys with no value are
		// skipped.
		lastTimesPlaces.clear();
		Enumeration e = inifile.getKeys(ROOTS_SECTION);
		if (e == null) return true;
		while (e.hasMoreElements()) {
			String root = (String)e.nextElement();
			String timesPlace = inifile.getString(ROOTS_SECTION, root, null);
			if (timesPlace != null) {
				DebugLog.logIdMessage(logKey4, DebugLog.INFO_MSG_FLAG, root + timesPlace);
				lastTimesPlaces.put(root, timesPlace);
			}
		}
		return true;
	}
}
