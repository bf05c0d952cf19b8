package com.bratenor.uxt;

import java.util.Comparator;

/**
 * Orders UXT files by the start time of their data, oldest first, so that files are uploaded in
 * the order they were collected.
 */
public class WfUxtFileEntryComparator implements Comparator<WfUxtFileEntry>
{
	public static WfUxtFileEntryComparator Create()
	{
		return new WfUxtFileEntryComparator();
	}

	private WfUxtFileEntryComparator()
	{
	}

	@Override
	public int compare(WfUxtFileEntry entry1, WfUxtFileEntry entry2)
	{
		// The sign is taken rather than casting the long delta to int
		long delta = entry1.GetStartTimestamp() - entry2.GetStartTimestamp();
		return delta < 0 ? -1 : (delta > 0 ? 1 : 0);
	}
}
