/*
 * Pairs a package name with its traffic measurement. m_packageName and setTraffic are protected,
 * so only subclasses or code in this package fill them; toString joins both into one line for
 * logs.
 */
package com.bratenor.engine.statistics;

import com.bratenor.base.BaseUtil;
import com.bratenor.sdk.common.TrafficMeasurement;

public class TrafficCounterData
{
	protected String m_packageName;
    
	private TrafficMeasurement m_traffic;
	
	/**
	 * @return the packageName
	 */
	public String getPackageName()
	{
		return m_packageName;
	}

	/**
	 * @return the traffic
	 */
	public TrafficMeasurement getTraffic()
	{
		return m_traffic;
	}

	/**
	 * @param traffic the traffic to set
	 */
	protected void setTraffic(TrafficMeasurement traffic)
	{
		this.m_traffic = traffic;
	}
	
	@Override
	public String toString()
	{
		String ans = BaseUtil.buildStr(
				"packageName=", m_packageName,
				", traffic=", m_traffic
				);
		return ans;
	}

}
