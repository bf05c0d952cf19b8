/*
 * Holds WISPr details measured locally for one captive access point: network id, log-off URL,
 * whether credentials are known, and a WispInfoReq report built from the measured values.
 * SetLocallyMeasuredDetails fills or refreshes that report, SetNetworkId keeps an existing
 * report's network id in step, and NullifyReportToServer drops the report so GetReportToServer
 * returns null until details are measured again. Getters return an empty string in place of a null
 * id or URL.
 */
package com.bratenor.core.impl;

import com.bratenor.dtct.wispr.TWisprProxyValues;
import com.bratenor.types.core.AccessPointWisprItf;

import wefi.cl.WispInfoReq;

public class AccessPointWispr implements AccessPointWisprItf
{

	private String mNetworkId = null;
	private String mLogOffUrl = null;
	private boolean mCredentialsKnown = false;

	private WispInfoReq mReportToServer = null;

	public static AccessPointWispr Create()
	{
		AccessPointWispr self = new AccessPointWispr();
		return self;
	}

	private AccessPointWispr()
	{
	}

	public void SetNetworkId(String networkId)
	{
		// Null is stored as an empty string, and an existing report is updated too so both hold
		// the same id; with no report yet only the field changes.
		mNetworkId = networkId;
		if (null == mNetworkId)
		{
			mNetworkId = "";
		}

		if (null != mReportToServer)
		{
			mReportToServer.setNetworkId(mNetworkId);
		}
	}

	@Override
	public String GetNetworkId()
	{
		return mNetworkId == null ? "" : mNetworkId;
	}

	@Override
	public String GetLogoffUrl()
	{
		return mLogOffUrl == null ? "" : mLogOffUrl;
	}

	public void SetCredentialsKnown(boolean value)
	{
		mCredentialsKnown = value;
	}

	public boolean AreCredentialsKnown()
	{
		return mCredentialsKnown;
	}

	public WispInfoReq GetReportToServer()
	{
		return mReportToServer;
	}

	public void SetLocallyMeasuredDetails(String networkId, String locName, String loginUrl,
			String abortLoginUrl, TWisprProxyValues proxy, String logOffUrl)
	{

		mNetworkId = networkId;
		mLogOffUrl = logOffUrl;

		// An existing report object is reused and overwritten, so a report obtained earlier from
		// GetReportToServer sees the new values; a new one is created only when none exists.
		WispInfoReq report = mReportToServer;
		if (null == report)
		{
			report = new WispInfoReq();
		}
		report.setAbortLoginUrl(abortLoginUrl);
		report.setLocName(locName);
		report.setLoginUrl(loginUrl);
		report.setLogOffUrl(logOffUrl);
		report.setNetworkId(networkId);
		// proxy is dereferenced here, so it must be non-null; the report carries its integer form
		// from FromEnumToInt.
		report.setProxy(proxy.FromEnumToInt());

		mReportToServer = report;
	}

	public AccessPointWispr Duplicate()
	{
		AccessPointWispr clone = new AccessPointWispr();

		clone.mNetworkId = mNetworkId;
		clone.mCredentialsKnown = mCredentialsKnown;

		// The clone's report is a new WispInfoReq filled field by field, so later changes to
		// either report do not reach the other; with no report the clone has none.
		if (null != mReportToServer)
		{
			WispInfoReq cloneReport = new WispInfoReq();
			WispInfoReq thisReport = mReportToServer;

			cloneReport.setAbortLoginUrl(thisReport.getAbortLoginUrl());
			cloneReport.setLocName(thisReport.getLocName());
			cloneReport.setLoginUrl(thisReport.getLoginUrl());
			cloneReport.setLogOffUrl(thisReport.getLogOffUrl());
			cloneReport.setNetworkId(thisReport.getNetworkId());
			cloneReport.setProxy(thisReport.getProxy());

			clone.mReportToServer = cloneReport;
		}

		return clone;
	}

	public void NullifyReportToServer()
	{
		mReportToServer = null;
	}
}
