/*
 * Checked exception with an optional message, declared by ZlibInflater's inflate methods.
 */
package com.pelvarex.stream;

public class ZlibException extends Exception
{
    public ZlibException() {
	super();
    }

    public ZlibException(String s) {
	super(s);
    }

}
