package com.bratenor.uxt;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

/**
 * A UXT file waiting for upload. Its name ends with "_<start time>_<cnc><extension>", so the
 * start time of its data is read from the name.
 */
public class WfUxtFileEntry implements WfUnknownItf
{
	private final String mName;
	private final long mStartTimestamp;

	public static WfUxtFileEntry Create(String name) throws WfException
	{
		return new WfUxtFileEntry(name, StartTimestamp(name));
	}

	private WfUxtFileEntry(String name, long startTimestamp)
	{
		mName = name;
		mStartTimestamp = startTimestamp;
	}

	private static long StartTimestamp(String name) throws WfException
	{
		String base = name;
		int dot = base.lastIndexOf('.');
		if (dot > 0)
			base = base.substring(0, dot);
		String[] parts = base.split("_");
		try
		{
			if (parts.length >= 3)
				return Long.parseLong(parts[parts.length - 2]);
		}
		catch (NumberFormatException e)
		{
			// reported below
		}
		throw WfLog.LogThrowable("WfUxtFileEntry", new WfException("Not a UXT file name: " + name));
	}

	public String GetName()
	{
		return mName;
	}

	public long GetStartTimestamp()
	{
		return mStartTimestamp;
	}
}
