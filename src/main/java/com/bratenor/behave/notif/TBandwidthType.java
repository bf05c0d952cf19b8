/*
 * Two bandwidth measurement kinds: active and passive.
 */
package com.bratenor.behave.notif;

public enum TBandwidthType 
{
	BTP_ACTIVE,
	BTP_PASSIVE
}
