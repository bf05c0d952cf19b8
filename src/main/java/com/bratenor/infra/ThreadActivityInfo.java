/*
 * Records one last-activity timestamp in milliseconds, with -1 meaning none recorded, and reports
 * the time elapsed since it using WeFiTimeType.currentTimeMillis(), returning -1 when no timestamp
 * exists.
 */
package com.bratenor.infra;

import com.bratenor.base.WeFiTimeType;

public class ThreadActivityInfo
{
	private long m_lastActivityTime;

	ThreadActivityInfo()
	{
		m_lastActivityTime = -1;
	}

	ThreadActivityInfo(long lastActiveTime)
	{
		m_lastActivityTime = lastActiveTime;
	}

	public boolean getLastActivityTimeExists()
	{
		return m_lastActivityTime != -1;
	}

	public void setLastActivityTime(long newTime)
	{
		m_lastActivityTime = newTime;
	}

	public long getInactiveTimeMillis()
	{
		long l;

		if (getLastActivityTimeExists()) {
			long currTime = WeFiTimeType.currentTimeMillis();

			l = currTime - m_lastActivityTime;
		}
		else
			l = -1;

		return l;

	}
}
