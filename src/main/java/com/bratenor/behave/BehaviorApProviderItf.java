/*
 * Source of access-point data: BehaviorApProvider_GetAllData returns the combined
 * BehaviorApProviderDataItf for the given getAll flag, while the remaining methods return single
 * values of it, with the access-point list typed as AccessPointItf rather than CnrScan.
 */
package com.bratenor.behave;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TConnFilter;

import java.util.ArrayList;

public interface BehaviorApProviderItf extends WfUnknownItf
{
	BehaviorApProviderDataItf	BehaviorApProvider_GetAllData(boolean getAll);
	
	TConnFilter					BehaviorApProvider_GetConnFilter();
	int							BehaviorApProvider_GetBestCandidateGrade();
	
	BeaconItf					BehaviorApProvider_GetConnectedBeacon();
	float						BehaviorApProvider_GetConnectedCapex();
	int							BehaviorApProvider_GetConnectedGrade();
	float						BehaviorApProvider_GetConnectedOpex();
	int							BehaviorApProvider_GetConnectedOpnNetworkId();
	
	ArrayList<AccessPointItf>	BehaviorApProvider_GetApList();
}
