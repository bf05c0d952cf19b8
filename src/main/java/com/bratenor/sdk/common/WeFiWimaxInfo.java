/*
 * Pairs an Android NetworkInfo for a WiMAX link with the reason its last connection ended, and
 * reports whether that link is connected. It can be sent through a Parcel using CREATOR and the
 * inherited readFromParcel.
 */
package com.bratenor.sdk.common;

import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.BaseUtil;

public class WeFiWimaxInfo extends WeFiParcelable {
	private NetworkInfo m_networkInfo;
	private WeFiConnectEndReason m_disconnectReason;

	public WeFiWimaxInfo(NetworkInfo networkInfo) {
		m_networkInfo = networkInfo;
		// The public constructor starts the reason as UNKNOWN; the package-private no-argument
		// constructor leaves both fields null.
		m_disconnectReason = WeFiConnectEndReason.UNKNOWN;
	}

	WeFiWimaxInfo() {
	}

	private WeFiWimaxInfo(Parcel in) {
		readFromParcel(in);
	}

	public static final Parcelable.Creator<WeFiWimaxInfo> CREATOR = new Parcelable.Creator<WeFiWimaxInfo>() {
		public WeFiWimaxInfo createFromParcel(Parcel in) {
			return new WeFiWimaxInfo(in);
		}

		public WeFiWimaxInfo[] newArray(int size) {
			return new WeFiWimaxInfo[size];
		}
	};

	public boolean wimaxConnected() {
		boolean result = false;

		// With no NetworkInfo the link counts as not connected; otherwise only the CONNECTED state
		// gives true.
		if (null != m_networkInfo) {
			result = NetworkInfo.State.CONNECTED.equals(m_networkInfo.getState());
		}

		return result;
	}

	public WeFiConnectEndReason getDisconnectReason() {
		return m_disconnectReason;
	}

	public void setDisconnectReason(WeFiConnectEndReason disconnectReason) {
		m_disconnectReason = disconnectReason;
	}

	public NetworkInfo getWimaxNetworkInfo() {
		return m_networkInfo;
	}

	public void setWimaxNetworkInfo(NetworkInfo networkInfo) {
		m_networkInfo = networkInfo;
	}

	/**
	 * Copies both references into inst without a null check, so inst must not be null.
	 */
	public void shallowCloneInto(WeFiWimaxInfo inst) {
		inst.m_disconnectReason = m_disconnectReason;
		inst.m_networkInfo = m_networkInfo;
	}

	public String toString() {
		String retVal = null;
		retVal = BaseUtil.buildStr("wimaxConnected=", wimaxConnected(), ",WimaxDisconnectReason=",
				m_disconnectReason, ",NetworkInfo=", m_networkInfo);

		return retVal;
	}
}
