package com.bratenor.sdk.common;

import android.os.Parcelable;

/**
 * Byte counters with a sample time. A new instance has -1 for both counters and 0 for the time, so
 * it is not valid until both counts are set.
 */
public class TrafficMeasurement extends WeFiParcelable implements Parcelable {
	
	private long m_rxBytes = -1; // Bytes received, -1 when not measured
	private long m_txBytes = -1; // Bytes sent, -1 when not measured
	private long m_measureTimeMillis; // Time of measurement in millis
	
    /**
     * Create an empty TrafficMeasurement
     */
    public TrafficMeasurement()
    {
	}
	
    /**
     * Create a TrafficMeasurement from another TrafficMeasurement
     * @param value  TrafficMeasurement to make a copy of
     */
    public TrafficMeasurement(TrafficMeasurement value)
    {
		// A null source leaves the defaults, so toString gives "TimeMillis=0, Rx=-1, Tx=-1".
		if (value != null)
		{
			m_measureTimeMillis = value.getMeasureTimeMillis();
			m_rxBytes = value.getRxBytes();
			m_txBytes = value.getTxBytes();
		}
	}
	
    /**
     * Check if valid
     * @return true if valid
     */
    public boolean isValid()
    {
		// Only the byte counts are checked, so the time may still be 0. Any negative count makes
		// the measurement invalid, not just -1.
		return (m_rxBytes >= 0 && m_txBytes >= 0);
	}
	
    /**
     * Bytes sent
     * @param val  value to be set
     */
    public void setTxBytes(long val)
    {
		m_txBytes = val;
	}

    /**
     * Bytes sent
     * @return Bytes sent
     */
    public long getTxBytes()
    {
		return m_txBytes;
	}

    /**
     * Bytes received
     * @param val  value to be set
     */
    public void setRxBytes(long val)
    {
		m_rxBytes = val;
	}

    /**
     * Bytes received
     * @return Bytes received
     */
    public long getRxBytes()
    {
		return m_rxBytes;
	}

    /**
     * Time of measurement in millis
     * @param val  value to be set
     */
    public void setMeasureTimeMillis(long val)
    {
		m_measureTimeMillis = val;
	}

    /**
     * Time of measurement in millis
     * @return Time of measurement in millis
     */
    public long getMeasureTimeMillis()
    {
		return m_measureTimeMillis;
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("TimeMillis=").append(m_measureTimeMillis)
		.append(", Rx=").append(m_rxBytes)
		.append(", Tx=").append(m_txBytes);
		return sb.toString();
	}
}
