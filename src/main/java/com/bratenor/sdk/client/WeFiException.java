/*
 * Checked exception that the other exception types in this package extend; both constructors pass
 * straight to Exception.
 */
package com.bratenor.sdk.client;

/**
 * Base WeANDSF exception.
 */
public class WeFiException extends Exception {

	private static final long serialVersionUID = -1161771764015406134L;
	
	public WeFiException(){
		super();
	}
	
	public WeFiException(String description){
		super(description);
	}
}
