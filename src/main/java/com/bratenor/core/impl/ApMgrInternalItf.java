/*
 * Extends ApMgrItf with the operations the implementation uses internally: handling connect and
 * topology responses from the server, querying scan and connection state, converting an
 * AccessPointItf to its internal form, and setters named for use in tests.
 */
package com.bratenor.core.impl;

import com.bratenor.core.ApMgrItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

import wefi.cl.ApRes;
import wefi.cl.PublicInfoRes;

public interface ApMgrInternalItf extends ApMgrItf
{
	/**
	 * The BSSID arrives as a long here, while the other members take Bssid objects.
	 */
	public void OnConnectResponse(TConnType ct, long bssid, PublicInfoRes pif, String extraInfo);

	public void HandleTopologyResponse(ArrayList<ApRes> apList) throws WfException;

	public boolean IsConnectedToAdHoc();

	public boolean IsAnyAccessPointInScan();

	public ArrayList<AccessPointItf> GetAccessPointsIncludingShadowed();

	public Bssid StrongestBssid();

	public boolean SetVerifiedForTestsOnly(Bssid bssid, boolean val);

	public boolean SetCaptiveForTestsOnly(Bssid bssid, boolean val);

	public boolean HasWiFiIpConnection();

	public boolean AtLeastOneInfrastructureAccessPointSeen();

	public AccessPointInternalItf CastToInternal(AccessPointItf apItf);

	public boolean IsBssidInScan(Bssid checkedBssid);

	public String GetGroups();
}
