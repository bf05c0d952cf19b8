package com.bratenor.srvr;

/** An interface for setting the login credentials
 */

public interface DataSetterLoginItf 
{
	/**
	 * Receives the user name and password to send at login.
	 */
	void SetCredentials (String user, String pass);
}
