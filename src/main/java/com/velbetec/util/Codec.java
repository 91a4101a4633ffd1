package com.velbetec.util;

import java.io.IOException;

/**
 * Only the first size bytes of data are input; the array itself may be longer.
 */
public interface Codec {
  /**
   * Transforms the data contained in the byte array.
   * 
   * @param data the array that contains the data that should be transformed
   * @param size the size of the data within the buffer
   * @return the transformed data
   * @throws VelbetecException in the case the codec failed to transform the data
   * @throws IOException on an I/O error
   */
  public abstract byte[] transform(byte[] data, int size) throws VelbetecException, IOException;
}
