package com.velbetec.j2me.ui;

import java.util.Stack;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Manages a stack of screens and displays them
 */
public class ScreenStack {
	/** the stack of displayable objects */
	protected Stack screens=new Stack();
	/** the display */
	protected Display display;
		
	/**
	 * Constructor
	 * 
	 * @param d		the display
	 */
	public ScreenStack(Display d) {
		display=d;
	}

	/**
	 * Shows an alert dialog
	 * 
	 * @param dialog the alert to show
	 */
	public void showAlert(Alert dialog) {
		// The alert is shown over the current top and pushed too, so back() pops it like any
		// screen.
		display.setCurrent(dialog,top());
		screens.push(dialog);
	}

	/**
	 * Shows a screen 
	 * 
	 * @param s     the screen
	 */
	public void showScreen(Displayable s) {
		screens.push(s);
		display.setCurrent(s);		
	}
	
	/**
	 * Back to the last screen on the stack
	 * 
	 * @return     the screen to which we went back
	 */
	public Displayable back() {
		// The last screen is never popped; null is returned and the display is left unchanged.
		if (screens.size()<=1)
			return null;
		screens.pop();
		Displayable s=top();
		display.setCurrent(s);
		return s;
	}
	
	/**
	 * Refreshes the current screen
	 *
	 */
	public void refresh() {
	  display.setCurrent(top());
	}
	
	/**
	 * @return    the screen on top of the stack
	 */
	public Displayable top() {
		// Returns null on an empty stack instead of throwing.
		if (screens.size()==0)
			return null;
		return (Displayable) screens.peek();
	}
}
