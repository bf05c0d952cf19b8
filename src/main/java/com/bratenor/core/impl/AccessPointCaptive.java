package com.bratenor.core.impl;

import com.bratenor.dtct.wispr.TWisprProxyValues;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.core.AccessPointWisprItf;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.types.hes.TCaptiveProtocolType;

import wefi.cl.CaptiveReq;
import wefi.cl.WispInfoReq;

/*
 *  All AP's information on a captive portal open spot.
 *  This class separates *all* captive portal information from AccessPoint,
 *  which is the main AP class
 */
class AccessPointCaptive implements WfUnknownItf
{
	/*
	 * Create
	 *
	 * Create an empty captive portal information object.
	 */
	public static AccessPointCaptive Create()
	{
		AccessPointCaptive self = new AccessPointCaptive();

		return self;
	}

	private AccessPointCaptive()
	{
	}
	
	/**
	 * Marks the AP as locally measured by allocating the server report, so it joins the
	 * connectivity report even while the login type is still CLT_UNKNOWN.
	 */
	public void SetLocallyMeasuredAsCaptive()
	{
		//special case: the AP's server report must be created so we mark an AP should be included in a connectivity report,
		//even if its captive state is TCaptiveLoginType.CLT_UNKNOWN
		GetReportToServerOrCreateIt();
	}
	
	/**
	 * An AP counts as locally measured exactly while its server report is allocated;
	 * NullifyCaptiveReportToServer clears this state.
	 */
	public boolean IsLocallyMeasuredAsCaptive()
	{
		return mReportToServer != null;
	}
	
	/**
	 * Sets the login type both locally and in the server report, creating the report if needed;
	 * loginType must not be null.
	 */
	public void SetLocallyMeasuredCaptiveDetails(TCaptiveLoginType loginType, String redirectLinkDomain, String redirectLinkParam) 
	{
		SetLoginType(loginType);
		
    	CaptiveReq toServer = GetReportToServerOrCreateIt();

		toServer.setLoginType(loginType.FromEnumToInt());

	}

	/**
	 * Allocating the report first puts the AP in the server report; SetWispr(true) then guarantees
	 * mWispr is non-null before it is used.
	 */
	public void SetLocallyMeasuredWisprDetails(String networkId, String locName, String loginUrl, String abortLoginUrl, TWisprProxyValues proxy, String logOffUrl)
	{
		GetReportToServerOrCreateIt(); // make sure it is allocated - it will now be included in server report
		SetWispr(true); // internal wispr activation and allocation
		mWispr.SetLocallyMeasuredDetails(networkId, locName, loginUrl, abortLoginUrl, proxy, logOffUrl);
	}

	public void SetLoginType(TCaptiveLoginType value)
	{
		mLoginType = value;
	}
	
	public TCaptiveLoginType GetLoginType()
	{
		return mLoginType;
	}

	public void SetProtocolType(TCaptiveProtocolType value)
	{
		// Switching away from WISPR drops the WISPR details, and switching to it allocates them;
		// this runs before the field is assigned.
		SetWispr(value == TCaptiveProtocolType.CPT_WISPR); // prepare WISPR for operation as selected
		mProtocolType = value;
	}

	public TCaptiveProtocolType GetProtocolType()
	{
		return mProtocolType;
	}

	public CaptiveReq GetReportToServer()
	{
		return mReportToServer;
	}

	/**
	 * A null network id is ignored and leaves the protocol type unchanged, so WISPR is never
	 * switched on without one.
	 */
	public void SetWisprNetworkId(String networkId)
	{
		// we do not accept WISPR without a network id
		if (networkId != null)
		{
			SetWispr(true); // internal wispr activation and allocation
			mWispr.SetNetworkId(networkId);
		}
	}

	public String GetWisprNetworkId()
	{
		// Returns an empty string rather than null when WISPR is not active.
		return mWispr == null ? "" : mWispr.GetNetworkId();
	}

	public AccessPointWisprItf GetWispr()
	{
		return mWispr;
	}
	
	public void SetWisprCredsKnown(boolean value)
	{
		SetWispr(true); // internal wispr activation and allocation
		mWispr.SetCredentialsKnown(value);
	}

