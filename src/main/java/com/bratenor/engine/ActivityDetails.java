/*
 * Pairs an activity name with its last-opened time. Equality and hashing use only the name, so
 * entries with the same name but different times are equal, and a name must be set before either
 * is called.
 */
package com.bratenor.engine;

import com.bratenor.base.WeFiTimeType;

public class ActivityDetails
{
	private String m_name;
	private long m_lastOpenedTime;

	public ActivityDetails()
	{

	}

	public ActivityDetails(String name, long lastOpenedTime)
	{
		m_name = name;
		m_lastOpenedTime = lastOpenedTime;
	}

	public String getName()
	{
		return m_name;
	}

	public void setName(String name)
	{
		m_name = name;
	}

	public long getLastOpenedTime()
	{
		return m_lastOpenedTime;
	}

	public void setLastOpenedTime(long lastOpenedTime)
	{
		m_lastOpenedTime = lastOpenedTime;
	}

	@Override
	public boolean equals(Object o)
	{
		boolean rc = false;
		// A bare String equal to the name also counts as equal here.
		if (o != null && (o instanceof ActivityDetails || o instanceof String))
		{
			if (o instanceof ActivityDetails)
			{
				ActivityDetails other = (ActivityDetails) o;
				if (other.m_name.equals(m_name))
				{
					rc = true;
				}
			}

			if (o instanceof String)
			{
				String str = (String) o;
				if (m_name.equals(str))
				{
					rc = true;
				}
			}
		}

		return rc;
	}

	@Override
	public int hashCode()
	{
		return m_name.hashCode();
	}

	@Override
	public String toString()
	{
		StringBuilder str = new StringBuilder();
		// The time is rendered through a formatting type rather than as raw milliseconds.
		str.append("name:").append(m_name).append(",time:").append(WeFiTimeType.Y_MONTH_DAY_TIME_MS.localTimeFromUtcMillis(m_lastOpenedTime));
		return str.toString();
	}
}
