package com.velbetec.j2me;

/**
 * TPJBlueConnectorInfo
 * 
 * Contains a - user readable - name for the printer
 * a bluetooth -technical-address (bt-mac) which is bt-stack specific
 *
 * and a object-reference .. optional ..
 * 
 */
public class TPJBlueConnectorInfo {
  public String m_strName;
  public String m_strAddr;
  public Object m_oInstance;

  
  /**
   * m_oInstance is optional, and the two-argument constructor leaves it null.
   */
  public TPJBlueConnectorInfo(final String strName, final String strAddr, 
  		final Object o ) {
    m_strName = strName;
    m_strAddr = strAddr;
    m_oInstance = o;		
  }
  
  public TPJBlueConnectorInfo(final String strName, final String strAddr ) {
  	this( strName, strAddr, null );
  }

  /**
   * returns true if the address is set
   * 
   * @return true if the address is set
   */

  public boolean AddressSet() {
    // Only null counts as unset, so an empty string counts as set.
    return m_strAddr != null;
  }
  
  /**
   * return the string representation for the element (if available)
   */
  public String toString() {
  	// This returns the name, which may be null.
  	return m_strName;
  }
}
