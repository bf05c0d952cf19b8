/*
 * Callbacks for a credential flow: hide loading, report login result, report registration.
 */
package com.gallania.wififinder.controllers;

public interface ICredentialHelperCallback {
	public void  dismissLoading();
	public void  onLoginComplete(boolean status, Object object);
	public void  onDeviceRegistrationComplete(String baseStationId, String session);
	
}
