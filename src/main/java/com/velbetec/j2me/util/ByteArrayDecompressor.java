/*
 * Inflates a zlib-compressed byte array into a new array whose length the caller must know in
 * advance, and turns zlib failures into codec errors.
 */
package com.velbetec.j2me.util;

import com.velbetec.util.Codec;
import com.velbetec.util.codec.CodecException;
import com.pelvarex.stream.ZlibException;
import com.pelvarex.stream.ZlibInflater;

import java.io.IOException;

public class ByteArrayDecompressor implements Codec {
  public byte[] transform(byte[] ba, int decompressedSize) throws CodecException, IOException {
    // The returned array always has exactly decompressedSize bytes, whatever inflate writes into
    // it.
    byte decompressedData[] = new byte[decompressedSize];

    ZlibInflater inflater = new ZlibInflater();

    try {
      // Set compressed byte array as input for the inflater
      inflater.setInput(ba);
      // Inflate the array
      inflater.inflate(decompressedData);
      inflater.end();

    } catch (ZlibException e) {
      // Only the zlib message is carried into CodecException.
      throw new CodecException(e.getMessage());
    }

    return decompressedData;
  }
}
