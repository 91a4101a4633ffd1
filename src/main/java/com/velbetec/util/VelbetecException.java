package com.velbetec.util;

/**
 * Checked exception for this package, declared for example by Codec.transform when data cannot be
 * transformed.
 */
public class VelbetecException extends Exception {

  /**
   * Constructs a new exception with <code>null</code> as its
   * detail message.  The cause is not initialized, and may subsequently be
   * initialized by a call to {@link #initCause}.
   */
  public VelbetecException() {
    super();
  }

  /**
   * Constructs a new exception with the specified detail message.  The
   * cause is not initialized, and may subsequently be initialized by
   * a call to {@link #initCause}.
   *
   * @param message   the detail message. The detail message is saved for
   *                  later retrieval by the {@link #getMessage()} method.
   */
  public VelbetecException(String message) {
    super(message);
  }
     
}
