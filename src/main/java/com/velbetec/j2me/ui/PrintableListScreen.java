package com.velbetec.j2me.ui;

import com.velbetec.j2me.IPrintablesCollector;
import com.velbetec.j2me.IResCollection;
import com.velbetec.j2me.IResourcable;
import com.velbetec.j2me.IStepsCallback;
import com.velbetec.j2me.TPJAppHelper;
import com.velbetec.j2me.TPJConfigImpl;
import com.velbetec.j2me.TPJGUIList;
import com.velbetec.j2me.TPJUIListEntry;
import com.velbetec.j2me.util.VersionReader;
import com.velbetec.log.DebugLog;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * The main screen with a list of printable pages or printables
 */
public class PrintableListScreen extends TPJGUIList implements IStepsCallback,CommandListener {
	private static final long LOG_ID=-6934086983176418448L;
	/** the default icon */
	public static final String DEFAULT_ICON="/icons/Page_Intern.png";
	
	/** the loader (running a thread) */
	protected UIEntryLoader loader;
	/** the entries */
	protected Vector entries=new Vector();
	/** the collectors */
	protected Vector collectors=new Vector();
	/** the selected entry position */
	private int selectedPos=-1;
	
	/** command: open */
	private Command openCommand=null;
	/** command: information */
	private Command infoCommand=null;
	/** command: support */
	private Command supportCommand=null;
	/** command: configuration */
	private Command configCommand=null;
	/** command: exit */
	private Command exitCommand=null;
	/** command: select */
	private Command selectCommand=null;
	/** command: back */
	private Command backCommand=null;
	/** command: root */
	private Command rootCommand=null;

	/** the application helper */
	private TPJAppHelper helper;
	/** the online icon */
	private Image onlineIcon;
	
	/**
	 * Constructor
	 * 
	 * @param h    the application helper
	 */
	
	public PrintableListScreen(TPJAppHelper h) {
		// The root title; DoPaint sets the same resource as title again each time the root level
		// is shown.
		super(h.GetRes().LoadRes(IResCollection.IDC_CB));
		helper=h;
		
		try {
			// The online icon is optional: on failure it stays null and is passed on to InfoForm,
			// whose DialogForm base then shows no image.
			onlineIcon=Image.createImage("/icons/online.png");
		}
		catch (Exception e) {
			onlineIcon=null;
		}
		
		createCommands();
		this.setCommandListener(this);
		// With a select command set, picking a row in the list fires selectCommand in
		// commandAction.
		setSelectCommand(selectCommand);
		
		addCommand(openCommand);
		addCommand(selectCommand);	
		addCommand(configCommand);
		addCommand(exitCommand);
		addCommand(infoCommand);	
		addCommand(supportCommand);
	}
	
	/**
	 * @see com.velbetec.j2me.IStepsCallback#Notify(boolean)
	 */
	public void Notify(boolean success) {
		//nothing to do
	}

	/**
	 * @see com.velbetec.j2me.IStepsCallback#NotifyStep()
	 */
	public void NotifyStep() {
		//step-by-step display approach
		if (isShown()) {
			// Each step shows only the newest entry, so exactly one entry must have been added
			// through AddUIElem before each NotifyStep. While the screen is hidden, entries are
			// collected but not appended.
			TPJUIListEntry entry=(TPJUIListEntry) entries.elementAt(entries.size()-1);
			append(entry.toString(),entry.GetDescription(),entry.GetIcon());
		}
	}

	/**
	 * Adds a page
	 * 
	 * @param collector    the printables collector
	 * @return             the position of the added page
	 */
	public int SetNewPage(IPrintablesCollector collector) {								
		DebugLog.logIdEntry(LOG_ID, "SetNewPage");
			
		// The returned index is the collector's position; commandAction stores a row picked at
		// root as selectedPos, which indexes this vector.
		collectors.addElement(collector);			
		int s=collectors.size();
		// The root command is only offered once there are at least two collectors to choose
		// between.
		if (s>=2)
		 	addCommand(rootCommand);
		return (s-1);	 
	}
	
