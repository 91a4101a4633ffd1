package com.velbetec.j2me.util;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads INI text as IniWriter writes it: "[section]" lines and "key=value" lines. Section names
 * match ignoring case. The "key=value" lines before the first section are the top-level values,
 * read by getValue with a null key and by getValues. Each key keeps all of its values; the getters
 * return the first. The ordered store keeps the keys in file order.
 */
public class ConfigFile {
  private KeyValueStore topLevel;
  private Hashtable sections = new Hashtable();

  public ConfigFile(String text, boolean ordered) throws IOException {
    topLevel = newStore(ordered);
    KeyValueStore current = topLevel;
    TextLineReader reader = new TextLineReader(text);
    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
      if (line.endsWith("\r")) {
        line = line.substring(0, line.length() - 1);
      }
      String trimmed = line.trim();
      if (trimmed.startsWith("[")) {
        if (!trimmed.endsWith("]")) {
          throw new IOException("bad section line: " + trimmed);
        }
        String name = trimmed.substring(1, trimmed.length() - 1).toLowerCase();
        current = (KeyValueStore) sections.get(name);
        if (current == null) {
          current = newStore(ordered);
          sections.put(name, current);
        }
        continue;
      }
      int eq = line.indexOf('=');
      if (eq <= 0) {
        continue;
      }
      String key = line.substring(0, eq).trim();
      Vector values = (Vector) current.lookup(key);
      if (values == null) {
        values = new Vector();
        current.store(key, values);
      }
      values.addElement(line.substring(eq + 1));
    }
  }

  public String getString(String section, String key, String defaultValue) {
    KeyValueStore store = (KeyValueStore) sections.get(section.toLowerCase());
    return first(store == null ? null : (Vector) store.lookup(key), defaultValue);
  }

  public int getInt(String section, String key, int defaultValue) {
    String value = getString(section, key, null);
    return value == null ? defaultValue : Integer.parseInt(value.trim());
  }

  public long getLong(String section, String key, long defaultValue) {
    String value = getString(section, key, null);
    return value == null ? defaultValue : Long.parseLong(value.trim());
  }

  /**
   * Null when the section is absent.
   */
  public Enumeration getKeys(String section) {
    KeyValueStore store = (KeyValueStore) sections.get(section.toLowerCase());
    return store == null ? null : store.keyNames();
  }

  /**
   * With a null key, the top-level value named by the first argument.
   */
  public String getValue(String section, String key, String defaultValue) {
    if (key == null) {
      return first((Vector) topLevel.lookup(section), defaultValue);
    }
    return getString(section, key, defaultValue);
  }

  public Enumeration getValues(String name) {
    Vector values = (Vector) topLevel.lookup(name);
    return values == null ? new Vector().elements() : values.elements();
  }

  private String first(Vector values, String defaultValue) {
    return values == null ? defaultValue : (String) values.firstElement();
  }

  private KeyValueStore newStore(boolean ordered) {
    return ordered ? (KeyValueStore) new VectorKeyValueStore() : new HashKeyValueStore();
  }
}
