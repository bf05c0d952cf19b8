/*
 * Checked WeFiException with optional message text; the package-private constructors keep creation
 * inside this package.
 */
package com.bratenor.sdk.client;

/**
 * WeANDSFServiceClient not initialized exception.
 */
public class WeFiNotInitializedException extends WeFiException {

	private static final long serialVersionUID = 9151152658276022426L;
	
	WeFiNotInitializedException() {
		super();
	}
	
	WeFiNotInitializedException(String description){
		super(description);
	}
}
