/*
 * Builds receive and transmit file paths for one named interface by joining a base location, the
 * interface name and a direction suffix, all three parts supplied by subclasses. The constructor
 * sizes a shared builder capacity and then fills the path fields, so subclass getters run during
 * construction and must not rely on subclass instance fields.
 */
package com.bratenor.engine.statistics;

import com.bratenor.base.BaseUtil;

abstract class TrafficFilesPath
{
	private static int s_reasonableLocationLength; 
	public String m_rxFilePath; 
	public String m_txFilePath;
	public String m_conName;
	
	public TrafficFilesPath(String name) 
	{
		// Capacity estimate for the path builders
		s_reasonableLocationLength = getBaseLocation().length() + 20 + getRxBytesPath().length();
		setParams(name);					
	}
	
	private void setParams(String iface_name)
	{
		m_conName = iface_name;
		m_rxFilePath = getInterfaceDataFilePath(iface_name, TrafficType.RX);
		m_txFilePath = getInterfaceDataFilePath(iface_name, TrafficType.TX);
	}
	
	private String getInterfaceDataFilePath(String name, TrafficType rxOrTx)
	{
		String direction = null;
		switch (rxOrTx)
		{
			case RX: direction = getRxBytesPath();
				break;
			case TX: direction = getTxBytesPath();
				break;
		}
		
		StringBuilder sb = new StringBuilder(s_reasonableLocationLength);
		sb.append(getBaseLocation()).append(name).append(direction);
		return sb.toString();		
	}
	
	@Override
	public String toString()
	{
		return BaseUtil.buildStr("rxFilePath=",m_rxFilePath,", txFilePath=",m_txFilePath);
	}

	abstract String getBaseLocation();
	abstract String getRxBytesPath();
	abstract String getTxBytesPath();
}
