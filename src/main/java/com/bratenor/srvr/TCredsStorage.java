package com.bratenor.srvr;

/** This enum contains the options defines the options for persistent storage of the used credentials
  */
public enum TCredsStorage
{
	/**
	 * Chooses how much of the login credentials is kept between runs.
	 */
	CRS_DONT_SAVE,
	CRS_SAVE_USER,
	CRS_SAVE_USER_AND_PASSWORD;
}
