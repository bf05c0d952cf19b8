package com.bratenor.dtct.html;

/**
 * Tracks how far supplied login credentials have got.
 */
public enum THtmlLoginCredsUseStatus {
	CUS_NO_CREDS,		/// no credentials or not requested yet
	CUS_CREDS_STILL_IN_USE,	// still using credentials but still did not know if 
							/// login will succeed or fail
	CUS_CREDS_USED,			/// credentials are used ok so they worked.
}
