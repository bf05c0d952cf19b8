package com.bratenor.core.type;

/**
 * Type TReconnectReason describes the status of NSA regarding the current
 * connection. Some "reasons" of reconnection may be considered more urgent
 * then others.
 * The numeric order of the fields in the enum reflects the power to trigger 
 * reconnect. So, when comparing two enum values belonging to this type, the 
 * "greater" value is also the one which should trigger reconnection.
 **/
public enum TReconnectReason
{
	/**
	 * Declaration order is meaningful, so a new reason must be inserted by strength, since
	 * comparisons use ordinal order.
	 */
	RR_NO_RECONNECT, // No reconnection needed
	RR_UNKNOWN, // Reconnection is needed but for no known reason
	RR_CONNECTED_DEGREDATION, // This is the weakest reason of connection loss
	RR_CONNECTED_NO_INTERNET, // Working Internet connection is missung
	RR_CONNECTED_BAD_SIGNAL, // This is the strongest reason for connection loss
}
