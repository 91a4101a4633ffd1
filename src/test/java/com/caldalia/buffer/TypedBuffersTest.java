/*
 * Checks that the paged stores and array windows for byte, short, char, int and long give the same
 * results. The tests copy across page edges and between stores, zero a range with fill, build and
 * fill empty stores, and read across a page that was never written. Each test builds its inputs
 * with filled and checks them with assertRuns against a run table. A paged store is made with a
 * length and a page size, so 1234 elements in pages of 500 have page edges at 500 and 1000.
 */
package com.caldalia.buffer;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Array;
import org.junit.Test;

public class TypedBuffersTest {
  /** Each pair is the end of a run and the value the run holds. */
  private static final long[] FILLED = {460, 7, 535, 0, 1234, 7};
  /**
   * Reading 600 elements from 450 into index 50 gives: 0..49 untouched 7; 50..99 the nines at
   * 450..499; 100..599 zeros from page 1; 600..649 the nines at 1000..1049; 650..699 untouched 7.
   */
  private static final long[] COPIED = {50, 7, 100, 9, 600, 0, 650, 9, 700, 7};

  /**
   * Array.setByte widens the byte to short, int or long elements, but a char array needs setChar.
   * The value is cast to byte, so only small values such as 7 and 9 keep their value.
   */
  private static Object filled(Class<?> type, int length, int value) {
    Object array = Array.newInstance(type, length);
    for (int i = 0; i < length; i++) {
      if (type == char.class) {
        Array.setChar(array, i, (char) value);
      } else {
        Array.setByte(array, i, (byte) value);
      }
    }
    return array;
  }

  /**
   * Array.getLong widens every element type, so one table of long values checks all five kinds of
   * array.
   */
  private static void assertRuns(Object array, long[] runs) {
    int i = 0;
    for (int r = 0; r < runs.length; r += 2) {
      for (; i < runs[r]; i++) {
        assertEquals("at " + i, runs[r + 1], Array.getLong(array, i));
      }
    }
    // Without this check, elements past the last run would go unchecked; a table that ends short
    // of the array fails here.
    assertEquals(i, Array.getLength(array));
  }

  @Test
  public void copiesAcrossPageEdgesAndBetweenStores() {
    CharPagedBuffer paged = new CharPagedBuffer(20, 8);
    // Copies "bcdefghijk" from source offset 1 to 5..14 of a 20-long store with pages of 8,
    // crossing the edge at 8: 'b' lands at 5 and 'g' at 10.
    CharTransfer.copyCharsIn("abcdefghijkl".toCharArray(), 1, paged, 5, 10);
    assertEquals('b', paged.get(5));
    assertEquals('g', paged.get(10));
    assertEquals('k', paged.get(14));
    assertEquals(0, paged.get(4));

    char[] out = new char[10];
    CharTransfer.copyCharsOut(paged, 5, out, 0, 10);
    assertEquals("bcdefghijk", new String(out));

    char[] backing = "..............".toCharArray();
    // A window over backing from index 2, so window index i is backing[2 + i], as set(0, 'X')
    // shows.
    CharArrayWindow window = new CharArrayWindow(backing, 2, 12);
    // Paged 6..13, "cdefghij", goes to window 1..8, that is backing 3..10, with the dots around it
    // untouched.
    CharTransfer.copyBlock(paged, 6, window, 1, 8);
    assertEquals("...cdefghij...", new String(backing));
    window.set(0, 'X');
    assertEquals('X', backing[2]);

    // Window 0..4 ("Xcdef") goes to the last five places 15..19, across the page edge at 16.
    CharTransfer.copyBlock(window, 0, paged, 15, 5);
    char[] tail = new char[5];
    paged.copyToArray(15, tail, 0, 5);
    assertEquals("Xcdef", new String(tail));
  }

  @Test
  public void fillZeroesJustItsRange() {
    byte[] byteWindow = (byte[]) filled(byte.class, 1234, 7);
    BytePagedBuffer bytePages = new BytePagedBuffer(1234, 500);
    bytePages.writeFrom(byteWindow, 0, 0, 1234);
    new ByteArray(byteWindow).fill(460, 75);
    bytePages.fill(460, 75);
    byte[] byteOut = new byte[1234];
    bytePages.readInto(0, byteOut, 0, 1234);
    assertRuns(byteWindow, FILLED);
    assertRuns(byteOut, FILLED);

    short[] shortWindow = (short[]) filled(short.class, 1234, 7);
    ShortPagedBuffer shortPages = new ShortPagedBuffer(1234, 500);
    shortPages.copyFromArray(shortWindow, 0, 0, 1234);
    new ShortArray(shortWindow).fill(460, 75);
    shortPages.fill(460, 75);
    short[] shortOut = new short[1234];
    shortPages.copyToArray(0, shortOut, 0, 1234);
    assertRuns(shortWindow, FILLED);
    assertRuns(shortOut, FILLED);

    char[] charWindow = (char[]) filled(char.class, 1234, 7);
    CharPagedBuffer charPages = new CharPagedBuffer(1234, 500);
    charPages.copyFromArray(charWindow, 0, 0, 1234);
    new CharArrayWindow(charWindow).fill(460, 75);
    charPages.fill(460, 75);
    char[] charOut = new char[1234];
    charPages.copyToArray(0, charOut, 0, 1234);
    assertRuns(charWindow, FILLED);
    assertRuns(charOut, FILLED);

    int[] intWindow = (int[]) filled(int.class, 1234, 7);
    PagedIntArray intPages = new PagedIntArray(1234, 500);
    intPages.writeFrom(intWindow, 0, 0, 1234);
    new IntArrayView(intWindow).fill(460, 75);
    intPages.fill(460, 75);
    int[] intOut = new int[1234];
    intPages.readInto(0, intOut, 0, 1234);
    assertRuns(intWindow, FILLED);
    assertRuns(intOut, FILLED);

    long[] longWindow = (long[]) filled(long.class, 1234, 7);
    LongArray longPages = new LongArray(1234, 500);
    longPages.writeFrom(longWindow, 0, 0, 1234);
    new LongArrayWindow(longWindow).fill(460, 75);
    longPages.fill(460, 75);
    long[] longOut = new long[1234];
    longPages.readInto(0, longOut, 0, 1234);
    assertRuns(longWindow, FILLED);
    assertRuns(longOut, FILLED);
  }

