/*
 * Holds a language and country pair, defaulting to en and US, plus a replaceable static default
 * parsed from the microedition.locale property at class load.
 */
package com.velbetec.j2me.util.res;

public class Locale{
	private String language = "en";
	private String country = "US";
	private static Locale defaultLocale = new Locale(System.getProperty("microedition.locale"));
	
	public Locale(String language, String country){
		this.language = language;
		this.country = country;
	}
	
	public Locale(String locale){
		if (locale != null){
			// Splits at dashes: de-AT-x gives de and AT; no dash keeps both defaults.
			int pos = locale.indexOf('-');
			if (pos != -1){
				language = locale.substring(0, pos);
				String tmp = locale.substring(pos+1);
				pos = tmp.indexOf('-');
				if (pos == -1)
					country = tmp;
				else
					country = tmp.substring(0, pos);
			}
		}
	}
	
	public String getLanguage(){
		return language;
	}
	
	public String getCountry(){
		return country;
	}
	
	public static Locale getDefaultLocale(){
		return defaultLocale;
	}
	
	public static void setDefaultLocale(Locale l){
		defaultLocale = l;
	}
	
	
	
}
