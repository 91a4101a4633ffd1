package com.velbetec.j2me.util.res;

import com.velbetec.j2me.util.Tokenizer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
*
* J2ME does not have this class, so this is a minimal replacement.
* It defines translateKey, translateValue and lookup methods
* to make it possible to derive from this class.
* 
* The ResourceIdProperties class derives from this class and redefines the methods to work with Integer as key
*
*/
public class Properties extends Hashtable{

	/**
	 * Raw key of the most recent AddToList call. Continuation lines are appended to its value.
	 */
	private Object lastKey = null;
		
	
	/**
	* Loads the properties from the stream using the default encoding.
	*/
	public void load(InputStream inputStream) throws IOException{
		this.load(inputStream,null);
	}
	/**
	 * Looks up a key in this Properties instance and returns the value.
	 * @param key
	 * @return
	 */
	public String getProperty(String key){
		return (String)get(key);
	}
	
	/**
	 * Looks up a key in this Properties instance and returns the value, or
	 * if not available, returns defValue.
	 * @param key
	 * @param defValue
	 * @return
	 */
	public String getProperty(String key, String defValue){
		String returnValue = getProperty(key);
		if (returnValue == null) return defValue;
		return returnValue;
	}
	
	public void load(InputStream inputStream , String codePage) throws IOException{
		
		StringBuffer sb = new StringBuffer();
		//read whole file into sb
		try {
			InputStreamReader reader;
			
			if (codePage==null)
				reader= new InputStreamReader(inputStream);
			else
			   reader= new InputStreamReader(inputStream,codePage);
		    
			int read=-1;
			do{
                // The whole stream is buffered before parsing starts.
                read=reader.read();
                if (read!=-1)
                    sb.append((char)read);
			} while (read!=-1);
				
		} catch (UnsupportedEncodingException e) {
			//codePage was not supported, ignore
		} catch (IOException e) {
			//read errors are ignored
		}
		
		Tokenizer tok = new Tokenizer(sb.toString(), "\r\n");
		
		
		while(tok.hasMoreTokens()){
			String tokStr = tok.nextToken();
			//check if the Token is an empty line => skip
			if (tokStr.trim().length()==0) continue;
			
			int headTail = tokStr.indexOf("=");
			//just in case there have been some \n in the value of
			//the key. 
			if (headTail <= 0){
				if (lastKey != null)
					AddToList(lastKey, (String)lookup(lastKey) + tokStr);
				continue;
			}
			//check = sign is set => value is set.
			if ((headTail > 0) && (headTail < tokStr.length())){
				// The value is everything after the first "=", so values may themselves contain
				// "=".
				AddToList(tokStr.substring(0,headTail), tokStr.substring(headTail+1, tokStr.length()));
			}
			
		}
	}
	
	/**
	 * Identity by default. Subclasses map keys to another type, as ResourceIdProperties does to
	 * Integer ids.
	 */
	protected Object translateKey(Object key) {
		return key;
	}
	
	protected Object translateValue(Object value) {
		return value;
	}
	
	protected Object lookup(Object key) {
		return get(translateKey(key));
	}
	
	/**
	 * lastKey is set before translation. A NullPointerException from put, caused by a null
	 * translated key or value, is swallowed and null is returned.
	 */
	public Object AddToList(Object key, Object value) {
		lastKey = key;
		try {
			return put(translateKey(key), translateValue(value));
		}catch (NullPointerException e) {
			return null;
		}
	}
	
}
