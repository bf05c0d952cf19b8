package com.bratenor.srvr;

/** The possible progresses in the talk 
 */

public enum TServerTalkerProgress 
{
	/**
	 * Reported through ServerTalker_OnProgress as each step of a conversation completes or fails.
	 */
	STP_NONE,
	STP_SEND_ACCESS,
	STP_SEND_REGISTER,
	STP_SEND_CONNECT,
	STP_SEND_TOPOLOGY,
	STP_SEND_BEHAVIOR,
	STP_SESSION_EXPIRED,
	STP_LAST_PACKET_FAILED,
	STP_CONVERSATION_SUCCEEDED;
}
