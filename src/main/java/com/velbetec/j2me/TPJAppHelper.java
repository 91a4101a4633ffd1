package com.velbetec.j2me;

import com.velbetec.j2me.ui.ScreenStack;

import javax.microedition.lcdui.Display;

/**
 * <p>Helper class (used as utility-service) for the various
 * subclasses of the screens which all need a pointer to
 * either the midlet or the UIStack.</p>
 *
 */
public class TPJAppHelper {
	private TPJMidletBase midlet;
	private IResourcable resources;
  private ScreenStack uiStack;
  
	public TPJAppHelper(TPJMidletBase midlet, IResourcable resources) {
		super();
		this.midlet = midlet;
		this.resources = resources;
    // Each helper gets one ScreenStack, bound to the midlet's Display, and GetUIStack always
    // returns that same stack.
    this.uiStack = new ScreenStack( Display.getDisplay(midlet) );
	}

	public TPJMidletBase GetMidlet() {
		return midlet;
	}
	
	public IResourcable GetRes() {
  	return resources;
	}

  public ScreenStack GetUIStack() {
    return uiStack;
  }
}
