package com.velbetec.j2me;

import java.util.Enumeration;
import java.util.Vector;

/**
 * IPrintablesCollector
 * 
 * Interface to collect results and build collections of Elements,
 * e.g. a hirarchical vector which can be re-used to
 * display and print the printable-objects.
 * 
 */
public interface IPrintablesCollector {
	public boolean IsUpperLevel();
	
	public void WalkUp();

	/**
	 * FollowDown and WalkUp move between the levels of the collected hierarchy.
	 */
	public void FollowDown( TPJUIListEntry oRef );
	
	/** get the collected elements ... **/
	public Vector GetElements();
	
	/** get the collected elements ... **/
	public Enumeration GetElementsIterator();
	
	public String GetUniqueName();
	
	public String GetCurrentPosition();
}
