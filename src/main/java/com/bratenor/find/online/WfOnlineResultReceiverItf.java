package com.bratenor.find.online;

import com.bratenor.cache.findwifi.TFindWifiExceptionReason;
import com.bratenor.cache.findwifi.TPidsState;
import com.bratenor.cache.findwifi.WfPlaceSearch;
import com.bratenor.find.WfWifiPlaceItf;
import com.bratenor.lang.WfUnknownItf;

import java.util.ArrayList;

/*
 * OnlineRequest's receiver.
 */
public interface WfOnlineResultReceiverItf extends WfUnknownItf
{
	/*
	 * FindOlnline Count Results
	 */
	void FindOnline_OnCountResults (int count, WfUnknownItf resultInfo);

	/*
	 * FindOlnline Search Results
	 */
	void FindOnline_OnSearchResults (ArrayList<WfWifiPlaceItf> search_result, WfUnknownItf resultInfo);

	/*
	 * FindOnline error
	 */
	void FindOnline_OnError (TFindWifiExceptionReason reason, String what, WfPlaceSearch placeSearch, WfUnknownItf srvcContext, TOnlineRequestType reqType, TPidsState pdsState);
}
