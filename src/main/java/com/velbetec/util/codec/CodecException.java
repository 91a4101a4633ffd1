package com.velbetec.util.codec;

import com.velbetec.util.VelbetecException;

/**
 * Thrown by a Codec whose data cannot be transformed.
 */
public class CodecException extends VelbetecException {

  public CodecException(String message) {
    super(message);
  }
}
