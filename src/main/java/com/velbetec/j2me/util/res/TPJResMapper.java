/*
 * Maps the text keys used in the localized properties files to the Integer ids defined in
 * IResCollection. Translate is the lookup path: it calls LoadStringIDTable, which fills the shared
 * static table on first use and returns at once afterwards, then looks the key up.
 * ResourceIdProperties calls Translate for every key it stores, so bundles end up keyed by these
 * ids. TPJResLoader.LoadRes later fetches text by passing the same id values to
 * ResourceBundle.getString.
 */
package com.velbetec.j2me.util.res;

import com.velbetec.j2me.IResCollection;

import java.util.Hashtable;

/**
 * Has only static members, so one table serves every ResourceIdProperties instance and every
 * bundle level (base, language, language_country) loaded by ResourceBundle.loadBundle, and all of
 * them translate keys identically.
 */
public class TPJResMapper {

	// resource IDs used with localizable strings:

	// general objects
	private static final String	ERR_CHECKDOC_KEY			= "IDC_ERR_CHECKDOC";
	/**
	 * Key texts must equal the part of a properties line before its first '=' exactly, since
	 * Properties.load takes that substring without trimming: IDC_NO_WIRELESS=No network matches,
	 * while IDC_NO_WIRELESS =No network keeps a trailing space, misses this table and is dropped.
	 */
	private static final String NO_WIRELESS_KEY				= "IDC_NO_WIRELESS";
	private static final String	WAIT_PRINTJOB_KEY			= "IDC_WAIT_PRINTJOB";
	private static final String WAIT_PRINTING_KEY			= "IDC_WAIT_PRINTING";
	private static final String ERR_CB_CONNECT_KEY			= "IDC_ERR_CB_CONNECT";
	private static final String ERR_NOT_REGISTERED_KEY		= "IDC_ERR_NOT_REGISTERED";
	private static final String CHECKDOC_OK_KEY				= "IDC_CHECKDOC_OK";
	private static final String DIRECT_PRINT_KEY			= "IDC_DIRECT_PRINT";
	
	// local printing
	private static final String CHOOCE_PRINTER_KEY			= "IDC_CHOOCE_PRINTER";
	
	
	
	// cloud printing
	private static final String WAIT_CONFIGURE_KEY			= "IDC_WAIT_CONFIGURE";
	/**
	 * Grouping comments only order the declarations; all keys share one flat idTable, so a key
	 * text reused in two groups would have its first id replaced by the later put.
	 */
	private static final String ERR_CSVC_REJECT_KEY			= "IDC_ERR_CSVC_REJECT";
	
	
	// universal printing
	private static final String BUTTON_CANCEL_KEY			= "IDC_BUTTON_CANCEL";
	
	// spooler printing
	private static final String WAIT_GETDATA_KEY			= "IDC_WAIT_GETDATA";
	private static final String CHOOCE_OBJECT_KEY			= "IDC_CHOOCE_OBJECT";
	private static final String CB_KEY						= "IDC_CB";
	private static final String ERR_CONFIG_KEY				= "IDC_ERR_CONFIG";
	private static final String WAIT_PREPROCESSING_KEY		= "IDC_WAIT_PREPROCESSING";
	private static final String EXCEPT_PRINTEROPEN_KEY		= "IDC_EXCEPT_PRINTEROPEN";
	private static final String CHOOCE_PRINTERDRIVER_KEY	= "IDC_CHOOCE_PRINTERDRIVER";
	private static final String ERR_UPLOADERR_KEY			= "IDC_ERR_UPLOADERR";
	private static final String ERR_JOBCANCELED_KEY			= "IDC_ERR_JOBCANCELED";
	private static final String NO_BLUETOOTH_KEY			= "IDC_NO_BLUETOOTH";
	private static final String WAIT_PRINTSTART_KEY			= "IDC_WAIT_PRINTSTART";
	private static final String MENU_ITEM_PRINT_KEY			= "IDC_MENU_ITEM_PRINT";
	
