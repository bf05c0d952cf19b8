/*
 * Checked WeFiException holding an optional description, created only within this package through
 * package-private constructors.
 */
package com.bratenor.sdk.client;

/**
 * Invalid WeANDSF client exception.
 */
public class WeFiInvalidClientException extends WeFiException {

	private static final long serialVersionUID = 6847540219231701676L;
	
	WeFiInvalidClientException() {
		super();
	}
	
	WeFiInvalidClientException(String description){
		super(description);
	}
}
