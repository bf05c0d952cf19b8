/*
 * Packet kinds: HPT_NONE plus five named kinds, with no explicit numeric ids.
 */
package com.bratenor.srvr;

public enum THessianPacket
{
	HPT_NONE,
	HPT_ACCESS,
	HPT_REGISTER,
	HPT_CONNECT,
	HPT_TOPOLOGY,	
	HPT_BEHAVIOR; 
}
