package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bratenor.base.BaseUtil;

/**
 * A Wi-Fi profile (a configured network) of the device, and how it last changed. Two profiles are
 * the same profile when SSID and encryption type match, as on the device.
 */
public class WeFiApProfile extends WeFiParcelable implements Parcelable
{
	/**
	 * Who removed a profile.
	 */
	public enum ERemovedBy
	{
		OS,
		USER,
		USER_FROM_WEFI,
		WEFI
	}

	private String m_ssid;
	private String m_bssid;
	private WeANDSFEncryptionType m_encType;
	private int m_priority;
	private WeFiProfileChange m_change;
	private WeFiProfileCreator m_creator;
	private ERemovedBy m_removedBy;

	public static final Parcelable.Creator<WeFiApProfile> CREATOR = new Parcelable.Creator<WeFiApProfile>()
	{
		public WeFiApProfile createFromParcel(Parcel in)
		{
			WeFiApProfile profile = new WeFiApProfile();
			profile.readFromParcel(in);
			return profile;
		}

		public WeFiApProfile[] newArray(int size)
		{
			return new WeFiApProfile[size];
		}
	};

	public WeFiApProfile()
	{
	}

	public String getSsid()
	{
		return m_ssid;
	}

	public void setSsid(String ssid)
	{
		m_ssid = ssid;
	}

	public String getBssid()
	{
		return m_bssid;
	}

	public void setBssid(String bssid)
	{
		m_bssid = bssid;
	}

	public WeANDSFEncryptionType getEncType()
	{
		return m_encType;
	}

	public void setEncType(WeANDSFEncryptionType encType)
	{
		m_encType = encType;
	}

	public void setPriority(int priority)
	{
		m_priority = priority;
	}

	public WeFiProfileChange getChange()
	{
		return m_change;
	}

	public void setChange(WeFiProfileChange change)
	{
		m_change = change;
	}

	public WeFiProfileCreator getCreator()
	{
		return m_creator;
	}

	public void setCreator(WeFiProfileCreator creator)
	{
		m_creator = creator;
	}

	public ERemovedBy getRemovedBy()
	{
		return m_removedBy;
	}

	public void setRemovedBy(ERemovedBy removedBy)
	{
		m_removedBy = removedBy;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof WeFiApProfile))
		{
			return false;
		}
		WeFiApProfile other = (WeFiApProfile) o;
		return TextUtils.equals(m_ssid, other.m_ssid) && m_encType == other.m_encType;
	}

	@Override
	public int hashCode()
	{
		return (m_ssid == null ? 0 : m_ssid.hashCode() * 31) + (m_encType == null ? 0 : m_encType.hashCode());
	}

	@Override
	public String toString()
	{
		return BaseUtil.buildStr("{ssid=", m_ssid, ",bssid=", m_bssid, ",enc=", m_encType, ",prio=", m_priority,
				",change=", m_change, ",creator=", m_creator, ",removedBy=", m_removedBy, "}");
	}
}
