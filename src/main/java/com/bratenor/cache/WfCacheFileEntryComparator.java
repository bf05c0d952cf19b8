package com.bratenor.cache;

import java.util.Comparator;

/**
 * Orders keep files first, then by descending file-system timestamp, so the oldest non-keep files
 * end up at the tail.
 */
public class WfCacheFileEntryComparator implements Comparator<WfCacheFileEntry> {
	//************************************* In Basic Struct **********************
	public static WfCacheFileEntryComparator Create() {
		WfCacheFileEntryComparator state = new WfCacheFileEntryComparator();
		return state;
	}

	private WfCacheFileEntryComparator() {
	}

	//************************************* From Comparator**********************
	@Override
	public int compare(WfCacheFileEntry entry1, WfCacheFileEntry entry2) {
		//keep files are listed in the front of the others
		if (entry1.ShouldKeep()) {
			if (!entry2.ShouldKeep())
				return -1;
		}
		else{
			if (entry2.ShouldKeep())
				return 1;
		}

		// the delta is a long, so it can't simply be returned as an int;
		// newer files come first
		long tsDelta = entry2.GetTimestampOnFileSystem() - entry1.GetTimestampOnFileSystem();

		// Sign is taken instead of casting, since casting a large long delta to int could flip its
		// sign; e.g. a delta of 2^32 would cast to 0.
		int res = tsDelta < 0? -1: (tsDelta > 0? 1: 0); 
		return res;
	}
}
