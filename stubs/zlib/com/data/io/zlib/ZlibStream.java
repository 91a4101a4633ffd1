/*
 * Stand-in for the outside zlib stream library (com.data.io.zlib.ZlibStream) that
 * com.pelvarex.stream.ZlibInflater and ZlibDeflater are written against. Only the members those two
 * classes use; the work is handed to java.util.zip's Inflater and Deflater.
 */
package com.data.io.zlib;

import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Wraps java.util.zip's Inflater and Deflater behind zlib-style public buffer fields: callers call
 * inflateInit or deflateInit first, set nextIn/availIn and nextOut/availOut, then call inflate or
 * deflate, which work on those slices, advance the indices and totals by what the Inflater or
 * Deflater reports, and return int status codes; free ends whichever of the two exists.
 */
public class ZlibStream {
  private static final int OK = 0;
  private static final int STREAM_END = 1;
  private static final int STREAM_ERROR = -2;
  private static final int DATA_ERROR = -3;
  private static final int FINISH = 4;

  public byte[] nextIn;
  public int nextInIndex;
  public int availIn;
  public byte[] nextOut;
  public int nextOutIndex;
  public int availOut;
  public long totalIn;
  public long totalOut;
  public long adler;
  public String msg;

  private Inflater inflater;
  private Deflater deflater;

  public int inflateInit() {
    return inflateInit(15);
  }

  /** A negative window size means raw deflate data without the zlib header. */
  public int inflateInit(int windowBits) {
    inflater = new Inflater(windowBits < 0);
    return OK;
  }

  public int deflateInit(int level) {
    return deflateInit(level, 15);
  }

  public int deflateInit(int level, int windowBits) {
    if ((level < 0 || level > 9) && level != -1) {
      msg = "invalid compression level";
      return STREAM_ERROR;
    }
    deflater = new Deflater(level, windowBits < 0);
    return OK;
  }

  /** Level and strategy for the output from the next deflate call on. */
  public int deflateParams(int level, int strategy) {
    if (deflater == null) {
      msg = "deflate not initialised";
      return STREAM_ERROR;
    }
    deflater.setLevel(level);
    deflater.setStrategy(strategy);
    return OK;
  }

  public int inflate(int flush) {
    if (inflater == null) {
      msg = "inflate not initialised";
      return STREAM_ERROR;
    }
    if (availIn > 0) {
      inflater.setInput(nextIn, nextInIndex, availIn);
    }
    int produced = 0;
    try {
      if (availOut > 0) {
        produced = inflater.inflate(nextOut, nextOutIndex, availOut);
      }
    } catch (DataFormatException e) {
      msg = e.getMessage();
      return DATA_ERROR;
    }
    if (inflater.needsDictionary()) {
      msg = "need dictionary";
      return DATA_ERROR;
    }
    advance(inflater.getBytesRead(), produced);
    adler = inflater.getAdler() & 0xFFFFFFFFL;
    return inflater.finished() ? STREAM_END : OK;
  }

  public int deflate(int flush) {
    if (deflater == null) {
      msg = "deflate not initialised";
      return STREAM_ERROR;
    }
    deflater.setInput(nextIn == null ? new byte[0] : nextIn, nextInIndex, availIn);
    if (flush == FINISH) {
      deflater.finish();
    }
    int produced = 0;
    if (availOut > 0) {
      produced = deflater.deflate(nextOut, nextOutIndex, availOut);
    }
    advance(deflater.getBytesRead(), produced);
    adler = deflater.getAdler() & 0xFFFFFFFFL;
    return deflater.finished() ? STREAM_END : OK;
  }

  /** Takes buf as the next input. */
  public int inflateWrite(byte[] buf, int len) {
    return write(buf, len);
  }

  public int deflateWrite(byte[] buf, int len) {
    return write(buf, len);
  }

  public void free() {
    if (inflater != null) {
      inflater.end();
    }
    if (deflater != null) {
      deflater.end();
    }
    inflater = null;
    deflater = null;
  }

  private int write(byte[] buf, int len) {
    nextIn = buf;
    nextInIndex = 0;
    availIn = len;
    return OK;
  }

  private void advance(long bytesRead, int produced) {
    int consumed = (int) (bytesRead - totalIn);
    nextInIndex += consumed;
    availIn -= consumed;
    totalIn = bytesRead;
    nextOutIndex += produced;
    availOut -= produced;
    totalOut += produced;
  }
}
