package com.bratenor.core.net.trfc;

/**
 * Outcome reported to ServerTalkerConversationCompleted; only STC_SUCCESS records the last talk
 * time and location, but both outcomes count toward the limit.
 */
public enum TServerTalkerCompletion {

	/**
	 * Server talker finished, error may have occured even though its success code is STC_SUCCESS
	 */
	STC_SUCCESS,
	
	/**
	 * Server talker failed to conmmmunicate with server
	 */
	STC_FAILURE,
}
