/*
 * Checked WeFiException whose no-argument constructor supplies a fixed default message, while the
 * other takes the caller's description.
 */
package com.bratenor.sdk.client;

/**
 * WeFi service not installed exception.
 */
public class WeFiServiceNotInstalledException extends WeFiException {

	private static final long serialVersionUID = -3848537582058558388L;
	
	WeFiServiceNotInstalledException() {
		super("WeANDSF Service not installed");
	}
	
	WeFiServiceNotInstalledException(String description){
		super(description);
	}
}
