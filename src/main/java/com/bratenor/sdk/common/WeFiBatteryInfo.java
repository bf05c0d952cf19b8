package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.BaseUtil;

/**
 * Battery state as the last ACTION_BATTERY_CHANGED broadcast gave it. Power supply and status
 * stay null until the first broadcast.
 */
public class WeFiBatteryInfo extends WeFiParcelable implements Parcelable
{
	private WeFiPowerSupply m_plugged;
	private WeFiBatteryStatus m_status;
	private int m_level;
	private int m_scale;
	private int m_iconSmall;
	private boolean m_present;
	private int m_temperature;
	private int m_voltage;
	private String m_technology;

	public static final Parcelable.Creator<WeFiBatteryInfo> CREATOR = new Parcelable.Creator<WeFiBatteryInfo>()
	{
		public WeFiBatteryInfo createFromParcel(Parcel in)
		{
			WeFiBatteryInfo info = new WeFiBatteryInfo();
			info.readFromParcel(in);
			return info;
		}

		public WeFiBatteryInfo[] newArray(int size)
		{
			return new WeFiBatteryInfo[size];
		}
	};

	public WeFiBatteryInfo()
	{
	}

	/**
	 * @return the charge in percent of the scale, or -1 while level or scale are unknown
	 */
	public int getChargePercentage()
	{
		if (m_scale <= 0 || m_level < 0)
		{
			return -1;
		}
		return (m_level * 100) / m_scale;
	}

	/**
	 * Copies every field of the given info into this one.
	 */
	public void shallowClone(WeFiBatteryInfo other)
	{
		m_plugged = other.m_plugged;
		m_status = other.m_status;
		m_level = other.m_level;
		m_scale = other.m_scale;
		m_iconSmall = other.m_iconSmall;
		m_present = other.m_present;
		m_temperature = other.m_temperature;
		m_voltage = other.m_voltage;
		m_technology = other.m_technology;
	}

	public WeFiPowerSupply getPlugged()
	{
		return m_plugged;
	}

	public void setPlugged(WeFiPowerSupply plugged)
	{
		m_plugged = plugged;
	}

	public WeFiBatteryStatus getStatus()
	{
		return m_status;
	}

	public void setStatus(WeFiBatteryStatus status)
	{
		m_status = status;
	}

	public void setLevel(int level)
	{
		m_level = level;
	}

	public void setScale(int scale)
	{
		m_scale = scale;
	}

	public void setIconSmall(int iconSmall)
	{
		m_iconSmall = iconSmall;
	}

	public void setPresent(boolean present)
	{
		m_present = present;
	}

	public void setTemperature(int temperature)
	{
		m_temperature = temperature;
	}

	public void setVoltage(int voltage)
	{
		m_voltage = voltage;
	}

	public void setTechnology(String technology)
	{
		m_technology = technology;
	}

	@Override
	public String toString()
	{
		return BaseUtil.buildStr("{plugged=", m_plugged, ",status=", m_status, ",level=", m_level, "/", m_scale,
				",present=", m_present, ",temp=", m_temperature, ",volt=", m_voltage, ",tech=", m_technology, "}");
	}
}
