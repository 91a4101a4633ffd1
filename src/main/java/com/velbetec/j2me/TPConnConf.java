package com.velbetec.j2me;

import com.velbetec.log.ConnectionConf;

/**
 * TPConnConf
 * 
 * Information about the available connections and their status  
 * 
 */
public class TPConnConf extends ConnectionConf {
	/**
	 * TPConnConf adds nothing to ConnectionConf apart from this tag.
	 */
	private String tag = "TPConnConf";
}
