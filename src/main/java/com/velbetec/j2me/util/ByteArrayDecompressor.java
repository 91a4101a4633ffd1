package com.velbetec.j2me.util;

import com.velbetec.util.Codec;
import com.velbetec.util.codec.CodecException;
import com.compress.inflate.stream.InflateException;
import com.compress.inflate.stream.StreamInflater;

import java.io.IOException;

public class ByteArrayDecompressor implements Codec {
  public byte[] transform(byte[] ba, int decompressedSize) throws CodecException, IOException {
    byte decompressedData[] = new byte[decompressedSize];

    StreamInflater inflater = new StreamInflater();

    try {
      // Set compressed byte array as input for the inflater
      inflater.setInput(ba);
      // Inflate the array
      inflater.inflate(decompressedData);
      inflater.end();

    } catch (InflateException e) {
      throw new CodecException(e.getMessage());
    }

    return decompressedData;
  }
}
