package com.velbetec.j2me;

/**
 * ISimpleCallback
 * 
 * Callback interface to return from asynchronous operations.
 * 
 */
public interface ISimpleCallback {
	/**
	 * A single-result callback, where bSuccess carries the outcome.
	 */
	public void Notify( boolean bSuccess );

}
