package com.velbetec.j2me;

/**
 * Callback interface signalled when a connection has been established.
 */
public interface ICSvcCallback {
	/**
	 * This takes no arguments, so the implementor learns of success only by being called.
	 */
	public void Connected();
}
