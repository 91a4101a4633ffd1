/*
 * Turns a string's bytes, in the platform's default charset, into Base64 text, each three input
 * bytes becoming four alphabet characters, with '=' filling a short last group.
 */
package com.velbetec.j2me.util;

/**
 * Standard Base64 (RFC 2045 alphabet, '=' padding) for the HTTP Basic Authorization header.
 */
class Base64Coder {
  private static final String ALPHABET =
      "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

  static String encode(String s) {
    byte[] in = s.getBytes();
    // (n + 2) / 3 * 4 is the exact output length, so the buffer never grows.
    StringBuffer out = new StringBuffer((in.length + 2) / 3 * 4);
    for (int i = 0; i < in.length; i += 3) {
      int b = (in[i] & 0xFF) << 16;
      if (i + 1 < in.length) b |= (in[i + 1] & 0xFF) << 8;
      if (i + 2 < in.length) b |= in[i + 2] & 0xFF;
      out.append(ALPHABET.charAt((b >> 18) & 0x3F));
      out.append(ALPHABET.charAt((b >> 12) & 0x3F));
      // One byte left, as for "M": b is 0x4D0000, giving "TQ==".
      out.append(i + 1 < in.length ? ALPHABET.charAt((b >> 6) & 0x3F) : '=');
      out.append(i + 2 < in.length ? ALPHABET.charAt(b & 0x3F) : '=');
    }
    return out.toString();
  }
}
