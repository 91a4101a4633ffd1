package com.velbetec.log;

/** Implement this interface to pass log messages to a particular target (eg a page).
 */
public interface LogListener {

	/**
	 * Receives the fully formatted line, including its trailing newline.
	 */
	public void log(String message);
}
