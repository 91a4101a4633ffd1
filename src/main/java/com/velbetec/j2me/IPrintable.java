package com.velbetec.j2me;

import java.io.InputStream;

/**
 * IPrintable
 * 
 * Must be implemented by all Elements to make them printable.
 * 
 */

public interface IPrintable {
	/**
	 * allows the implementing action to finally send the object to the appropriate
	 * handler ..
	 * 
	 */
	public boolean Print();
	
	/**
	 * returns the size of the element - if the size is not available a
	 * -1 is expected.
	 * 
	 * @return the size or -1 if size not availabel
	 */
	public long GetSize();
	
	/**
	 * returns (if applicabel) the InputStream associated with the object.
	 */
	public InputStream GetAsStream() ;
}
