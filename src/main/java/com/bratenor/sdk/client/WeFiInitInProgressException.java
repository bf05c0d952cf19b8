/*
 * Checked WeFiException with an optional description; its constructors are package-private, so
 * only this package raises it.
 */
package com.bratenor.sdk.client;

/**
 * IWeFiServiceClient init in progress exception.
 */
public class WeFiInitInProgressException extends WeFiException {

	private static final long serialVersionUID = -6540107845201794473L;
	
	WeFiInitInProgressException() {
		super();
	}
	
	WeFiInitInProgressException(String description){
		super(description);
	}
}