	/**
	 * Populates the list
	 */
	public void DoPaint() {
		// With no collectors there is nothing to list; the screen stays as it is.
		if (collectors.size()==0)
			return;
		if (this.isAtRoot()) {
			setTitle(helper.GetRes().LoadRes(IResCollection.IDC_CB));
			removeCommand(backCommand);			
			// At root the rows are collector names, not entries, so entries stays empty;
			// openCommand's size check then ignores root rows.
			entries=new Vector();
			for (int i=0;i<collectors.size();i++) {
				IPrintablesCollector c=(IPrintablesCollector) collectors.elementAt(i);
				String name=c.GetUniqueName();
				append(name,name,loadIcon(name));
			}
		}
		else {
			addCommand(backCommand);
			setTitle(currentCollector().GetCurrentPosition());						
			// The entries of the current collector level are filled in by a background loader;
			// Repaint flags any previous loader as cancelled before a new one starts.
			loader=new UIEntryLoader(this,currentCollector());
			loader.start();
		}	
	}	
	
	/**
	 * Loads an icon (default implementation: always DEFAULT_ICON)
	 * 
	 * @param s    the entry name
	 * @return     the icon
	 */
	protected Image loadIcon(String s) {
		try {
			return Image.createImage(DEFAULT_ICON);
		}
		catch (IOException e) {
			return null;
		}
	}
	
	/**
	 * Refreshes the list
	 */
	public void Repaint() {
		// The old loader is flagged first, then entries and the list are cleared before the level
		// is rebuilt.
		stopLoader();	
		entries.removeAllElements();
		deleteAll();
		DoPaint();
	}	

	/**
	 * Shows the list
	 */
	public void Show() {
		// The screen is pushed before it is rebuilt, so the NotifyStep calls during loading see it
		// as shown.
		helper.GetUIStack().showScreen(this);
		Repaint();
	}
	
	/**
	 * Adds an entry to the entry list
	 * 
	 * @param entry    the entry
	 */
	public void AddUIElem(TPJUIListEntry entry) {
		entries.addElement(entry);
	}

	/**
	 * Sets the entry list
	 * 
	 * @param entries    the entries
	 */
	public void SetUIElems(Vector entries) {
		// Replaces the reference; the caller's vector becomes this screen's entry list.
		this.entries=entries;
	}


	/**
	 * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command, javax.microedition.lcdui.Displayable)
	 */
	public void commandAction(Command c, Displayable d) {
		List list=(List) d;

		if (c==selectCommand) {
			int selected=list.getSelectedIndex();			
			if (selected<0) //nothing selected
	      		return;
			// At root the row index is a collector index; storing it leaves root level.
			if (isAtRoot()) {
				selectedPos=selected;
				Repaint();    				
			}
			else {
				// Below root, list rows and entries share the same index.
				openEntry((TPJUIListEntry) entries.elementAt(selected));
			}		
		}
		else if (c==backCommand)
			goUp(); 		   
		else if (c==openCommand){
			int selected=list.getSelectedIndex();			
			if (selected<0)
	      		return;
			// At root entries is empty, so open does nothing there.
			if (selected>=entries.size())
	      		return;	
			printEntry((TPJUIListEntry) entries.elementAt(selected));
		}
		else if (c==infoCommand)
			openInfo();
	    else if (c==supportCommand)
  			openSupport();
		else if (c==configCommand)
		  	openConfig();
		else if (c==exitCommand)
	    	exitApp();
		else if (c==rootCommand)
	    	showRoot();
	}
	
	/**
	 * Go to the root level
	 */
	protected void showRoot() {
		// -1 marks root level for isAtRoot.
		selectedPos=-1;
		Repaint();	
	}

	/**
	 * Go up one level
	 */
	protected void goUp() {
		if (collectors.size()==0)
			return;
		if (isAtRoot())
			return;
		IPrintablesCollector w=currentCollector();
		// From a collector's top level, back returns to the collector list; otherwise it walks one
		// level up within the same collector.
		if (w.IsUpperLevel())
			showRoot();
		else {
			w.WalkUp();
			Repaint();
		}
	}
	
