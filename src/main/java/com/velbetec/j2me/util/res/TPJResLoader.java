package com.velbetec.j2me.util.res;

import com.velbetec.j2me.IResourcable;

/**
 * Resource Loader. It needs to be provided in order to access error messages
 * and application menus in localized form.
 * This class defines one method to get access to a resource Bundle or the localized versions of
 * a resource Bundle.
 * In order to get private resources or to overwrite the default load behavior, this class can be
 * derived and inherited methods can be overwritten. 
 *
 */
public class TPJResLoader implements IResourcable{
	/**
	 * Static, so every instance and subclass shares one bundle. Whichever createBundle runs on the
	 * first LoadRes call fills it for all.
	 */
	private static ResourceBundle cachedBundle = null;
	
	/**
	 * Gives back a string of a specific key id.\n
	 * A default resourcebundle is created lazily and cached for further resource access.\n
	 * In order to access private resources or change behaviour of the resource creation
	 * methods might be overridden.\n
	 * Implemented functions: \n
	 * * createBundle
	 * 
	 * @see TPJResMapper
	 */
	public String LoadRes(int resID){
		// Created on first use only. Later changes to the default locale do not reach the cached
		// bundle.
		if(cachedBundle == null) cachedBundle = this.createBundle();
		
		return cachedBundle.getString(resID);
	}
	
	/**
	 * Creates a resourcebundle entry to access the private local file bundle. Might be overridden for
	 * special behaviour (e.g., not loading default or accessing custom resource files)
	 * The bundle "TPJRes" is loaded from the root of the class path.
	 * @return
	 */
	protected ResourceBundle createBundle(){
		// Resolved against Locale.getDefaultLocale at the moment of the first call.
		return ResourceBundle.getBundle("TPJRes");
	}
}
