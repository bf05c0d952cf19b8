/*
 * Holds the connection state that connection modes read through EngineContext. This covers the
 * last internet test result, server talk progress, the last attempted BSSID, the end reason,
 * location, the staying-on-cell flag and the last round end time, plus one TrafficData bucket per
 * data connection type. The constructor sizes the bucket list from the highest supported type's
 * numeric value. getTrafficData and addTrafficMeasurement index that list by a type's value and
 * reject types above the maximum. The internet-result, server-state and last-attempt setters are
 * package-private, so only code in the engine package can change them.
 */
package com.bratenor.engine;

import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.TrafficMeasurement;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiConnectEndReason;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.srvr.TServerTalkerProgress;
import com.bratenor.types.Bssid;

import java.util.ArrayList;

/**
 * The EngineState holds the connection state in wefi
 * 
 * 
 */
public class EngineState
{
	protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Engine);
	/**
	 * Sentinel meaning no round end has been recorded; it is the initial value of
	 * m_lastRoundEndTime.
	 */
	protected static final long ROUND_NOT_ENDED = Long.MIN_VALUE;

	/**
	 * Index i holds the traffic bucket for the connection type whose getValue() is i.
	 */
	private ArrayList<TrafficData> m_msrs;

	private WeANDSFInternetStatus m_inetRes = WeANDSFInternetStatus.WF_INTERNET_UNKNOWN;
	private TServerTalkerProgress m_srvrState = TServerTalkerProgress.STP_NONE;
	private Bssid m_lastConnectAttemptBssid;
	private WeFiConnectEndReason m_connectEndReason = WeFiConnectEndReason.UNKNOWN;

	private int m_maxConnectionTypeSupportVal;
	private WeFiLocation m_currentLocation;

	private boolean m_stayingOnCell;

	private long m_lastRoundEndTime = ROUND_NOT_ENDED;

	public EngineState(WeFiDataConnectionType maxSupportedConnectionType)
	{
		m_maxConnectionTypeSupportVal = maxSupportedConnectionType.getValue();
		m_msrs = new ArrayList<TrafficData>();
		// The inclusive bound gives every value from 0 up to the maximum a slot. For example, a
		// maximum value of 3 creates four buckets at indices 0 to 3.
		for (int i = 0; i <= m_maxConnectionTypeSupportVal; i++)
		{
			m_msrs.add(new TrafficData());
		}
	}

	void setInetRes(WeANDSFInternetStatus inetRes)
	{
		m_inetRes = inetRes;
	}

	public WeANDSFInternetStatus inetRes()
	{
		return m_inetRes;
	}

	void setSrvrState(TServerTalkerProgress srvrState)
	{
		m_srvrState = srvrState;
	}

	public TServerTalkerProgress srvrState()
	{
		return m_srvrState;
	}

	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder();
		sb.append(m_inetRes).append(",").append(m_srvrState).append(",").append("LastAtmpt=")
				.append(m_lastConnectAttemptBssid).append(",").append("EndReason=").append(m_connectEndReason)
				.append(",").append("SOnCell=").append(m_stayingOnCell).append(",").append("LastLoc=")
				.append(m_currentLocation);
		return sb.toString();
	}

	void setLastConnectAttemptBssid(Bssid lastConnectAttemptBssid)
	{
		m_lastConnectAttemptBssid = lastConnectAttemptBssid;
	}

	public Bssid lastConnectAttemptBssid()
	{
		return m_lastConnectAttemptBssid;
	}

	/**
	 * Returns the live list rather than a copy, so changes made by callers alter this state.
	 */
	public ArrayList<TrafficData> getAllTrafficData()
	{
		return m_msrs;
	}

	/**
	 * Logs an error and returns null when the type's value exceeds the supported maximum. With a
	 * maximum of 2, a type with value 3 yields null, while value 2 yields the last bucket.
	 */
	public TrafficData getTrafficData(WeFiDataConnectionType dataInterface)
	{
		final int dataInterfaceVal = dataInterface.getValue();
		TrafficData data;
		if (dataInterfaceVal > m_maxConnectionTypeSupportVal)
		{
			LOG.e("getTrafficData: ", dataInterface, " not supported");
			data = null;
		}
		else
		{
			data = m_msrs.get(dataInterface.getValue());
		}

		return data;
	}

	/**
	 * A measurement for an unsupported type is dropped after getTrafficData logs the error; no
	 * exception reaches the caller.
	 */
	public void addTrafficMeasurement(WeFiDataConnectionType dataInterface, TrafficMeasurement msr)
	{
		TrafficData trafficData = getTrafficData(dataInterface);
		if (trafficData != null)
		{
			trafficData.add(msr);
		}
	}

	public void setLocation(WeFiLocation loc)
	{
		this.m_currentLocation = loc;
	}

	public WeFiLocation getLocation()
	{
		return m_currentLocation;
	}

	public void setStayingOnCell(boolean stayingOnCell)
	{
		// The log runs before the assignment, so it shows the old value followed by the new one.
		LOG.ds("stayingOnCell: " + m_stayingOnCell, " -> ",stayingOnCell," at ");
		this.m_stayingOnCell = stayingOnCell;
	}

	public boolean stayingOnCell()
	{
		return m_stayingOnCell;
	}

	public WeFiConnectEndReason connectEndReason()
	{
		return m_connectEndReason;
	}

	public void setConnectEndReason(WeFiConnectEndReason endReason)
	{
		m_connectEndReason = endReason;
	}

	/**
	 * Only the internet result returns to unknown; every other field keeps its value.
	 */
	public void resetWiFiConnectionParameters()
	{
		setInetRes(WeANDSFInternetStatus.WF_INTERNET_UNKNOWN);
	}

	public void setLastRoundEndTime(long lastRoundEndTime)
	{
		this.m_lastRoundEndTime = lastRoundEndTime;
	}

	public long getLastRoundEndTime()
	{
		return this.m_lastRoundEndTime;
	}

}
