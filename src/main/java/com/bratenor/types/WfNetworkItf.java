/*
 * Holds the fields common to any candidate network: connection type, third-party info, priority
 * grade and index, and reselect recommendation count.
 */
package com.bratenor.types;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TConnType;

public interface WfNetworkItf extends WfUnknownItf
{
	Wf3rdPartyInfoItf Get3rdPartyInfo();
	TConnType GetConnType();
	int GetNumReselectRecommendations();
	int GetPriorityGrade();
	int GetPriorityIndex();

}