	/**
	 * Opens the given entry
	 * 
	 * @param entry    the entry
	 */
	protected void openEntry(TPJUIListEntry entry) {
		if (!entry.IsPrintable()) {
			// Non-printable entries are descended into and the list reloaded. Printable ones ask
			// for confirmation on a separate thread.
			currentCollector().FollowDown(entry);
			Repaint();
		}
		else
			PrintLaunchThread.launch(helper.GetUIStack(),helper.GetRes(),entry);
	}

	/**
	 * Opens the information dialog
	 */
	protected void openInfo() {
            new InfoForm(
                        helper.GetUIStack(),
			helper.GetRes(),
			VersionReader.readFileVersion(this.getClass()),
			onlineIcon).open();
	}

	/**
	 * Opens the support dialog
	 */
	protected void openSupport() {
        new InstructionPagesForm(
            helper.GetUIStack(),
            helper.GetRes()).open();	
	}

	/**
	 * Opens the configuration dialog
	 */
	protected void openConfig() {
	    new RegistrationInfoForm(helper).open();	
	}

	/**
	 * Prints the given entry
	 * 
	 * @param entry    the entry
	 */
	protected void printEntry(TPJUIListEntry entry) {
		// Unlike selecting, the open command prints at once without a confirmation dialog.
		if (entry.IsPrintable())
			entry.StartPrintPressed();			
	}

	/**
	 * Exits the application
	 */
	protected void exitApp() {
		//save the current collector state
		Enumeration e=collectors.elements();
        while (e.hasMoreElements()) {
			IPrintablesCollector w=(IPrintablesCollector) e.nextElement();
			// A failure while saving one collector is ignored so the others are still saved and
			// the application still exits.
			try {
				((TPJConfigImpl) helper.GetMidlet().GetConfig()).SetLastTimesPlaceForRoot(w.GetUniqueName(),w.GetCurrentPosition());
			}
			catch (Exception ex) {				
			}
        }		
		helper.GetMidlet().EndMidlet();
	}
	
	/**
	 * Helper method asking if we are at root level
	 * 
	 * @return    true, if we are at root level, false otherwise
	 */
	protected boolean isAtRoot() {
		// selectedPos is -1 at root, otherwise a valid index into collectors.
		return (selectedPos==-1);
	}
	
	/**
	 * @return    the current collector (null, if at root)
	 */
	protected IPrintablesCollector currentCollector() {
		if (isAtRoot())
			return null;
		return (IPrintablesCollector) collectors.elementAt(selectedPos);
	}
	
	/**
	 * Stops a currently running loader
	 *
	 */
	protected void stopLoader() {
		// Only sets a flag; the loader has to check it itself to stop.
		if (loader!=null)
			loader.cancelled=true;
	}
	
	/**
	 * Initializes the commands
	 */
	private void createCommands() {
		IResourcable l=helper.GetRes();
		openCommand=new Command(l.LoadRes(IResCollection.IDC_MENU_ITEM_PRINT),Command.ITEM,1);
	    infoCommand=new Command(l.LoadRes(IResCollection.IDC_MENU_ITEM_ABOUT),Command.ITEM,2);
	    supportCommand=new Command(l.LoadRes(IResCollection.IDC_MENU_ITEM_HELP),Command.ITEM,2);
		configCommand=new Command(l.LoadRes(IResCollection.IDC_MENU_ITEM_IDENT),Command.ITEM,3);
	    exitCommand=new Command(l.LoadRes(IResCollection.IDC_MENU_ITEM_EXIT),Command.ITEM,4);
		selectCommand=new Command(l.LoadRes(IResCollection.IDC_MENU_ITEM_SELECT),Command.ITEM,1);
		backCommand=new Command(l.LoadRes(IResCollection.IDC_MENU_ITEM_BACK),Command.BACK,1); 
		rootCommand=new Command(l.LoadRes(IResCollection.IDC_MENU_ITEM_BACK2ROOT),Command.ITEM,1); 
	}

}
