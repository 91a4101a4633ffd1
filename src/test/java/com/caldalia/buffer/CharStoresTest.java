package com.caldalia.buffer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CharStoresTest {
  @Test
  public void copiesAcrossPageEdgesAndBetweenStores() {
    CharPagedBuffer paged = new CharPagedBuffer(20, 8);
    CharTransfer.copyCharsIn("abcdefghijkl".toCharArray(), 1, paged, 5, 10);
    assertEquals('b', paged.get(5));
    assertEquals('g', paged.get(10));
    assertEquals('k', paged.get(14));
    assertEquals(0, paged.get(4));

    char[] out = new char[10];
    CharTransfer.copyCharsOut(paged, 5, out, 0, 10);
    assertEquals("bcdefghijk", new String(out));

    char[] backing = "..............".toCharArray();
    CharArrayWindow window = new CharArrayWindow(backing, 2, 12);
    CharTransfer.copyBlock(paged, 6, window, 1, 8);
    assertEquals("...cdefghij...", new String(backing));
    window.set(0, 'X');
    assertEquals('X', backing[2]);

    CharTransfer.copyBlock(window, 0, paged, 15, 5);
    char[] tail = new char[5];
    paged.copyToArray(15, tail, 0, 5);
    assertEquals("Xcdef", new String(tail));
  }
}
