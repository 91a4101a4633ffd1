package com.velbetec.j2me.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LineReader extends InputStreamReader {
  protected static final byte LINE_END[] = {'\r', '\n'};

  public LineReader(InputStream is) throws IOException {
    super(is);
  }

  /**
   * @return a line of input as a String, empty when the end has been reached
   * @throws IOException
   */
  public String readLine() throws IOException {
    StringBuffer sb = new StringBuffer();
    int b = read();
    int previous = -1;
    while (-1 != b) {
      if (previous == LINE_END[0]) {
        if (b == LINE_END[1]) {
          break;
        }
        // a lone CR is kept as data
        sb.append((char) previous);
        previous = b;
        if (b != LINE_END[0])
          sb.append((char) b);
      } else {
        previous = b;
        if (b != LINE_END[0])
          sb.append((char) b);
      }

      b = read();
    }
    return sb.toString();
  }
}
