/*
 * Maps the KeyValueStore operations onto Hashtable get, put and keys, so keys must match exactly.
 */
package com.velbetec.j2me.util;

import java.util.Enumeration;
import java.util.Hashtable;

class HashKeyValueStore extends Hashtable implements KeyValueStore {
  public Object lookup(String name) {
    return get(name);
  }

  public Enumeration keyNames() {
    return keys();
  }

  public void store(String key, Object value) {
    put(key, value);
  }
}
