/*
 * Holds the data kept for one access point: its identity (beacon type, SSID, encryption mode),
 * survey counters, optional captive-portal data, server-supplied location, public and address
 * data, and local and platform state. Instances come from Create, which runs Construct to allocate
 * the SSID, public data and behavior data, or from Duplicate, which rebuilds every member from an
 * existing instance. Captive and WISPr calls all go through mCaptive and do nothing or return null
 * while the point is not captive. Equality and hashing use only beacon type, encryption mode and
 * SSID, so records for the same network compare equal whatever their survey or server data.
 */
package com.bratenor.core.impl;

import com.bratenor.core.loc.WfLocation;
import com.bratenor.core.type.WfCoreType;
import com.bratenor.dtct.wispr.TWisprProxyValues;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.types.Ssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.opn.WfOpnWifiItf;

import wefi.cl.WispInfoReq;

public class AccessPointShared implements WfUnknownItf
{
	/**
	 * Module tag given to WfLog with each message from this class.
	 */
	private final static String mModule = "AccessPoint"; 

	
	///////////////////////////////////////
	// Main RR data
		
	public TBeaconType mType = TBeaconType.WF_BEACON_INFRASTRUCTRE;	
	public Ssid mSsid = null;
	public TEncMode mEncMode = TEncMode.ENC_UNKNOWN;
	public WfApBehaviorMgrData mBehaviorMgrData;

	///////////////////////////////////////
	// Survey data

	public int mFlags = 0;
	public byte mNumSpocClicksEver = 0; 
	/**
	 * Null while the access point is not captive; IsCaptive tests exactly this, and every captive
	 * and WISPr method below checks it before delegating.
	 */
	private AccessPointCaptive mCaptive = null;

	// Aux
	// .Server
	private WfLocation  mLocationFromServer = null;
	private WfPublicData mPublicData = null;
	private WfAddress mAddressData = null;

	// .Local
	public  TUserPreference mUserPref = TUserPreference.UPRF_NONE;
	// .Platform
	public  WfUnknownItf mPlatformSpecificOpaque = null;
	public  TAffinity mAffinity = TAffinity.APA_NONE;
	public  WfOpnWifiItf mOpn = null;
	public  TServiceDetectorResult  mLastServiceDetectorResult = TServiceDetectorResult.WF_SERVICE_NOT_TESTED;
	public  long mLastInetTestTimestamp = 0;
	public  int mLocalCacheUpdateFlags = 0;
	public  int mYoungestMemberAge = 0;


	public static AccessPointShared Create()
	{
		// Construct runs here rather than in the private constructor so that Duplicate can create
		// a bare instance and fill each member itself.
		AccessPointShared self = new AccessPointShared();
		self.Construct();
		return self;
	}
	
	private AccessPointShared()
	{
	}

	private void Construct()
	{
		mSsid = new Ssid();
		mPublicData = WfPublicData.Create();
		mBehaviorMgrData = WfApBehaviorMgrData.Create();
	}

	public AccessPointShared Duplicate()
	{
		// Plain enum and number fields are assigned directly; each object-valued member is handled
		// by its own helper below, and mPlatformSpecificOpaque alone is shared with the original.
		AccessPointShared clone = new AccessPointShared();
		clone.mType = mType;
		clone.mEncMode = mEncMode;
		clone.mFlags = mFlags;
		clone.mNumSpocClicksEver = mNumSpocClicksEver;
		clone.mUserPref = mUserPref;
		clone.mAffinity = mAffinity;
		clone.mLastServiceDetectorResult = mLastServiceDetectorResult;
		clone.mLastInetTestTimestamp = mLastInetTestTimestamp;
		clone.mLocalCacheUpdateFlags = mLocalCacheUpdateFlags;
		clone.mYoungestMemberAge = mYoungestMemberAge;

		DuplicateBehaviorMgrData(clone);
		DuplicateSsid(clone);
		DuplicateCaptiveData(clone);
		DuplicateLocationFromServer(clone);
		DuplicatePublicData(clone);
		DuplicateAddressData(clone);
		DuplicateOpenData(clone);

		// Passing reference, not duplicating. 
		clone.mPlatformSpecificOpaque = mPlatformSpecificOpaque;

		return clone;
	}
	
	private void DuplicateBehaviorMgrData(AccessPointShared clone)
	{
		clone.mBehaviorMgrData = WfApBehaviorMgrData.Clone(mBehaviorMgrData);
	}

	private void DuplicateSsid(AccessPointShared clone)
	{
		// A null SSID stays null; otherwise the clone gets its own new Ssid built from this one,
		// so the two records never hold the same Ssid instance.
		if (mSsid == null)
		{
			clone.mSsid = null;
		}
		else
		{
			clone.mSsid = new Ssid(mSsid);
		}
	}

	private void DuplicateCaptiveData(AccessPointShared clone)
	{
		if (mCaptive == null)
		{
			clone.mCaptive = null;
		}
		else
		{
			// The clone gets the result of AccessPointCaptive.Duplicate, not this object's captive
			// instance.
			clone.mCaptive = mCaptive.Duplicate();
		}
	}

