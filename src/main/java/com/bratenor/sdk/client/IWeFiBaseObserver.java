package com.bratenor.sdk.client;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;

public interface IWeFiBaseObserver
{
	
	/*<WfDocString,onInitReply>***********************************************
	Description:
	-----------
		Called with the results of the init request.
	(< WfDocString, end *******************************************************/
	public void onInitReply(WeANDSFResults status, WeFiBasicState basicState, String basicMsg);

}
