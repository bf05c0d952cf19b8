/*
 * Exposes one value: a location time as a long.
 */
package com.bratenor.types.loc;

import com.bratenor.lang.WfUnknownItf;

public interface WfLocationPollItf extends WfUnknownItf 
{
	public long	GetLocationTime();
	
	
}
