package com.bratenor.srvr;

/** The possible results in the talk 
 */

public enum TServerTalkerResult 
{
	/**
	 * Delivered through ServerTalker_OnFinalResult when a talk ends.
	 */
	STR_INTERNAL_ERROR,
	STR_CANCELLED;
}
