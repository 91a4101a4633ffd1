/*
 * Splits a string one token at a time at the earliest delimiter character and keeps only the
 * unread remainder. A call may pass its own delimiters instead of those stored.
 */
package com.velbetec.j2me.util;

public class Tokenizer {
  String remaining;
  String delimiters;

  public Tokenizer(String s, String delims) {
    reset(s, delims);
  }

  void reset(String s, String delims) {
    remaining = s;
    delimiters = delims;
  }

  public String nextToken(String delims) {
    if (remaining == null) {
      return null;
    }
    // MAX_VALUE means that no delimiter occurs, so the whole remainder becomes the last token.
    int pos = Integer.MAX_VALUE;
    char c;
    for (int i = 0; i < delims.length(); i++) {
      c = delims.charAt(i);
      int xpos = remaining.indexOf(c);
      if (xpos < pos && xpos >= 0) {
        pos = xpos;
      }
    }
    String token = null;
    if (pos == Integer.MAX_VALUE) {
      token = remaining;
      remaining = null;
    } else {
      token = remaining.substring(0, pos);
      // One delimiter is consumed per call, so "a,,b" gives "a", "", "b".
      remaining = remaining.substring(pos + 1);
    }
    return token;
  }

  public String nextToken() {
    return nextToken(delimiters);
  }

  public boolean hasMoreTokens() {
    return remaining != null;
  }
}
