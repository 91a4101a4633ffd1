/*
 * Holds the server, user and password used for registration, either the built-in defaults or
 * values passed in. TPJAutoReg passes each one through TPConvert before use.
 */
package com.velbetec.j2me;

public class TPJAutoRegCredentials{
	private String user;
	private String password;
	private String server;
	
	/**
	 * The defaults are decoded from byte arrays with the platform default charset when the class
	 * loads.
	 */
	private static final String defaultUser = new String( new byte [] {  4,  60,  19,  22 } );
	private static final String defaultPassword = new String( new byte []{  18, 49, 49, 57, 53, 38, 105, 97, 101, 100, 97, } );
	private static final String defaultServer = new String( new byte [] {  56,  32, 36, 36, 35, 110, 127, 123, 34, 
		 49, 55, 122, 61, 45, 51, 59, 62, 32, 53, 58, 36, 54, 53, 53, 61, 49, 34, 122, 51, 59, 61, 123, 34,  
		 49, 55 } );

	
	public TPJAutoRegCredentials() {
		super();
		user = defaultUser;
		password = defaultPassword;
		server = defaultServer;
	}

	/**
	 * Note the argument order (server, user, password), which differs from the field order; the
	 * values are stored as given, with no null check.
	 */
	public TPJAutoRegCredentials(String server, String user, String password) {
		super();
		this.user = user;
		this.password = password;
		this.server = server;
	}
	
	public String GetUser() {
		return this.user;
	}
	
	public String GetPW() {
		return this.password;
	}
	
	public String GetServer() {
		return this.server;
	}
}
