package com.velbetec.j2me;

/**
 * LoadRes takes the ids defined in IResCollection.
 */
public interface IResourcable {
  /**
   *
   * Base Interface to get Resource-Strings out of the MIDLET or MIDLET-like classes.
   *
   */
  public String LoadRes( int iId );
}
