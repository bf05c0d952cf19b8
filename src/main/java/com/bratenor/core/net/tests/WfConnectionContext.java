package com.bratenor.core.net.tests;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.WfHostAddressItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.TConnMode;
import com.bratenor.types.hes.TConnType;

//	=======================================================================
//	Capsuled parameters needed by connection test, its purpose is to move this 
//	context throughout all tests asynchronous calls, every test should be able
//	to continue from the same point it stoped. 
//	This class should be treated as internal data structure of connection tests
//	because it is changed along the process. except for setting it and calling 
//	for it's Id
//	=======================================================================
public class WfConnectionContext implements WfUnknownItf
{

	public boolean					mCellConnected;			// flag that cell connection is OK
	public boolean					mStayingOnCell;
	public boolean					mHomeNetworkOrIgnored;
	public boolean 					mServerTalkerInProgress;
	public boolean					mInternetFoundWifi;
	public boolean					mIsUpdatingCommCache;
	public boolean					mLatencyDone = false;


	public boolean					mPeersDone = false;
	public boolean					mBwDone = false;

	public int						mBadLatencyCount = 0;

	public boolean					mGoodServiceFound = false;
	public boolean					mDegradedServiceFound = false;
	public boolean					mRxAvgAllowsReselection = false;

	public boolean					mBwRelevent = true;
	public boolean 					mCanTestLatency = false;
	public boolean 					mCanTestBw = false;
	public WfHostAddressItf 		mAddress = null;
	/**
	 * Records which test to run next when an asynchronous step returns.
	 */
	public TTestType 				mNextTest = TTestType.TST_NONE; // to control point of continuation in case
																	// asynchronic methods
	public TConnType 				mConnType = TConnType.CNT_NONE;  // connected network type
	public Bssid					mConnectedBssid;
	public TConnMode				mConnMode = TConnMode.WCM_AUTOMATIC;	// Auto/Manual connection mode
	private int						mConnectionId;			// connection identifier
	

	public static WfConnectionContext Create(int connectionId, TConnType connType, TConnMode connMode, WfHostAddressItf address, String resolvErr)
	{
		WfConnectionContext self = new WfConnectionContext(connectionId, connType, connMode, address, resolvErr);
		return self;
	}

	public void SetForCell(boolean cellConnected, boolean stayingOnCell, boolean homeNetwork, boolean serverTalkerInProgress, TConnMode connMode, boolean rxAvgAllowsReselection)
	{
		mCellConnected = cellConnected;
		mStayingOnCell = stayingOnCell;
		mHomeNetworkOrIgnored = homeNetwork;
		mServerTalkerInProgress = serverTalkerInProgress;
		mConnMode = connMode;
		// Setting cell mode forces the connection type to cell regardless of what Create received.
		mConnType = TConnType.CNT_CELL;
		mRxAvgAllowsReselection = rxAvgAllowsReselection;
	}

	public void SetForWifi(boolean serverTalkerInProgress, boolean internetFoundWifi, boolean updatingCommCache, TConnMode connMode, Bssid connectedBssid, boolean rxAvgAllowsReselection, int rssi)
	{
		mServerTalkerInProgress = serverTalkerInProgress;
		mInternetFoundWifi = internetFoundWifi;
		mIsUpdatingCommCache = updatingCommCache;
		mConnMode = connMode;
		mConnectedBssid = connectedBssid;
		// Setting Wi-Fi mode forces the connection type to Wi-Fi and records the BSSID and RSSI.
		mConnType = TConnType.CNT_WIFI;
		mRxAvgAllowsReselection = rxAvgAllowsReselection;
		mRssi = rssi;
	}
	
	public int					 mRssi;
	
	private WfConnectionContext(int connectionId, TConnType connType, TConnMode connMode, WfHostAddressItf address, String resolvErr)
	{
		this.mConnectionId = connectionId;
		this.mConnType = connType;
		this.mConnMode = connMode;
		this.mAddress = address;
		mResolverErr = resolvErr;
	}

	public int GetId()
	{
		return mConnectionId;
	}

	public void SetId(int id)
	{
		mConnectionId = id;
	}

	public static WfConnectionContext UpCast(WfUnknownItf context)
	{
		// Unchecked cast; a context of another type throws ClassCastException.
		return (WfConnectionContext) context;
	}


	public String 				mResolverErr;
}
