package com.velbetec.j2me.ext.siemens.sg75;

import com.velbetec.j2me.util.res.Locale;
import com.velbetec.j2me.util.res.TPJResLoader;

/**
* Resource loader that provides the default language of the device
*/

class LocaleResLoader extends TPJResLoader {
    public LocaleResLoader(){
    	// The language is read once here, so later locale changes are not seen.
    	Locale curLoc = Locale.getDefaultLocale();
        this.language = curLoc.getLanguage();
    }

    public String getLanguage() {
        return language;
    }

    String language = null;
}
