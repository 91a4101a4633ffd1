/*
 * A name-to-object store: save, look up and enumerate key names.
 */
package com.velbetec.j2me.util;

import java.util.Enumeration;

interface KeyValueStore {
  Object lookup(String name);
  void store(String name, Object value);
  Enumeration keyNames();
}
