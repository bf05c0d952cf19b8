/*
 * A value holder for a name, a file id and a server timestamp, exposed through the
 * BehaviorCacheFileDataItf getters. No setters exist, and the private constructor makes Create the
 * only way to build one.
 */
package com.bratenor.cache;

import com.bratenor.behave.BehaviorCacheFileDataItf;

public class CommCacheBehaveFileData implements BehaviorCacheFileDataItf 
{

	private String mName;
	private int mFileId;
	private long mServerTimestamp;
	
	/**
	 * Stores the arguments as given, so a null name is kept and later returned by GetName.
	 */
	public static CommCacheBehaveFileData Create (String name, int fileId, long serverTimestamp)
	{
		CommCacheBehaveFileData self = new CommCacheBehaveFileData  (name, fileId, serverTimestamp);
		return self;
	}
	private CommCacheBehaveFileData (String name, int fileId, long serverTimestamp)
	{
		mName = name;
		mFileId = fileId;
		mServerTimestamp = serverTimestamp;
	}
	
	@Override
	public String GetName() {
		return mName;
	}

	@Override
	public int GetFileId() {
		return mFileId;
	}

	@Override
	public long GetServerTimestamp() {
		return mServerTimestamp;
	}

}
