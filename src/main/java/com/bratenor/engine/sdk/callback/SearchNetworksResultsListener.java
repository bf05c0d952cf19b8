/*
 * Relays the results of a Wi-Fi search or count to one SDK client. Place results are converted to
 * search responses, sorted nearest first and sent with an update flag. That flag is false for the
 * two not-fresh result types. Errors are mapped to result codes and tagged with the request kind
 * chosen at construction. If a call to the client fails, the failure is only logged.
 */
package com.bratenor.engine.sdk.callback;

import com.bratenor.cache.findwifi.TFindWifiExceptionReason;
import com.bratenor.cache.findwifi.WfFindWifiResultReceiverItf;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.util.General;
import com.bratenor.find.TFindWifiResultType;
import com.bratenor.find.WfWifiPlaceItf;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.FlowLogger;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiRequests;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SearchNetworksResultsListener  implements WfFindWifiResultReceiverItf 
{
	private SdkClient m_client;
	/**
	 * Starts as the search request, and the constructor switches it to the count request when
	 * isCount is true. It is used only to tag error reports.
	 */
	private WeFiRequests m_request = WeFiRequests.SEARCH_NETWORKS_IN_VICINITY;
	
	/**
	 * Created lazily on the first non-empty result list and reused afterwards.
	 */
	private WeANDSFSearchComparar m_comparer;
	
	private static LoggerWrapper LOG = LoggerWrapper.getLogger( LogSection.SDK );
	
	public SearchNetworksResultsListener(SdkClient client,boolean isCount) 
	{
		m_client = client;
		if(isCount)
			m_request = WeFiRequests.COUNT_NETWORKS_IN_VICINITY;
	}
	
	@Override
	public void FindWifi_OnResults(ArrayList<WfWifiPlaceItf> wifiPlaceList,TFindWifiResultType resType) 
	{
		// Holds the input size, not the number of converted entries, so places that convert to
		// null still count in the log.
		int listSize = 0;
		ArrayList<WeANDSFSearchResponse> list = null;
		try
		{
	       list = new ArrayList<WeANDSFSearchResponse>();
	       // A null or empty input skips conversion and sorting, and the client is sent an empty
	       // list.
	       if (wifiPlaceList != null && wifiPlaceList.size() > 0)
	       {
	           listSize = wifiPlaceList.size();
	            for (WfWifiPlaceItf wifi : wifiPlaceList) 
	            {
	               WeANDSFSearchResponse wifiRes = General.cloneWfWifiPlaceItf(wifi);
	               // Places that convert to null are left out of the list sent to the client.
	               if (wifiRes != null)
	                   list.add(wifiRes);
	            }
	            if (m_comparer == null) 
	            {
	                m_comparer = new WeANDSFSearchComparar();
	            }
	            Collections.sort(list, m_comparer);
			}
        } catch (Throwable e)
        {
           // If conversion or sorting throws, the error is reported and the partly built, possibly
           // unsorted list is still sent below.
           ErrorReportsMngr.errorReport(e);
        }
        try
        {
			FlowLogger.i("SearchNetworksResultsListener:FindWifi_OnResults - list size:",listSize," res:",resType);
			boolean isUpdate=true;
			// A null resType throws here and lands in the catch below, so no response reaches the
			// client.
			if (resType.equals(TFindWifiResultType.WRT_GLOBAL_NOT_FRESH)||resType.equals(TFindWifiResultType.WRT_LOCAL_NOT_FRESH))
				isUpdate = false;
			m_client.callback().onWeANDSFSearchResponse(list, isUpdate);
		}
		catch(Throwable e)
		{
			LOG.e("SearchNetworksResultsListener failed to send response to client - probably since client process does not exists");
		}
	}

	@Override
	public void FindWifi_OnError(TFindWifiExceptionReason error, String reasonText) 
	{
		FlowLogger.i("SearchNetworksResultsListener:FindWifi_OnError - error:",error);
		try
		{
			try
			{
				// A null error makes this switch throw, and the inner catch turns that into a
				// GENERAL_ERROR report.
				switch(error)
				{
				  case FWR_NO_FILES:
				      m_client.callback().onRequestError(m_request, WeANDSFResults.SEARCH_FILES_NOT_FOUND);
				      break;
				  case FWR_ILLEGAL_SERACH:
				      m_client.callback().onRequestError(m_request, WeANDSFResults.INVALID_SEARCH_FILTER);
				      break;
				  case FWR_NO_INTERNET:
				      m_client.callback().onRequestError(m_request, WeANDSFResults.NO_INTERNET);
				      break;
				  case FWR_NETWORK_ERROR:
				      m_client.callback().onRequestError(m_request, WeANDSFResults.NETWORK_ERROR);
				      break;
				  case FWR_FLOODGATE_LIMIT_REACHED:
				      m_client.callback().onRequestError(m_request, WeANDSFResults.FLOODGATE_LIMT_REACHED);
				      break;
				  case FWR_SERVER_ERROR:
				      m_client.callback().onRequestError(m_request, WeANDSFResults.SERVER_ERROR);
				      break;
				  default:
				      m_client.callback().onRequestError(m_request, WeANDSFResults.GENERAL_ERROR);
				      break;
				}
			}
			catch(Throwable e)
			{
				// Fallback when the specific report failed. If this call also throws, the outer
				// catch only logs.
				m_client.callback().onRequestError(m_request, WeANDSFResults.GENERAL_ERROR);
			}
		}
		catch(Throwable e)
		{
			LOG.e("SearchNetworksResultsListener:FindWifi_OnError - error=",error," failed to send response to client - probably since client process does not exists");
		}
	}

	@Override
	public void FindWifi_OnCountResults(int count, TFindWifiResultType resType) 
	{
		FlowLogger.i("SearchNetworksResultsListener:FindWifi_OnCountResults - count:",count," res:",resType);
		boolean isUpdate=true;
		try	
		{	
			// Follows the same freshness rule as place results: the two not-fresh types send
			// isUpdate false.
			if (resType.equals(TFindWifiResultType.WRT_GLOBAL_NOT_FRESH)||resType.equals(TFindWifiResultType.WRT_LOCAL_NOT_FRESH))
				isUpdate = false;
			m_client.callback().onWeANDSFCountResponse(count, isUpdate);
		}
		catch (Throwable e)
		{
			LOG.e("SearchNetworksResultsListener failed to send response to client - probably since client process does not exists");
		}
	}
	
	/**
	 * Orders responses by ascending distance, with nulls first. Equal distances keep their input
	 * order because Collections.sort is stable.
	 */
	private class WeANDSFSearchComparar implements Comparator<WeANDSFSearchResponse>{
		
		@Override
		public int compare(WeANDSFSearchResponse lhs,
				WeANDSFSearchResponse rhs) {
			int res = 0;
			if(lhs != rhs) // same object compares as equal
			{
				if(lhs == null)
					res = -1;
				else
					if(rhs == null)
						res = 1;
					else{
						// Only the sign of the difference matters. Distances 5 and 3 give 2, so 1
						// is returned and 3 sorts before 5; a zero difference leaves res at 0.
						if(lhs.getDistance()-rhs.getDistance()>0)
							res =  1;
						else
							if(lhs.getDistance()-rhs.getDistance()<0)
								res = -1;}	
			}
			return res;
		}
	}
}
