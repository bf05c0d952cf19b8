/*
 * Holds one array of sessions per connection kind: Wi-Fi, cell, WiMAX, no connection and other.
 * The arrays are set and read through plain accessors with no copying or checks. Each array is
 * stored and returned as the same reference, so a caller's changes are seen by every holder.
 * Fields stay null until their setter runs.
 */
package com.bratenor.engine;

import wefi.cl.CellSession;
import wefi.cl.NoConnSession;
import wefi.cl.OtherConnSession;
import wefi.cl.WifiSession;
import wefi.cl.WimaxSession;

public class MeasurementsObject
{

	private WifiSession[] m_wifiSessions;
	private CellSession[] m_cellSessions;
	private WimaxSession[] m_wimaxSessions;
	private NoConnSession[] m_noConnectionSessions;
	private OtherConnSession[] m_otherConnectionSessions;

	public WifiSession[] getWifiSessions()
	{
		return m_wifiSessions;
	}

	public void setWifiSessions(WifiSession[] wifiSessions)
	{
		this.m_wifiSessions = wifiSessions;
	}

	public CellSession[] getCellSessions()
	{
		return m_cellSessions;
	}

	public void setCellSessions(CellSession[] cellSessions)
	{
		this.m_cellSessions = cellSessions;
	}

	public WimaxSession[] getWimaxSessions()
	{
		return m_wimaxSessions;
	}

	public void setWimaxSessions(WimaxSession[] wimaxSessions)
	{
		this.m_wimaxSessions = wimaxSessions;
	}

	public NoConnSession[] getNoConnSessions()
	{
		return m_noConnectionSessions;
	}

	/**
	 * The setter says NoConnectionSessions while the getter says NoConnSessions, so search for
	 * both stems.
	 */
	public void setNoConnectionSessions(NoConnSession[] noConnectionSessions)
	{
		this.m_noConnectionSessions = noConnectionSessions;
	}

	public OtherConnSession[] getOtherConnSessions()
	{
		return m_otherConnectionSessions;
	}

	public void setOtherConnSessions(OtherConnSession[] otherConnectionSessions)
	{
		this.m_otherConnectionSessions = otherConnectionSessions;
	}
}
