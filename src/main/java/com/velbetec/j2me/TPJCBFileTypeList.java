/*
 * Keeps a set of file types, parsed from a semicolon-separated string and stored uppercase, and
 * answers membership questions case-insensitively.
 */
package com.velbetec.j2me;

import com.velbetec.j2me.util.ClassNameUtil;
import com.velbetec.j2me.util.Tokenizer;

import java.util.Enumeration;
import java.util.Hashtable;

public class TPJCBFileTypeList {
    protected Hashtable types = new Hashtable();
    protected static final String SEPARATOR = ";";
    
    public TPJCBFileTypeList(String typeslist) {
        Tokenizer tk = new Tokenizer(typeslist, SEPARATOR);
        while (tk.hasMoreTokens()) {
            AddToList(tk.nextToken());
        }
    }
    
    public TPJCBFileTypeList() {
        
    }
    
    public void AddToList(String type) {
        // Each entry is reduced by ClassNameUtil.simpleName, and a null result is skipped. The
        // uppercase form is both key and value, so duplicates collapse.
        String filetype = ClassNameUtil.simpleName(type);
        
        if (filetype != null) {
            filetype = filetype.toUpperCase();
            types.put(filetype, filetype);
        }
    }
    
    public boolean IsSupportedType( String type)
    {
        // The queried type is uppercased but not passed through simpleName.
        return types.containsKey(type.toUpperCase());
    }
    
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        Enumeration e = types.elements();
        
        while (e.hasMoreElements()) {
            sb.append( (String) e.nextElement());
            sb.append(SEPARATOR);
        }
        
        return sb.toString();
    }
}