	// registration
	private static final String ERR_CSVC_CONNECT_KEY		= "IDC_ERR_CSVC_CONNECT";
	/**
	 * A key declared here but never put in LoadStringIDTable makes Translate return null, so the
	 * matching properties line is silently skipped when a bundle loads.
	 */
	private static final String ERR_CHECKDOC_UNSUPPORT_KEY 	= "IDC_ERR_CHECKDOC_UNSUPPORT";
	private static final String WAIT_BUILDCONN_KEY		   	= "IDC_WAIT_BUILDCONN";
	private static final String REGISTER_NOW_KEY		   	= "IDC_REGISTER_NOW";
	private static final String REGISTER_TEXT_KEY		   	= "IDC_REGISTER_TEXT";
	private static final String WANTTOPRINT_KEY			   	= "IDC_WANTTOPRINT";
	private static final String WELCOME_KEY				   	= "IDC_WELCOME";
	private static final String CONNECT_NEED_KEY		   	= "IDC_CONNECT_NEED";
	
	
	// menu items
	private static final String MENU_ITEM_HELP_KEY			= "IDC_MENU_ITEM_HELP";
	private static final String MENU_ITEM_IDENT_KEY			= "IDC_MENU_ITEM_IDENT";
	private static final String MENU_ITEM_EXIT_KEY			= "IDC_MENU_ITEM_EXIT";
	
	// menu items (navigation)
	private static final String MENU_ITEM_SELECT_KEY	    = "IDC_MENU_ITEM_SELECT";
	private static final String MENU_ITEM_BACK_KEY			= "IDC_MENU_ITEM_BACK";
	private static final String MENU_ITEM_NEXT_KEY			= "IDC_MENU_ITEM_NEXT";
	private static final String MENU_ITEM_BACK2ROOT_KEY		= "IDC_MENU_ITEM_BACK2ROOT";
	private static final String MENU_ITEM_PREV_KEY			= "IDC_MENU_ITEM_PREV";
	
	
	
	// menu items
	private static final String MENU_ITEM_ABOUT_KEY			= "IDC_MENU_ITEM_ABOUT";
	/**
	 * Adding a string takes three matching pieces: a constant here, a put in LoadStringIDTable and
	 * an IResCollection id, which is the value callers pass to LoadRes to get the text.
	 */
	private static final String MENU_ITEM_OK_KEY			= "IDC_MENU_ITEM_OK";
	private static final String MENU_ITEM_YES_KEY			= "IDC_MENU_ITEM_YES";
	private static final String MENU_ITEM_NO_KEY			= "IDC_MENU_ITEM_NO";
	private static final String MENU_ITEM_CANCEL_KEY		= "IDC_MENU_ITEM_CANCEL";
	private static final String MENU_ITEM_UPDATE_KEY		= "IDC_MENU_ITEM_UPDATE";
	private static final String MENU_ITEM_START_KEY			= "IDC_MENU_ITEM_START";
	private static final String MENU_ITEM_STOP_KEY			= "IDC_MENU_ITEM_STOP";
	
	// GUI items
	private static final String GUI_ITEM_IMEI_KEY			= "IDC_GUI_ITEM_IMEI";
	private static final String GUI_ITEM_PIN_KEY			= "IDC_GUI_ITEM_PIN";
	private static final String GUI_ITEM_PHONE_IDENT_KEY	= "IDC_GUI_ITEM_PHONE_IDENT";
	private static final String GUI_ITEM_BTDLG_TITLE_KEY	= "IDC_GUI_ITEM_BTDLG_TITLE";
	
