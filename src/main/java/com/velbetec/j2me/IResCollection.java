/*
 * Constant resource ids handed to IResourcable.LoadRes to fetch display strings; FileUploader, for
 * example, loads IDC_ERR_CHECKDOC and appends an error code to it. Ids are grouped into numeric
 * ranges: 0 to 26 and 1000 to 1004 for application prompts and errors, 10000 onwards for menu
 * items, 20001 to 20004 for GUI items, 21000 to 21007 for help pages and 30005 to 30006 for
 * further errors. No two constants share a value, so a lookup by id finds at most one string.
 */
package com.velbetec.j2me;

/**
 * ResCollection .. constants for the resources ..
 */

public interface IResCollection {
  /**
   * CBMidlet
   */

	public static final int IDC_MENU_ITEM_PRINT	 				= 0;
	/**
	 * The gaps in the first block only separate groups of related messages; the ids themselves run
	 * on without holes from 0 to 26.
	 */
	public static final int IDC_CB					 				= 1;
  public static final int IDC_CHOOCE_OBJECT        = 2;
  public static final int IDC_CHOOCE_PRINTER       = 3;
  public static final int IDC_NO_BLUETOOTH         = 4;
  
  /**
   * Ids starting IDC_ERR_ name error texts and IDC_WAIT_ name progress texts, which the upload
   * code shows through ICommonWaitDlg.UpdateState.
   */
  public static final int IDC_ERR_NOT_REGISTERED   = 5;
  public static final int IDC_WAIT_CONFIGURE       = 6;
  public static final int IDC_ERR_CONFIG           = 7;
  public static final int IDC_WAIT_PREPROCESSING   = 8;
  public static final int IDC_WAIT_PRINTJOB        = 9;
  public static final int IDC_CHOOCE_PRINTERDRIVER = 10;
  public static final int IDC_ERR_JOBCANCELED      = 11;
  
  public static final int IDC_ERR_CSVC_REJECT      = 12;
  public static final int IDC_WAIT_BUILDCONN       = 13;
  public static final int IDC_ERR_CSVC_CONNECT     = 14;
  public static final int IDC_WAIT_PRINTING        = 15;
  public static final int IDC_ERR_CB_CONNECT       = 16;
  public static final int IDC_ERR_CHECKDOC         = 17;
  
  public static final int IDC_ERR_CHECKDOC_UNSUPPORT = 18;
  public static final int IDC_CHECKDOC_OK = 19;
  public static final int IDC_WAIT_PRINTSTART = 20;
  public static final int IDC_ERR_UPLOADERR = 21;
  
  public static final int IDC_NO_WIRELESS = 22;
  public static final int IDC_WAIT_GETDATA = 23;
  public static final int IDC_EXCEPT_PRINTEROPEN = 24;
  
  public static final int IDC_BUTTON_CANCEL = 25;  
  public static final int IDC_DIRECT_PRINT = 26;
  
  /**
   * Registration and welcome prompts start a separate block at 1000, so new ids in the block above
   * can go up to 999 without colliding.
   */
  public static final int IDC_REGISTER_NOW = 1000;
  public static final int IDC_REGISTER_TEXT = 1001;
  public static final int IDC_WANTTOPRINT = 1002;
  public static final int IDC_WELCOME = 1003;
  public static final int IDC_CONNECT_NEED = 1004;

  /**
   * UI-stuff
   */

  public static final int IDC_MENU_ITEM_HELP      = 10000;
  /**
   * Menu item labels; new menu ids must stay clear of the 20000 and 21000 blocks that follow.
   */
  public static final int IDC_MENU_ITEM_IDENT     = 10001;
  public static final int IDC_MENU_ITEM_EXIT      = 10002;  
  public static final int IDC_MENU_ITEM_SELECT    = 10003;
  public static final int IDC_MENU_ITEM_BACK      = 100004;
  public static final int IDC_MENU_ITEM_NEXT      = 10005;
  public static final int IDC_MENU_ITEM_PREV      = 10006;
  public static final int IDC_MENU_ITEM_ABOUT     = 10007;
  public static final int IDC_MENU_ITEM_OK        = 10008;
  public static final int IDC_MENU_ITEM_YES       = 10009;
  public static final int IDC_MENU_ITEM_NO        = 10010;  
  public static final int IDC_MENU_ITEM_CANCEL    = 10011;
  public static final int IDC_MENU_ITEM_UPDATE    = 10012;
  public static final int IDC_MENU_ITEM_START     = 10013;
  public static final int IDC_MENU_ITEM_STOP      = 10014;
  public static final int IDC_MENU_ITEM_BACK2ROOT = 10015;
  
  public static final int IDC_GUI_ITEM_IMEI = 20001;
  public static final int IDC_GUI_ITEM_PIN = 20002;
  public static final int IDC_GUI_ITEM_PHONE_IDENT = 20003;
  public static final int IDC_GUI_ITEM_BTDLG_TITLE = 20004;
  
  /**
   * Help pages come in title and text pairs: each title id is even and its text is the next odd
   * id, for example 21002 and 21003 for printing.
   */
  public static final int IDC_HELP_APP_TITLE = 21000;
  public static final int IDC_HELP_APP_TEXT = 21001;
  public static final int IDC_HELP_PRINT_TITLE = 21002;
  public static final int IDC_HELP_PRINT_TEXT = 21003;
  public static final int IDC_HELP_IDENT_TITLE = 21004;
  public static final int IDC_HELP_IDENT_TEXT = 21005;
  public static final int IDC_HELP_EXIT_TITLE = 21006;
  public static final int IDC_HELP_EXIT_TEXT = 21007;

  /**
   * Registration expiry and unsupported feature messages; RET_EXPIRED from TPJAutoReg is a case
   * where an expiry text would fit.
   */
  public static final int IDC_ERR_REG_EXPIRED = 30005;
  public static final int IDC_ERR_FEATURE_NOT_SUPPORTED = 30006;

 

}
