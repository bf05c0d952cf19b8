/*
 * Bundles the three parts of a hybrid find-wifi decision into one object: the search mode, the
 * result type and the place-id cache state. Create builds it, and callers can still read and
 * overwrite the public fields afterwards.
 */
package com.bratenor.find;

import com.bratenor.cache.findwifi.TPidsState;
import com.bratenor.lang.WfUnknownItf;

/*
 * Holds Hybrid search relevant information.
 */
public class WfHybridDecision implements WfUnknownItf
{
	public  TFindWifiType 		mFindWifiType;
	public  TFindWifiResultType mResultType;
	public  TPidsState 			mPidsState;

	/*
	 * Create HybridDecision info
	 */
	public static WfHybridDecision Create (
		TFindWifiType 		    findWifiType,
		TFindWifiResultType 	resultType,
		TPidsState				PidsState)
	{
		WfHybridDecision self = new WfHybridDecision (findWifiType, resultType, PidsState);
		return self;
	}

	// private
	private WfHybridDecision (
			TFindWifiType 			findWifiType,
			TFindWifiResultType 	resultType,
			TPidsState				PidsState)
	{
		// These defaults are overwritten by the arguments just below, so a null argument leaves
		// its field null rather than defaulted.
		mFindWifiType = TFindWifiType.FWT_OFFLINE;
		mResultType = TFindWifiResultType.WRT_LOCAL_FRESH;
		mPidsState = TPidsState.PDS_LOCAL_FRESH;

		this.mFindWifiType = findWifiType;
		this.mResultType = resultType;
		this.mPidsState = PidsState;
	}
}
