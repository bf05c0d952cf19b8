/*
 * Holds one snapshot of Wi-Fi access point selection inputs: candidate and AP counts, grades, the
 * connection filter, the connected network's capex, opex, network id and beacon, the scanned AP
 * list, the best scan entry and the last scan time. Create passes every value unchanged to the
 * private constructor. Each getter returns its field as stored to callers working through
 * BehaviorApProviderDataItf. There are no setters, so the fields keep the values given to Create.
 */
package com.bratenor.core.impl;

import com.bratenor.behave.BehaviorApProviderDataItf;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.hes.TConnFilter;

import java.util.ArrayList;

import wefi.cl.CnrScan;

public class WfApProvidorData implements BehaviorApProviderDataItf {
	private int mNumWiFiCandidates;
	private int mTotalApAround;
	private int mBestCandidateGrade;
	private int mConnectedGrade;
	private TConnFilter mConnFilter;
	private float mConnectedCapex;
	private float mConnectedOpex;
	private int mConnectedOpnNetworkId;
	private BeaconItf mConnectedBeacon;
	/**
	 * Stored by reference as given, so changes the caller later makes to the list show through
	 * GetApList.
	 */
	private ArrayList<CnrScan> mApList;
	private CnrScan mBestCnr;
	private long mLastWifiScanTime;
	
	// Follows factory method
	public static WfApProvidorData Create(int numWiFiCandidates, int totalApAround, int bestCandidateGrade, int connectedGrade, TConnFilter connFilter, float connectedCapex, float connectedOpex, int connectedOpnNetworkId, BeaconItf connectedBeacon, ArrayList<CnrScan> apList, CnrScan bestCnr, long lastScanTimeStamp) {
		// Arguments are forwarded in the constructor's exact parameter order; lastScanTimeStamp
		// ends up in mLastWifiScanTime.
		WfApProvidorData provider = new WfApProvidorData(numWiFiCandidates, totalApAround, bestCandidateGrade, connectedGrade, connFilter, connectedCapex, connectedOpex, connectedOpnNetworkId, connectedBeacon, apList, bestCnr, lastScanTimeStamp);
		return provider;
	}
	
	
	// Follows constructor
	private WfApProvidorData(int numWiFiCandidates, int totalApAround, int bestCandidateGrade, int connectedGrade, TConnFilter connFilter, float connectedCapex, float connectedOpedx, int connectedOpnNetworkId, BeaconItf connectedBeacon, ArrayList<CnrScan> apList, CnrScan bestCnr, long lastWifiScanTime) {
		this.mNumWiFiCandidates = numWiFiCandidates;
		this.mTotalApAround = totalApAround;
		this.mBestCandidateGrade = bestCandidateGrade;
		this.mConnectedGrade = connectedGrade;
		this.mConnFilter = connFilter;
		this.mConnectedCapex = connectedCapex;
		// The constructor's connectedOpedx parameter carries the value that Create received as
		// connectedOpex.
		this.mConnectedOpex = connectedOpedx;
		this.mConnectedOpnNetworkId = connectedOpnNetworkId;
		this.mConnectedBeacon = connectedBeacon;
		this.mApList = apList;
		this.mBestCnr = bestCnr;
		this.mLastWifiScanTime = lastWifiScanTime;
	}


	@Override
	public int GetNumWiFiCandidates() {
		return mNumWiFiCandidates;
	}

	@Override
	public int GetTotalApAround() {
		return mTotalApAround;
	}

	@Override
	public int GetBestCandidateGrade() {
		return mBestCandidateGrade;
	}

	@Override
	public int GetConnectedGrade() {
		return mConnectedGrade;
	}

	@Override
	public TConnFilter GetConnFilter() {
		return mConnFilter;
	}

	@Override
	public float GetConnectedCapex() {
		return mConnectedCapex;
	}

	@Override
	public float GetConnectedOpex() {
		return mConnectedOpex;
	}

	@Override
	public int GetConnectedOpnNetworkId() {
		return mConnectedOpnNetworkId;
	}

	@Override
	public BeaconItf GetConnectedBeacon() {
		return mConnectedBeacon;
	}

	@Override
	public ArrayList<CnrScan> GetApList() {
		// Returns the stored list object itself, so a caller that modifies it changes this
		// snapshot's contents too.
		return mApList;
	}

	@Override
	public long GetLastWifiScanTime() {
		return mLastWifiScanTime;
	}

	@Override
	public CnrScan GetBest() {
		// Returns the bestCnr given to Create, which is null if the caller passed null.
		return mBestCnr;
	}

	
}
