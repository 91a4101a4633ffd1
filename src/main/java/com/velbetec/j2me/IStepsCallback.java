package com.velbetec.j2me;

/**
 * the intention of this interface is to support remote APIs
 * with a progress dialog where then some information on the progress is 
 * displayed.
 * 
 */
public interface IStepsCallback extends ISimpleCallback {
	/**
	 * Reports an intermediate step, while the final outcome still comes through Notify.
	 */
	public void NotifyStep();
}
