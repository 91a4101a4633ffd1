package com.velbetec.j2me.ui;

import com.velbetec.j2me.IResCollection;
import com.velbetec.j2me.IResourcable;
import com.velbetec.j2me.TPJUIListEntry;

/**
 * UI thread: asks for confirmation and launches the printing
 */
class PrintLaunchThread extends Thread {
	/** the stack */
	private ScreenStack stack;
	/** the entry to print */
	private TPJUIListEntry entry;
	/** the resource object */
	private IResourcable resources;

	/**
	 * Constructor
	 * 
	 * @param stack    the stack
	 * @param resources     the resource object
	 * @param entry     the entry to print
	 */
	protected PrintLaunchThread(ScreenStack stack,IResourcable resources,TPJUIListEntry entry) {
		this.stack=stack;
		this.entry=entry;	
		this.resources=resources;
	}
	
	/**
	 * Starts a PrintLaunchThread
	 * 
	 * @param stack    the stack
	 * @param resources     the resource object
	 * @param entry     the entry to print
	 */
	public static void launch(ScreenStack stack,IResourcable resources,TPJUIListEntry entry) {
		// A separate thread keeps the command callback free while the confirmation dialog waits
		// for an answer.
		new PrintLaunchThread(stack,resources,entry).start();
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// Blocks this thread until the user answers; only Yes starts printing.
		ChoiceAlert alert=new ChoiceAlert(stack,resources,buildMessage(),
				ChoiceAlert.BUTTON_YES|ChoiceAlert.BUTTON_NO,ChoiceAlert.TYPE_CONFIRMATION);
	    if (alert.waitForResult()==ChoiceAlert.BUTTON_YES) 			
			entry.StartPrintPressed();
	}
	
	/**
	 * Helper method: builds the message to display in the alert dialog
	 * 
	 * @return    the message
	 */
	protected String buildMessage() {
		// Message layout: prompt, newline, entry name, newline, description in parentheses.
		StringBuffer buffer=new StringBuffer(resources.LoadRes(IResCollection.IDC_WANTTOPRINT));
		buffer.append("\n");
		buffer.append(entry.toString());
		buffer.append("\n(");
		buffer.append(entry.GetDescription());
		buffer.append(")");
		return buffer.toString();		
	}
}