	// help texts
	private static final String HELP_APP_TITLE_KEY			= "IDC_HELP_APP_TITLE";
	/**
	 * Each title and text is its own key, so a properties file holding only the title line leaves
	 * the text id resolving to null through ResourceBundle.getString.
	 */
	private static final String HELP_APP_TEXT_KEY			= "IDC_HELP_APP_TEXT";
	private static final String HELP_PRINT_TITLE_KEY		= "IDC_HELP_PRINT_TITLE";
	private static final String HELP_PRINT_TEXT_KEY			= "IDC_HELP_PRINT_TEXT";
	private static final String HELP_IDENT_TITLE_KEY		= "IDC_HELP_IDENT_TITLE";
	private static final String HELP_IDENT_TEXT_KEY			= "IDC_HELP_IDENT_TEXT";
	private static final String HELP_EXIT_TITLE_KEY			= "IDC_HELP_EXIT_TITLE";
	private static final String HELP_EXIT_TEXT_KEY			= "IDC_HELP_EXIT_TEXT";
	
	//--error message for expired registration--//
	private static final String ERR_REG_EXPIRED_KEY			= "IDC_ERR_REG_EXPIRED";
	private static final String ERR_FEATURE_NOT_SUPPORTED_KEY = "IDC_ERR_FEATURE_NOT_SUPPORTED";
	
	/**
	 * Null until the first Translate or LoadStringIDTable call; afterwards it holds every key
	 * String paired with its Integer id, and nothing in this class clears or rebuilds it.
	 */
	private static Hashtable idTable= null;

	// *******************************************************
	// Translate
	// *******************************************************
	public static Integer Translate(String key){
		// Calling the loader on each lookup makes initialisation implicit: after the first fill it
		// costs one null check, so callers need no setup step.
		LoadStringIDTable();
		// An unknown key yields null from Hashtable.get; ResourceIdProperties hands that null to
		// Hashtable.put as the key, put throws NullPointerException and Properties.AddToList
		// catches it, so the line is skipped rather than failing the load.
		return (Integer) idTable.get(key);
	}
	
