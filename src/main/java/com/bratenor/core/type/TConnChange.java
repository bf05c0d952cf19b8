/*
 * Enumerates the two kinds of change a WfConnBroadcast can report.
 */
package com.bratenor.core.type;

public enum TConnChange
{
	CONNECTION_CHANGED,
	CREDENTIALS_CHANGED,
}
