package com.velbetec.j2me;

/**
 * FileUploader implements this by setting a flag only, and its work stops at the next check.
 */
public interface IStoppableThread {
	/**
	 * signal this thread to stop itself whenever possible - should be non blocking method
	 */
	public void StopYourself();
}
