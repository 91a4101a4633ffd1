/*
 * Checks ZlibDeflater and ZlibInflater against each other and against java.util.zip. The test
 * packs in small steps, resets and packs again, and uses the no-compression level. It inflates raw
 * streams with nowrap and expects an IOException for bytes that are not zlib data. Last, it checks
 * that DataPacket inflates a payload that follows its header.
 */
package com.pelvarex.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velbetec.j2me.net.DataPacket;
import com.velbetec.j2me.util.ByteArrayDecompressor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.zip.Deflater;

import org.junit.Test;

public class ZlibStreamsTest {
  private static final byte[] TEXT = "print me, print me, print me again and again\n".getBytes();

  private static byte[] deflate(ZlibDeflater deflater, byte[] data) throws Exception {
    deflater.setInput(data);
    deflater.finish();
    byte[] out = new byte[256];
    int n = 0;
    while (!deflater.isFinished()) {
      // Takes at most 8 bytes a call, so the stream is built over many calls; everything must fit
      // in 256 bytes.
      n += deflater.deflate(out, n, 8);
    }
    byte[] result = new byte[n];
    System.arraycopy(out, 0, result, 0, n);
    return result;
  }

  private static byte[] inflate(ZlibInflater inflater, byte[] data, int size) throws Exception {
    inflater.setInput(data);
    byte[] out = new byte[size];
    int n = 0;
    while (!inflater.isFinished()) {
      // Each call fills only the space left; the loop ends on isFinished, and the total must equal
      // the expected size.
      n += inflater.inflate(out, n, out.length - n);
    }
    assertEquals(size, n);
    return out;
  }

  @Test
  public void deflatedDataInflatesAgainAfterReset() throws Exception {
    ZlibDeflater deflater = new ZlibDeflater(ZlibDeflater.LEVEL_BEST_COMPRESSION);
    byte[] packed = deflate(deflater, TEXT);
    assertTrue(packed.length < TEXT.length);
    assertEquals(TEXT.length, deflater.getTotalIn());
    deflater.reset();
    // Packing the same input after reset must give the very same bytes.
    assertArrayEquals(packed, deflate(deflater, TEXT));
    deflater.reset();
    deflater.setLevel(ZlibDeflater.LEVEL_NONE);
    byte[] stored = deflate(deflater, TEXT);
    // The stored stream is longer than the input, because the zlib header and block overhead are
    // added to bytes that are not compressed.
    assertTrue(stored.length > TEXT.length);
    deflater.end();
    assertArrayEquals(TEXT, inflate(new ZlibInflater(), stored, TEXT.length));

    ZlibInflater inflater = new ZlibInflater();
    assertArrayEquals(TEXT, inflate(inflater, packed, TEXT.length));
    inflater.reset();
    assertArrayEquals(TEXT, inflate(inflater, packed, TEXT.length));
    // The count of input bytes starts again at reset, so it covers only the second inflate.
    assertEquals(packed.length, inflater.getTotalIn());
    inflater.end();
  }

  @Test
  public void rawStreamInflatesWithNowrap() throws Exception {
    Deflater raw = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
    raw.setInput(TEXT);
    raw.finish();
    byte[] buf = new byte[256];
    int n = raw.deflate(buf);
    byte[] packed = new byte[n];
    System.arraycopy(buf, 0, packed, 0, n);
    // nowrap true matches the raw Deflater above, which writes no zlib header or checksum.
    assertArrayEquals(TEXT, inflate(new ZlibInflater(true), packed, TEXT.length));
  }

  @Test(expected = java.io.IOException.class)
  public void corruptDataIsAnError() throws Exception {
    inflate(new ZlibInflater(), new byte[] {1, 2, 3, 4, 5, 6}, 10);
  }

  @Test
  public void dataPacketPayloadIsInflated() throws Exception {
    byte[] packed = deflate(new ZlibDeflater(), TEXT);
    ByteArrayOutputStream wire = new ByteArrayOutputStream();
    // Ten header bytes: 7, 0 read back as packet number 7, then the packed length and the plain
    // length, each in four bytes with the low byte first.
    wire.write(new byte[] {7, 0, (byte) packed.length, 0, 0, 0, (byte) TEXT.length, 0, 0, 0});
    wire.write(packed);
    DataPacket packet = new DataPacket(new ByteArrayDecompressor(),
        new DataInputStream(new ByteArrayInputStream(wire.toByteArray())),
        new DataOutputStream(new ByteArrayOutputStream()));
    assertTrue(packet.readHeader());
    assertEquals(7, packet.packetNo);
    assertTrue(packet.readPayload());
    assertArrayEquals(TEXT, packet.data);
  }
}
