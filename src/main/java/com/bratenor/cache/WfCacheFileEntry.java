/*
 * Holds one cache file's full path, its timestamp on the file system and whether it should be
 * kept, all set once through Create and only read afterwards. WfCacheFileEntryComparator orders
 * these entries with keep files first, then by newest timestamp first.
 */
package com.bratenor.cache;

import com.bratenor.lang.WfUnknownItf;

public class WfCacheFileEntry implements WfUnknownItf {
	private long mTimestampOnFileSystem;
	private boolean mShouldKeep;
	private String mFullPath;

	//************************************* In Basic Struct **********************
	public static WfCacheFileEntry Create(String fullPath, long timestampOnFileSystem, boolean shouldKeep) {
		WfCacheFileEntry state = new WfCacheFileEntry(fullPath, timestampOnFileSystem, shouldKeep);
		return state;
	}

	private WfCacheFileEntry(String fullPath, long timestampOnFileSystem, boolean shouldKeep) {
		mFullPath = fullPath;
		mTimestampOnFileSystem = timestampOnFileSystem;
		mShouldKeep = shouldKeep;
	}

	//************************************* Out Interface*********************************************
	public String GetFullPath() {
		return mFullPath;
	}
	public long GetTimestampOnFileSystem() {
		return mTimestampOnFileSystem;
	}
	public boolean ShouldKeep() {
		return mShouldKeep;
	}
}
