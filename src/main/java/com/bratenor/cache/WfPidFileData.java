/*
 * Holds a pid file type and its name prefix, set once through Create and read through the two
 * getters, with no setters.
 */
package com.bratenor.cache;

import com.bratenor.cache.type.TPidFileType;
import com.bratenor.lang.WfUnknownItf;

public class WfPidFileData implements WfUnknownItf
{
	private TPidFileType mType;
	private String mPrefix;
		
	public static WfPidFileData Create(TPidFileType type, String prefix)
	{
		WfPidFileData self = new WfPidFileData(type, prefix);
		return self;
	}
	
	private WfPidFileData(TPidFileType type, String prefix)
	{
		mType = type;
		mPrefix = prefix;
	}
	
	public TPidFileType GetType()
	{
		return mType;
	}
	public String GetPrefix()
			{
		return mPrefix;
			}

}