	public boolean IsWisprCredsKnown()
	{
		// Without WISPR the credentials count as unknown, so false is returned and mWispr is never
		// touched.
		return !IsWispr() ? false : mWispr.AreCredentialsKnown();
	}

	public WispInfoReq GetWisprReportToServer()
	{
		return !IsWispr() ? null : mWispr.GetReportToServer();
	}

	/**
	 * Keeps mWispr in step with mProtocolType: it is non-null whenever the type is CPT_WISPR, and
	 * set to null when WISPR is turned off. Nothing changes when the requested state matches the
	 * current one.
	 */
	private void SetWispr(boolean isWispr)
	{
		boolean wasWispr = IsWispr();

		if (isWispr != wasWispr)
		{
			if (isWispr)
			{
				if (mWispr == null)
				{
					// Any existing WISPR object is reused instead of being replaced.
					mWispr = AccessPointWispr.Create();
				}

				mProtocolType = TCaptiveProtocolType.CPT_WISPR;
			}
			else
			{
				mWispr = null;
				if (mProtocolType == TCaptiveProtocolType.CPT_WISPR)
				{
					mProtocolType = TCaptiveProtocolType.CPT_UNKNOWN;
				}
			}
		}
	}

	private boolean IsWispr()
	{
		return mProtocolType == TCaptiveProtocolType.CPT_WISPR;
	}

	private CaptiveReq GetReportToServerOrCreateIt()
	{
    	if (mReportToServer == null)
    	{
    		mReportToServer = CreateServerReport();
    	}
    	
    	return mReportToServer;
	}
	
	/**
	 * A fresh report starts with service type 1 and unknown login and protocol types.
	 */
	private CaptiveReq CreateServerReport()
	{
		CaptiveReq report = new CaptiveReq();
		
		report.setServiceType((byte)1);

		//this default value should be updated later with proper value after local measurement
		report.setLoginType(TCaptiveLoginType.CLT_UNKNOWN.FromEnumToInt());
		//this default value should be updated later with proper value after local measurement
		report.setProtocolType(TCaptiveProtocolType.CPT_UNKNOWN.FromEnumToInt());
		
		return report;
	}
	
	/**
	 * Deep copy: the WISPR object and the server report are duplicated, so changes to the clone do
	 * not reach this object.
	 */
	public AccessPointCaptive Duplicate()
	{
		AccessPointCaptive clone = new AccessPointCaptive();
		
    	clone.mLoginType = mLoginType;
    	clone.mProtocolType = mProtocolType;
    	clone.mWispr = DuplicateWispr();
    	clone.mReportToServer = DuplicateReportToServer();

    	return clone;
	}

	// ************************************************************************
	//                               private methods 
	
	private AccessPointWispr DuplicateWispr()
	{
    	return mWispr == null ? null : mWispr.Duplicate();
	}
	
	private CaptiveReq DuplicateReportToServer()
	{
		CaptiveReq clone;
		
		if (mReportToServer == null)
		{
			clone = null;
		}
		else
		{
			// Only login, protocol and service type are copied into the new report.
			clone = new CaptiveReq();
			
    		clone.setLoginType(mReportToServer.getLoginType());
       		clone.setProtocolType(mReportToServer.getProtocolType());
       		clone.setServiceType(mReportToServer.getServiceType());
		}
		return clone;
	}

	/**
	 * Removes the AP from the connectivity report, clearing the WISPR report along with it.
	 */
	public void NullifyCaptiveReportToServer()
	{
		mReportToServer = null;
		NullifyWisprReportToServer();
	}

	public void NullifyWisprReportToServer()
	{
		if (mWispr != null)
		{
			mWispr.NullifyReportToServer();
		}
	}

// ************************************************************************
	//                     Private Attributes
	
	private TCaptiveLoginType mLoginType = TCaptiveLoginType.CLT_UNKNOWN;

	private TCaptiveProtocolType mProtocolType = TCaptiveProtocolType.CPT_UNKNOWN;
	private AccessPointWispr mWispr = null; // depending on mProtocolType

	// server report; while it is allocated, the AP is included in the connectivity report
	private CaptiveReq mReportToServer = null;
}
