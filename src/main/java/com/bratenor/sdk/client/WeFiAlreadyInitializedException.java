/*
 * Checked WeFiException carrying an optional message; its package-private constructors let only
 * this package create it.
 */
package com.bratenor.sdk.client;

/**
 * IWeFiServiceClient already initialized exception.
 */
public class WeFiAlreadyInitializedException extends WeFiException {

	private static final long serialVersionUID = -5980427064754448291L;
	
	WeFiAlreadyInitializedException() {
		super();
	}
	
	WeFiAlreadyInitializedException(String description){
		super(description);
	}
}
