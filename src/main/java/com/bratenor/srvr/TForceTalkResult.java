package com.bratenor.srvr;

/** The possible results that can be returned from a call to forece talk 
 */

public enum TForceTalkResult 
{
	/**
	 * Returned by ServerTalkerItf.ForceTalking to say why a forced talk did or did not start.
	 */
	FTR_OK,
	FTR_ALREADY_IN_PROGRESS,
	FTR_NO_CONNECTION,
	FTR_GENERAL_ERROR;
}
