package com.bratenor.engine;

import com.bratenor.sdk.common.ProvisionClientMode;

/**
 * The settings that a carrier's provisioning file gives: traffic and latency thresholds and the
 * monitor mode. The mode stays DONT_CARE when the file names none.
 */
public class CarrierConfiguration
{
	private long m_rxTrsh = -1;
	private long m_rxTrshTime = -1;
	private long m_latencyTrsh = -1;
	private long m_latencyTrshTime = -1;
	private ProvisionClientMode m_monitorMode = ProvisionClientMode.DONT_CARE;

	public void setRxTrsh(long rxTrsh)
	{
		m_rxTrsh = rxTrsh;
	}

	public void setRxTrshTime(long rxTrshTime)
	{
		m_rxTrshTime = rxTrshTime;
	}

	public void setLatencyTrsh(long latencyTrsh)
	{
		m_latencyTrsh = latencyTrsh;
	}

	public void setLatencyTrshTime(long latencyTrshTime)
	{
		m_latencyTrshTime = latencyTrshTime;
	}

	public void setMonitorState(ProvisionClientMode monitorMode)
	{
		m_monitorMode = monitorMode;
	}

	public ProvisionClientMode getMonitorMode()
	{
		return m_monitorMode;
	}

	@Override
	public String toString()
	{
		return "Rx=" + m_rxTrsh + "/" + m_rxTrshTime + ", Latency=" + m_latencyTrsh + "/" + m_latencyTrshTime + ", Monitor=" + m_monitorMode;
	}
}
