/*
 * Keeps key/value pairs as entries in a Vector and finds keys by a linear scan with
 * StringUtil.equalsIgnoreCase, so lookup and store take longer as entries are added. Keys
 * enumerate in insertion order.
 */
package com.velbetec.j2me.util;

import com.velbetec.log.StringUtil;

import java.util.Enumeration;
import java.util.Vector;

class VectorKeyValueStore extends Vector implements KeyValueStore {
  /**
   * One pair; store() changes its value in place, so its position never moves.
   */
  static class KeyValueEntry {
    protected String key;
    protected Object value;

    KeyValueEntry(String key, Object value) {
      this.key = key;
      this.value = value;
    }
  }

  public Object lookup(String name) {
    for (int i = 0; i < size(); i++) {
      KeyValueEntry kve = (KeyValueEntry) elementAt(i);
      if (StringUtil.equalsIgnoreCase(kve.key, name)) {
        return kve.value;
      }
    }
    // Null means either a missing key or a key stored with a null value.
    return null;
  }

  /**
   * Reads the enclosing Vector by index as it goes, with no snapshot, so entries added during
   * enumeration are included.
   */
  class KeyEnumerator implements Enumeration {
    private int index = 0;

    public boolean hasMoreElements() {
      return (index < size());
    }

    public Object nextElement() {
      return ((KeyValueEntry) elementAt(index++)).key;
    }
  }

  public Enumeration keyNames() {
    return new KeyEnumerator();
  }

  public void store(String key, Object value) {
    // A key already stored keeps its place and takes the new value.
    for (int i = 0; i < size(); i++) {
      KeyValueEntry kve = (KeyValueEntry) elementAt(i);
      if (StringUtil.equalsIgnoreCase(kve.key, key)) {
        kve.value = value;
        return;
      }
    }
    addElement(new KeyValueEntry(key, value));
  }
}
