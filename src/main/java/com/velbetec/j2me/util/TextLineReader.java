/*
 * Hands out successive LF-separated lines of a fixed string, using a cursor that reset() rewinds
 * to the start.
 */
package com.velbetec.j2me.util;

class TextLineReader {
  private String text;
  private int position;

  TextLineReader(String text) {
    this.text = text;
    reset();
  }

  void reset() {
    position = 0;
  }

  String readLine() {
    if (position >= text.length()) {
      return null;
    }

    // First find the line end.
    int lineEnd = text.indexOf("\n", position);
    if (lineEnd == -1) {
      lineEnd = text.length();
    }

    String line = text.substring(position, lineEnd);
    // Steps past the LF, so a trailing LF gives no extra empty line; a CR stays in the line.
    position = lineEnd + 1;

    return line;
  }
}
