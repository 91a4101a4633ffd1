package com.velbetec.j2me.ui;

import com.velbetec.j2me.IResCollection;
import com.velbetec.j2me.IResourcable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;

/**
 * Generic dialog form (several buttons,image,text)
 */

public class DialogForm extends Form implements CommandListener,Runnable {
	/** flag: ok command */
	public static final int FLAG_OK=1;
	/** flag: cancel command */
	public static final int FLAG_CANCEL=2;
	/** flag: retry command */
	public static final int FLAG_RETRY=4;
	/** flag: close command */
	public static final int FLAG_CLOSE=8;
	/** flag: back command */
	public static final int FLAG_BACK=32;
	/** the stack */
	protected ScreenStack screens;	
	/**
	 * The result of the dialog - what was pressed.
	 */
	private int result=-1;

	/** the text of the dialog */
	protected String text;
	/** indicates if the dialog is finished */
	private boolean finished=false;

	/** the icon */
	protected Image icon=null;
	/** the resource object */
	IResourcable resources;
	
	//commands
	/** command: ok */
	protected Command okCommand;
	/** command: cancel */
	protected Command cancelCommand;
	/** command: retry */
	protected Command retryCommand;
	/** command: close */
	protected Command closeCommand;
	/** command: extra */
	protected Command extraCommand;
	/** command: back */
	protected Command backCommand;
	
	/**
	 * Constructor
	 * 
	 * @param stack     the ScreenStack
	 * @param resources the resource object
	 * @param text      the text of the dialog
	 * @params flags    the flags (the dialog options)
	 */
	public DialogForm(ScreenStack stack,IResourcable resources,String text,int flags) {
		super(resources.LoadRes(IResCollection.IDC_CB));
		init(stack,resources,text,flags);
	}
	
	/**
	 * Constructor
	 * 
	 * @param stack     the ScreenStack
	 * @param resources the resource object 
	 * @param icon      the icon
	 * @param text      the text of the dialog
	 * @params flags    the flags (the dialog options)
	 */
	public DialogForm(ScreenStack stack,IResourcable resources,Image icon,String text,int flags) {
		super(resources.LoadRes(IResCollection.IDC_CB));
		this.icon=icon;
		init(stack,resources,text,flags);
	}	

	/**
	 * Initializes the dialog
	 * 
	 * @param stack    the ScreenStack
	 * @param text     the text of the dialog
	 * @params flags   the flags (the dialog options)
	 */
	private void init(ScreenStack stack,IResourcable resources,String text,int flags) {
		screens=stack;
		this.text=text;
		this.resources=resources;
 		// Each flag bit adds its command independently; flags can be combined, e.g.
 		// FLAG_OK|FLAG_CANCEL = 3 gives both.
 		if ((flags & FLAG_OK)!=0) {
			okCommand=new Command(resources.LoadRes(IResCollection.IDC_MENU_ITEM_OK),Command.OK,1);
			addCommand(okCommand);
		}
		if ((flags & FLAG_CANCEL)!=0) {
			cancelCommand=new Command(resources.LoadRes(IResCollection.IDC_MENU_ITEM_YES),Command.SCREEN,1);
			addCommand(cancelCommand);
	    }
		if ((flags & FLAG_RETRY)!=0) {
			retryCommand=new Command(resources.LoadRes(IResCollection.IDC_MENU_ITEM_NO),Command.CANCEL,1);
			addCommand(retryCommand);
	    }
		if ((flags & FLAG_CLOSE)!=0) {
			closeCommand=new Command(resources.LoadRes(IResCollection.IDC_MENU_ITEM_CANCEL),Command.CANCEL,1);
			addCommand(closeCommand);
    	    }
		if ((flags & FLAG_BACK)!=0) {
			backCommand=new Command(resources.LoadRes(IResCollection.IDC_MENU_ITEM_BACK),Command.BACK,1);
			addCommand(backCommand);
	    }
		setCommandListener(this);		
	}
	
	/**
	 * Finish the dialog (no checks!)
	 *
	 */
	public void finish() {
		// The form leaves the screen stack before finished is set, so awaitResult only returns
		// once the dialog is off screen.
		dismiss(); 
		finished=true;
	}
	
	/**
	 * Removes the current dialog from the screen stack
	 *
	 */
	protected synchronized void dismiss() {
	  // Pops only when this form is on top; a form covered by another screen (an alert shown
	  // over it) is taken out of the stack without removing any other screen.
	  if (screens.top()==this)
	      screens.back();
	  else
	      screens.screens.removeElement(this);
	}

	/**
	 * Opens the dialog, ie rebuilds it and pushes it on the screen stack
	 *
	 */
	public final void open() {
		// back() first pops the current top screen (unless it is the only one), so the dialog
		// replaces that screen instead of stacking on it.
		rebuild();
		screens.back();
		screens.showScreen(this);		
	}
		
	/**
	 * Opens the dialog
	 */
	public void run() {
		open();
	}
	
	/**
	 * Opens the dialog and awaits its result
	 * 
	 * @return    the result
	 */
	public int awaitResult() {
		// The dialog opens on its own thread. finish() never calls notify, so the 250 ms timeout
		// is what lets this loop see the flag.
		new Thread(this).start();	
		synchronized (this) {
			while (!finished) {
				try {
					wait(250);
				}
				catch (InterruptedException e) {		
				}
			}
		}
		return getResult();	
	}

	/**
	 * @return    the result
	 */
	protected int getResult() {
	  return result;
	}
	
	/**
	 * Rebuilds the dialog
	 * rebuild()->deleteAll()->buildBody()
	 */
	public synchronized void rebuild() {
		deleteAll();
		buildBody();
	}
	
	/**
	 * Builds the dialog body (icon,text,...) 
	 */
	protected synchronized void buildBody() {
		if (icon!=null)
			append(new ImageItem("",icon,ImageItem.LAYOUT_NEWLINE_AFTER,""));
   		append(text);
   		append("\n");
	}
	
	/**
	 * Helper method called by commandAction(...)
	 * 
	 */	
	protected void onClose() {
		finish();
	}
		
	/**
	 * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command, javax.microedition.lcdui.Displayable)
	 */
	public void commandAction(Command c, Displayable d) {
		// The result is the flag value of the pressed command. An unknown command keeps the
		// previous result (-1 at first) and still finishes the dialog.
		if (c==okCommand)
			result=FLAG_OK;
		else if (c==cancelCommand)
			result=FLAG_CANCEL;
		else if (c==retryCommand)
			result=FLAG_RETRY;
		else if (c==closeCommand) {
			// Close goes through onClose so subclasses can change it; the dialog only ends if
			// onClose calls finish.
			result=FLAG_CLOSE;
			onClose();
			return;
		}
		else if (c==backCommand)
			result=FLAG_BACK;
		finish();	
	}
}
