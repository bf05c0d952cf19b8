/*
 * Identifies a notification control by its app id and network id pair: equality and hashing use
 * only those two ids. It also keeps a timestamp from which SetInterval derives the control time.
 */
package com.bratenor.core.opa;

import com.bratenor.lang.WfUnknownItf;

public class WfOpaNotifControl implements WfUnknownItf
{
	public String mAppId;
	public String mNetId;

	public long mTimestamp = 0;
	public long mControlTime = 0;


	public static WfOpaNotifControl Create(String appId, String netId, long timeStamp)
	{
		WfOpaNotifControl self = new WfOpaNotifControl(appId, netId, timeStamp);
		return self;
	}

	private WfOpaNotifControl(String appId, String netId, long timeStamp)
	{
		SetId(appId, netId);
		mTimestamp = timeStamp;
	}

	public void SetId(String appId, String netId)
	{
		mAppId = appId;
		mNetId = netId;
	}

	public void SetInterval(int notifControlTime)
	{
		// For example, timestamp 1000 with interval 500 gives control time 1500; calling again
		// recomputes from mTimestamp, not from the previous control time.
		mControlTime = mTimestamp + notifControlTime;
	}

	@Override
	public int hashCode()
	{
		return mAppId.hashCode() * mNetId.hashCode();
	}

	@Override
	public boolean equals(Object other)
	{
		if (this == other)
		{
			return true;
		}

		if (other == null)
		{
			return false;
		}

		if (getClass() != other.getClass())
		{
			return false;
		}

		WfOpaNotifControl otherCtrl = (WfOpaNotifControl) other;

		if (!mAppId.equals(otherCtrl.mAppId))
		{
			return false;
		}

		if (!mNetId.equals(otherCtrl.mNetId))
		{
			return false;
		}

		return true;
	}

}
