/*
 * Access-point data returned as one object: the count of access points around, the best scanned
 * entry and best candidate grade, the connection filter, the connected beacon's grade, capex, opex
 * and network id, the scan list, last scan time and candidate count.
 */
package com.bratenor.behave;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.hes.TConnFilter;

import java.util.ArrayList;

import wefi.cl.CnrScan;

public interface BehaviorApProviderDataItf extends WfUnknownItf
{
	public int 								GetTotalApAround();
	public CnrScan 							GetBest();
	public int 								GetBestCandidateGrade();	
	public TConnFilter 						GetConnFilter();
	public BeaconItf						GetConnectedBeacon();
	public float 							GetConnectedCapex();
	public int 								GetConnectedGrade();
	public float 							GetConnectedOpex();
	public int 								GetConnectedOpnNetworkId();
	public ArrayList<CnrScan> 				GetApList();
	public long 							GetLastWifiScanTime();
	public int 								GetNumWiFiCandidates();	
}
