/*
 * Pulls the text between the BODY or HEAD tags out of an HTML string. Tags are searched in an
 * upper-cased copy so their case does not matter, and the text is cut from the original string.
 */
package com.velbetec.j2me.util;

public class HtmlSectionExtractor {
  protected static final String BODY_START = "<BODY>";
  protected static final String BODY_END = "</BODY>";
  protected static final String HEAD_START = "<HEAD>";
  protected static final String HEAD_END = "</HEAD>";

  protected String html;
  protected String upperHtml;

  public HtmlSectionExtractor(String html) {
    this.html = html;
    upperHtml = html.toUpperCase();
  }

  public String getBody() {
    return between(BODY_START, BODY_END);
  }

  public String getHead() {
    return between(HEAD_START, HEAD_END);
  }

  protected String between(String s1, String s2) {
    int i1 = upperHtml.indexOf(s1);
    int i2 = upperHtml.indexOf(s2);
    // Gives an empty string when either tag is absent; only the first occurrence of each tag is
    // used.
    if (i1 == -1 || i2 == -1) return "";
    // Skips the start tag so it is left out of the result, e.g. "<body>hi</body>" gives "hi".
    i1 += s1.length();
    return html.substring(i1, i2);
  }

}
