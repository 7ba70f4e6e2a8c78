/*
 * Unchecked RuntimeException subclass, created either empty or with a message.
 */
package com.zenrovel.csapp.base.data.util;

/**
 * data관련된 exception
 * 
 */
public class DataException extends RuntimeException {

	public DataException() {
		super();
	}

	public DataException(String s) {
		super(s);
	}
}
