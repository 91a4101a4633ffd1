package com.velbetec.j2me.util.res;

/**
 * This class is part of the Resource Bundle job and inherits from Properties.
 * Properties have a "Hashtable<String, String>". But we need additionally a "Hashtable<Integer, String>"
 * to build up the ResourceBundle.
 * This class overrides translateKey to convert a string key to a resource id by calling
 * "TPJResMapper.Translate".
 */
class ResourceIdProperties extends Properties{
	// ------------------------------------------------------------------------
	// Protected methods
	// ------------------------------------------------------------------------
	
	/* (non-Javadoc)
	 * @see com.velbetec.j2me.util.res.Properties#translateKey(java.lang.Object)
	 */
	protected Object translateKey(Object key) {
		return toResourceId(key);
	}

	// ------------------------------------------------------------------------
	// Protected methods
	// ------------------------------------------------------------------------

	protected Integer toResourceId(Object key) {
		// Only String keys can be mapped. Any other key type throws instead of being stored.
		if (!(key instanceof String)) {
			throw new RuntimeException("Resource type missmatch");
		}

		// A key missing from TPJResMapper gives null. AddToList then drops that line, because
		// Hashtable.put rejects a null key.
		return TPJResMapper.Translate((String)key);	
	}
}
