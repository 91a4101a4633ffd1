/*
 * Gathers string values into per-section hashtables keyed by the lower-cased section name, then
 * renders each section as a bracketed header followed by key=value lines. Section and key order in
 * the output follows Hashtable enumeration, not insertion order.
 */
package com.velbetec.j2me.util;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Collects key/value pairs grouped by (lower-cased) section names and
 * renders them as INI text in {@link #toString()}.
 */
public class IniWriter  {
  /**
   * Lower-cased section name mapped to a Hashtable of key to string value.
   */
  private Hashtable sections  = new Hashtable();

  public IniWriter() {
  }

  public void put(String section, String key, String value) throws IOException {
    // A null key or value is rejected before anything is stored.
    if (value == null || key ==null) {
      throw new java.io.IOException("null keys/values not allows");
    }
    // Lower-casing merges "Main" and "MAIN" into one section; keys keep their case.
    String fqn = section.toLowerCase();
    Hashtable s = (Hashtable)sections.get(fqn);
    if (s == null) {
      s = new Hashtable();
      sections.put(fqn,s);
    }
    // A repeated key in the same section replaces its earlier value.
    s.put(key,value);
  }

  public void put(String section, String key, int value) throws IOException {
    // Ints and booleans are stored as their String.valueOf text, e.g. 5 as "5".
    put(section,key,String.valueOf(value));
  }
  public void put(String section, String key, boolean value) throws IOException {
    put(section,key,String.valueOf(value));
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer();

    // output each section with its properties
    for (Enumeration e = sections.keys(); e.hasMoreElements(); ) {
      String section = (String) e.nextElement();
      buffer.append('[').append(section).append("]\n");

      // for this section, output all the properties
      Hashtable s = (Hashtable)sections.get(section);
       for (Enumeration e2 = s.keys(); e2.hasMoreElements(); ) {
        String name = (String) e2.nextElement();
        String value = (String) s.get(name);
        // Values are written as stored, with no escaping, each line ending in a single LF.
        buffer.append(name).append("=").append(value).append("\n");
      }
    }
    return buffer.toString();
  }
}