	// *******************************************************
	// LoadStringIDTable
	// *******************************************************
	public static void LoadStringIDTable(){
		if (idTable!=null) {
			return;
		}
		// Values are Integer wrappers because Hashtable holds objects only; ResourceBundle.resolve
		// later builds its own Integer for the same int and still matches, since Integer equality
		// and hashing use the int value.
		idTable = new Hashtable();
					
		// resource IDs used with localizable strings:
		
		// general objects
		idTable.put(ERR_CHECKDOC_KEY,	new Integer(IResCollection.IDC_ERR_CHECKDOC));
		// For example, the line IDC_NO_WIRELESS=No network yields key IDC_NO_WIRELESS, Translate
		// returns the Integer made here, the bundle stores No network under it, and
		// LoadRes(IResCollection.IDC_NO_WIRELESS) returns that text.
		idTable.put(NO_WIRELESS_KEY, 	new Integer(IResCollection.IDC_NO_WIRELESS));
		idTable.put(WAIT_PRINTJOB_KEY,			new Integer(IResCollection.IDC_WAIT_PRINTJOB));
		idTable.put(WAIT_PRINTING_KEY,			new Integer(IResCollection.IDC_WAIT_PRINTING));
		idTable.put(ERR_CB_CONNECT_KEY,			new Integer(IResCollection.IDC_ERR_CB_CONNECT));
		idTable.put(ERR_NOT_REGISTERED_KEY,		new Integer(IResCollection.IDC_ERR_NOT_REGISTERED));
		idTable.put(CHECKDOC_OK_KEY,			new Integer(IResCollection.IDC_CHECKDOC_OK));
		idTable.put(DIRECT_PRINT_KEY,			new Integer(IResCollection.IDC_DIRECT_PRINT));
		
		// local printing
		idTable.put(CHOOCE_PRINTER_KEY,			new Integer(IResCollection.IDC_CHOOCE_PRINTER));
		
		
		// cloud printing
		idTable.put(WAIT_CONFIGURE_KEY, 					new Integer(IResCollection.IDC_WAIT_CONFIGURE));
		idTable.put(ERR_CSVC_REJECT_KEY, 					new Integer(IResCollection.IDC_ERR_CSVC_REJECT));
		
		// universal printing 
		idTable.put(BUTTON_CANCEL_KEY, 						new Integer(IResCollection.IDC_BUTTON_CANCEL));
		
		//spooler printing
		idTable.put(WAIT_GETDATA_KEY, 						new Integer(IResCollection.IDC_WAIT_GETDATA));
		// The text IDC_CB is a prefix of IDC_CB_CONNECT, but Hashtable keys match whole strings,
		// so the two never collide.
		idTable.put(CHOOCE_OBJECT_KEY, 			 			new Integer(IResCollection.IDC_CHOOCE_OBJECT));
		idTable.put(CB_KEY, 								new Integer(IResCollection.IDC_CB));
		idTable.put(ERR_CONFIG_KEY, 						new Integer(IResCollection.IDC_ERR_CONFIG));
		idTable.put(WAIT_PREPROCESSING_KEY, 		new Integer(IResCollection.IDC_WAIT_PREPROCESSING));
		idTable.put(EXCEPT_PRINTEROPEN_KEY, 		new Integer(IResCollection.IDC_EXCEPT_PRINTEROPEN));
		idTable.put(CHOOCE_PRINTERDRIVER_KEY, 	new Integer(IResCollection.IDC_CHOOCE_PRINTERDRIVER));
		idTable.put(ERR_UPLOADERR_KEY, 					new Integer(IResCollection.IDC_ERR_UPLOADERR));		
		idTable.put(ERR_JOBCANCELED_KEY, 				new Integer(IResCollection.IDC_ERR_JOBCANCELED));
		idTable.put(NO_BLUETOOTH_KEY, 					new Integer(IResCollection.IDC_NO_BLUETOOTH));
		idTable.put(WAIT_PRINTSTART_KEY, 				new Integer(IResCollection.IDC_WAIT_PRINTSTART));
		idTable.put(MENU_ITEM_PRINT_KEY, 				new Integer(IResCollection.IDC_MENU_ITEM_PRINT));
				
		// registration
		idTable.put(ERR_CSVC_CONNECT_KEY, 				new Integer(IResCollection.IDC_ERR_CSVC_CONNECT));
		// A key mapped here but absent from the base, language and country files alike leaves its
		// id unresolved, and ResourceBundle.getString returns null for it.
		idTable.put(ERR_CHECKDOC_UNSUPPORT_KEY, 			new Integer(IResCollection.IDC_ERR_CHECKDOC_UNSUPPORT));
		idTable.put(WAIT_BUILDCONN_KEY, 					new Integer(IResCollection.IDC_WAIT_BUILDCONN));
		idTable.put(REGISTER_NOW_KEY, 					new Integer(IResCollection.IDC_REGISTER_NOW));
		idTable.put(REGISTER_TEXT_KEY, 					new Integer(IResCollection.IDC_REGISTER_TEXT));
		idTable.put(WANTTOPRINT_KEY, 					new Integer(IResCollection.IDC_WANTTOPRINT));
		idTable.put(WELCOME_KEY, 						new Integer(IResCollection.IDC_WELCOME));
		idTable.put(CONNECT_NEED_KEY,     				new Integer(IResCollection.IDC_CONNECT_NEED));
		
		// menu items
		idTable.put(MENU_ITEM_HELP_KEY, 		new Integer(IResCollection.IDC_MENU_ITEM_HELP));
		idTable.put(MENU_ITEM_IDENT_KEY, 		new Integer(IResCollection.IDC_MENU_ITEM_IDENT));
		idTable.put(MENU_ITEM_EXIT_KEY, 		new Integer(IResCollection.IDC_MENU_ITEM_EXIT));
		
		// menu items (navigation)
		idTable.put(MENU_ITEM_SELECT_KEY, 		new Integer(IResCollection.IDC_MENU_ITEM_SELECT));
		idTable.put(MENU_ITEM_BACK_KEY, 		new Integer(IResCollection.IDC_MENU_ITEM_BACK));
		idTable.put(MENU_ITEM_NEXT_KEY, 		new Integer(IResCollection.IDC_MENU_ITEM_NEXT));
		idTable.put(MENU_ITEM_BACK2ROOT_KEY,    new Integer(IResCollection.IDC_MENU_ITEM_BACK2ROOT));
		idTable.put(MENU_ITEM_PREV_KEY,    		new Integer(IResCollection.IDC_MENU_ITEM_PREV));
		
		//menu items 2
		idTable.put(MENU_ITEM_ABOUT_KEY, 		new Integer(IResCollection.IDC_MENU_ITEM_ABOUT));
		// Lookups are case-sensitive String matches, so idc_menu_item_ok in a properties file
		// would not reach the id put here.
		idTable.put(MENU_ITEM_OK_KEY,    		new Integer(IResCollection.IDC_MENU_ITEM_OK));
		idTable.put(MENU_ITEM_YES_KEY,    		new Integer(IResCollection.IDC_MENU_ITEM_YES));
		idTable.put(MENU_ITEM_NO_KEY,    		new Integer(IResCollection.IDC_MENU_ITEM_NO));
		idTable.put(MENU_ITEM_CANCEL_KEY,    	new Integer(IResCollection.IDC_MENU_ITEM_CANCEL));
		idTable.put(MENU_ITEM_UPDATE_KEY,    	new Integer(IResCollection.IDC_MENU_ITEM_UPDATE));
		idTable.put(MENU_ITEM_START_KEY,    	new Integer(IResCollection.IDC_MENU_ITEM_START));
		idTable.put(MENU_ITEM_STOP_KEY,    		new Integer(IResCollection.IDC_MENU_ITEM_STOP));
		// GUI items
		idTable.put(GUI_ITEM_IMEI_KEY,    		new Integer(IResCollection.IDC_GUI_ITEM_IMEI));
		idTable.put(GUI_ITEM_PIN_KEY,    		new Integer(IResCollection.IDC_GUI_ITEM_PIN));
		idTable.put(GUI_ITEM_PHONE_IDENT_KEY,  	new Integer(IResCollection.IDC_GUI_ITEM_PHONE_IDENT));
		idTable.put(GUI_ITEM_BTDLG_TITLE_KEY, 	new Integer(IResCollection.IDC_GUI_ITEM_BTDLG_TITLE));
				
		// help texts
		idTable.put(HELP_EXIT_TITLE_KEY,    	new Integer(IResCollection.IDC_HELP_EXIT_TITLE));
		// Help entries are put in exit, app, ident, print order while the constants are declared
		// app, print, ident, exit; Hashtable ignores insertion order, so the resulting table is
		// the same.
		idTable.put(HELP_EXIT_TEXT_KEY,			new Integer(IResCollection.IDC_HELP_EXIT_TEXT));
		idTable.put(HELP_APP_TITLE_KEY,    		new Integer(IResCollection.IDC_HELP_APP_TITLE));
		idTable.put(HELP_APP_TEXT_KEY,    		new Integer(IResCollection.IDC_HELP_APP_TEXT));
		idTable.put(HELP_IDENT_TITLE_KEY,		new Integer(IResCollection.IDC_HELP_IDENT_TITLE));
		idTable.put(HELP_IDENT_TEXT_KEY,    	new Integer(IResCollection.IDC_HELP_IDENT_TEXT));
		idTable.put(HELP_PRINT_TITLE_KEY,    	new Integer(IResCollection.IDC_HELP_PRINT_TITLE));
		// Long help texts may span several properties lines, because Properties.load appends a
		// line without '=' directly to the previous key's value; a continuation line containing
		// '=' after its first character would instead be parsed as a new key.
		idTable.put(HELP_PRINT_TEXT_KEY,    	new Integer(IResCollection.IDC_HELP_PRINT_TEXT));
		
		//---error handling expired registration key-----/
		idTable.put(ERR_REG_EXPIRED_KEY,	new Integer(IResCollection.IDC_ERR_REG_EXPIRED));
		//---error handling Feature not supported
		idTable.put(ERR_FEATURE_NOT_SUPPORTED_KEY,	new Integer(IResCollection.IDC_ERR_FEATURE_NOT_SUPPORTED));		
		
	}
}