	public int GetEncModeGroup()
	{
		// Maps the exact encryption mode to its group number through WfCoreType; MltplSsidKey
		// groups access points by this value rather than by the mode itself.
		return WfCoreType.EncModeGroup(mEncMode);
	}

	
	////////////////////////////////
	// Captive
	
	public void SetIsCaptive(boolean isCaptive)
	{
		boolean wasCaptive = this.IsCaptive();
		if (isCaptive != wasCaptive && isCaptive)
		{
			if (isCaptive)
			{
				// A fresh captive record is created only on the change from not captive to
				// captive; a point that is already captive keeps its existing data.
				mCaptive = AccessPointCaptive.Create();
			}
			else
			{
				mCaptive = null;
			}
		}
	}
	
	public boolean IsCaptive()
	{
		return mCaptive != null;
	}	
	
	public AccessPointCaptive GetCaptiveData()
	{
		return mCaptive;
	}
	
	public void NullifyCaptiveReport()
	{
		// Without captive data there is no report to clear, so the call does nothing.
		if (mCaptive != null)
		{
			mCaptive.NullifyCaptiveReportToServer();
		}
	}

	// Wispr request to server
	public final WispInfoReq GetWisprInfoRequest()
	{
		// Null both when the point is not captive and when the captive data holds no report.
		return mCaptive == null ? null : mCaptive.GetWisprReportToServer();
	}	

	public void SetWisprLocalResults(String networkId, String locName, String loginUrl, String abortLoginUrl, TWisprProxyValues proxy, String logOffUrl)
	{
		// WISPr details are only accepted once the point is captive, so SetIsCaptive(true) has to
		// run before this; otherwise the data is dropped and a warning is logged at level 2 or
		// higher.
		if (mCaptive == null)
		{
			if (WfLog.mLevel >= 2)
			{
				WfLog.Warn(mModule, SsidLog("Ignoring WISPr data because access point is not set as captive"));
			}
		}
		else
		{
			mCaptive.SetLocallyMeasuredWisprDetails(networkId, locName, loginUrl, abortLoginUrl, proxy, logOffUrl);
		}
	}

	public void NullifyWisprReportToServer()
	{
		if (mCaptive != null)
		{
			mCaptive.NullifyWisprReportToServer();
		}
	}

	private void DuplicateLocationFromServer(AccessPointShared clone)
	{
		clone.mLocationFromServer = WfLocation.Duplicate(mLocationFromServer);
	}


	private void DuplicatePublicData(AccessPointShared clone)
	{
		clone.mPublicData = WfPublicData.Duplicate(mPublicData);
	}

	private void DuplicateAddressData(AccessPointShared clone)
	{
		// WfAddress.Duplicate returns null for a null address, so no check is needed here.
		clone.mAddressData = WfAddress.Duplicate(mAddressData);
	}

	private void DuplicateOpenData(AccessPointShared clone)
	{
		// A null OPN object stays null; otherwise the clone holds what mOpn.Clone returns.
		if (mOpn == null)
		{
			clone.mOpn = null;
		}
		else
		{
			clone.mOpn = mOpn.Clone();
		}
	}


	public final WfLocation GetLocationFromServer()
	{
		return mLocationFromServer;
	}

	public void SetLocationFromServer(WfLocation value)
	{
		// Stores the given reference as is; null is accepted and makes GetLocationFromServer
		// return null.
		mLocationFromServer = value;
	}

	public final WfPublicData GetPublicData()
	{
		return mPublicData;
	}

	public void SetPublicData(WfPublicData value)
	{
		// Replaces the public data allocated by Construct; null is stored as given.
		mPublicData = value;
	}

	public final WfAddress GetAddressData()
	{
		return mAddressData;
	}

	public void SetAddressData(WfAddress value)
	{
		mAddressData = value;
	}

	private String SsidLog(String msg)
	{
		// Builds "msg: ssid" for log messages, writing <null> in place of a missing SSID.
		StringBuilder sb = new StringBuilder(msg);
		sb.append(": ");
		if (mSsid == null)
		{
			sb.append("<null>");
		}
		else
		{
			sb.append(mSsid.toString());
		}
		return sb.toString();
	}

	@Override
	public int hashCode()
	{
		// Uses the same three fields as equals so equal records hash alike: result starts at 1,
		// then becomes 31*result plus the encryption mode ordinal, then the SSID hash (0 for
		// null), then the beacon type ordinal; ordinals 2 and 0 with an SSID hash of 5 give
		// ((31+2)*31+5)*31+0 = 31868.
		final int prime = 31;
		int result = 1;
		result = prime * result + mEncMode.ordinal();
		result = prime * result + ((mSsid == null) ? 0 : mSsid.hashCode());
		result = prime * result + mType.ordinal();
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AccessPointShared other = (AccessPointShared) obj;
		// Compares the exact encryption mode, so two records for the same SSID whose modes share a
		// group are still unequal here, unlike under MltplSsidKey.
		if (mEncMode != other.mEncMode)
			return false;
		if (mType != other.mType)
			return false;
		if (mSsid == null)
		{
			if (other.mSsid != null)
				return false;
		}
		else if (!mSsid.equals(other.mSsid))
			return false;
		return true;
	}


}