  @Test
  public void emptyStoresAreMadeAndFilled() {
    // Passes only if neither the zero-length constructors nor a zero-count fill at 0 throw.
    new BytePagedBuffer(0, 500).fill(0, 0);
    new ShortPagedBuffer(0, 500).fill(0, 0);
    new CharPagedBuffer(0, 500).fill(0, 0);
    new PagedIntArray(0, 500).fill(0, 0);
    new LongArray(0, 500).fill(0, 0);
    new ByteArray(new byte[0]).fill(0, 0);
    new ShortArray(new short[0]).fill(0, 0);
    new CharArrayWindow(new char[0]).fill(0, 0);
    new IntArrayView(new int[0]).fill(0, 0);
    new LongArrayWindow(new long[0]).fill(0, 0);
  }

  /** Pages 0 and 2 hold nines at 400..499 and 1000..1099; page 1 is never written. */
  @Test
  public void copiesOverNeverWrittenPagesReadZeros() {
    BytePagedBuffer bytePages = new BytePagedBuffer(1234, 500);
    bytePages.writeFrom((byte[]) filled(byte.class, 100, 9), 0, 400, 100);
    bytePages.writeFrom((byte[]) filled(byte.class, 100, 9), 0, 1000, 100);
    byte[] byteOut = (byte[]) filled(byte.class, 700, 7);
    byte[] byteWindow = (byte[]) filled(byte.class, 700, 7);
    // Reads through the never-written middle page, which must give zeros while the nines on both
    // sides come through.
    bytePages.readInto(450, byteOut, 50, 600);
    bytePages.readTo(450, new ByteArray(byteWindow), 50, 600);
    assertRuns(byteOut, COPIED);
    assertRuns(byteWindow, COPIED);

    ShortPagedBuffer shortPages = new ShortPagedBuffer(1234, 500);
    shortPages.copyFromArray((short[]) filled(short.class, 100, 9), 0, 400, 100);
    shortPages.copyFromArray((short[]) filled(short.class, 100, 9), 0, 1000, 100);
    short[] shortOut = (short[]) filled(short.class, 700, 7);
    short[] shortWindow = (short[]) filled(short.class, 700, 7);
    shortPages.copyToArray(450, shortOut, 50, 600);
    shortPages.copyToBuffer(450, new ShortArray(shortWindow), 50, 600);
    assertRuns(shortOut, COPIED);
    assertRuns(shortWindow, COPIED);

    CharPagedBuffer charPages = new CharPagedBuffer(1234, 500);
    charPages.copyFromArray((char[]) filled(char.class, 100, 9), 0, 400, 100);
    charPages.copyFromArray((char[]) filled(char.class, 100, 9), 0, 1000, 100);
    char[] charOut = (char[]) filled(char.class, 700, 7);
    char[] charWindow = (char[]) filled(char.class, 700, 7);
    charPages.copyToArray(450, charOut, 50, 600);
    charPages.copyToBuffer(450, new CharArrayWindow(charWindow), 50, 600);
    assertRuns(charOut, COPIED);
    assertRuns(charWindow, COPIED);

    PagedIntArray intPages = new PagedIntArray(1234, 500);
    intPages.writeFrom((int[]) filled(int.class, 100, 9), 0, 400, 100);
    intPages.writeFrom((int[]) filled(int.class, 100, 9), 0, 1000, 100);
    int[] intOut = (int[]) filled(int.class, 700, 7);
    int[] intWindow = (int[]) filled(int.class, 700, 7);
    intPages.readInto(450, intOut, 50, 600);
    intPages.readTo(450, new IntArrayView(intWindow), 50, 600);
    assertRuns(intOut, COPIED);
    assertRuns(intWindow, COPIED);

    LongArray longPages = new LongArray(1234, 500);
    longPages.writeFrom((long[]) filled(long.class, 100, 9), 0, 400, 100);
    longPages.writeFrom((long[]) filled(long.class, 100, 9), 0, 1000, 100);
    long[] longOut = (long[]) filled(long.class, 700, 7);
    long[] longWindow = (long[]) filled(long.class, 700, 7);
    longPages.readInto(450, longOut, 50, 600);
    longPages.readTo(450, new LongArrayWindow(longWindow), 50, 600);
    assertRuns(longOut, COPIED);
    assertRuns(longWindow, COPIED);
  }
}
