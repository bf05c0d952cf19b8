/*
 * Describes one cache file by its name, numeric id and server timestamp.
 */
package com.bratenor.behave;

import com.bratenor.lang.WfUnknownItf;

public interface BehaviorCacheFileDataItf extends WfUnknownItf
{
	String GetName();
	int GetFileId();	
	long GetServerTimestamp();
}
