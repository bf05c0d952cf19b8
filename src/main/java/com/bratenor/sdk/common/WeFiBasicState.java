package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.bratenor.base.BaseLogger;
import com.bratenor.base.BaseUtil;
import com.bratenor.base.LogChannel;

/**
 * Basic state of the WeFi SDK Service: Wi-Fi state, the active and previous access points, the
 * active cell, location, connection mode and device conditions. It crosses process boundaries as
 * a Parcelable; subclasses parcel through the same Gson form.
 */
public class WeFiBasicState extends WeFiParcelable implements Parcelable
{
	private static final LogChannel BLOG = BaseLogger.getLogger();

	private WeFiWiFiState m_wiFiState = WeFiWiFiState.UNKNOWN;
	private WeFiAPInfo m_activeAP;
	private WeFiAPInfo m_prevActiveAP;
	/** Kept as the concrete class so that the state can be read back from its Gson form. */
	private WeFiCellInfo m_activeCell;
	private WeFiLocation m_weFiLocation;
	private WeFiConnectionModeType m_connectionMode;
	private long m_bandwidth;
	private int m_userId;
	private boolean m_airplaneMode;
	private boolean m_sceenIsOn;
	private WeFiConnectEndReason m_connectEndReason;
	private WeFiBatteryInfo m_batteryInfo;

	public WeFiBasicState()
	{
	}

	public static final Parcelable.Creator<WeFiBasicState> CREATOR = new Parcelable.Creator<WeFiBasicState>()
	{
		@Override
		public WeFiBasicState createFromParcel(Parcel in)
		{
			WeFiBasicState state = new WeFiBasicState();
			state.readFromParcel(in);
			return state;
		}

		@Override
		public WeFiBasicState[] newArray(int size)
		{
			return new WeFiBasicState[size];
		}
	};

	/**
	 * @return true when Wi-Fi is enabled, whether or not it is connected
	 */
	public boolean isWiFiOn()
	{
		switch (m_wiFiState)
		{
		case IDLE:
		case SEARCHING:
		case ASSOCIATING:
		case DHCP_PHASE:
		case CHECKING_INTERNET:
		case INTERNET:
		case NO_INTERNET:
			return true;
		default:
			return false;
		}
	}

	public WeFiWiFiState getWiFiState()
	{
		return m_wiFiState;
	}

	public void setWiFiState(WeFiWiFiState wiFiState)
	{
		m_wiFiState = wiFiState;
	}

	public WeFiAPInfo getActiveAP()
	{
		return m_activeAP;
	}

	public void setActiveAP(WeFiAPInfo activeAP)
	{
		m_activeAP = activeAP;
	}

	public WeFiAPInfo getPrevActiveAP()
	{
		return m_prevActiveAP;
	}

	public void setPrevActiveAP(WeFiAPInfo prevActiveAP)
	{
		m_prevActiveAP = prevActiveAP;
	}

	public WeFiCellInfoGetter getActiveCell()
	{
		return m_activeCell;
	}

	/**
	 * Keeps a copy of the given cell info; null clears it.
	 */
	public void setActiveCell(WeFiCellInfoGetter activeCell)
	{
		WeFiCellInfo copy = null;
		if (activeCell != null)
		{
			try
			{
				copy = new WeFiCellInfo();
				activeCell.shallowCloneInto(copy);
			}
			catch (Exception e)
			{
				BLOG.e(Log.getStackTraceString(e));
				copy = null;
			}
		}
		m_activeCell = copy;
	}

	public WeFiLocation getWeFiLocation()
	{
		return m_weFiLocation;
	}

	public void setWeFiLocation(WeFiLocation weFiLocation)
	{
		m_weFiLocation = weFiLocation;
	}

	public WeFiConnectionModeType getConnectionMode()
	{
		return m_connectionMode;
	}

	public void setConnectionMode(WeFiConnectionModeType connectionMode)
	{
		m_connectionMode = connectionMode;
	}

	public long getBandwidth()
	{
		return m_bandwidth;
	}

	public void setBandwidth(long bandwidth)
	{
		m_bandwidth = bandwidth;
	}

	public int getUserId()
	{
		return m_userId;
	}

	public void setUserId(int userId)
	{
		m_userId = userId;
	}

	public boolean getAirplaneMode()
	{
		return m_airplaneMode;
	}

	public void setAirplaneMode(boolean airplaneMode)
	{
		m_airplaneMode = airplaneMode;
	}

	public boolean getSceenIsOn()
	{
		return m_sceenIsOn;
	}

	public void setSceenIsOn(boolean sceenIsOn)
	{
		m_sceenIsOn = sceenIsOn;
	}

	public WeFiConnectEndReason getConnectEndReason()
	{
		return m_connectEndReason;
	}

	public void setConnectEndReason(WeFiConnectEndReason connectEndReason)
	{
		m_connectEndReason = connectEndReason;
	}

	public WeFiBatteryInfo getBatteryInfo()
	{
		return m_batteryInfo;
	}

	public void setBatteryInfo(WeFiBatteryInfo batteryInfo)
	{
		m_batteryInfo = batteryInfo;
	}

	@Override
	public String toString()
	{
		return BaseUtil.buildStr("WiFiState=", m_wiFiState, ",ActiveAP=", m_activeAP, ",PrevAP=", m_prevActiveAP,
				",Cell=", m_activeCell, ",Loc=", m_weFiLocation, ",ConnMode=", m_connectionMode, ",UserId=", m_userId,
				",Airplane=", m_airplaneMode, ",ScreenOn=", m_sceenIsOn, ",EndReason=", m_connectEndReason,
				",Battery=", m_batteryInfo);
	}
}
