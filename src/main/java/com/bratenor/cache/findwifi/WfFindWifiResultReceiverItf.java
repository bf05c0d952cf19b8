package com.bratenor.cache.findwifi;

import com.bratenor.find.TFindWifiResultType;
import com.bratenor.find.WfWifiPlaceItf;
import com.bratenor.lang.WfUnknownItf;

import java.util.ArrayList;

/**
 * Callback set for asynchronous Find Wi-Fi searches. A search ends in either results, a count or
 * an error.
 */
public interface WfFindWifiResultReceiverItf extends WfUnknownItf
{
   /** Called after a search was done and some results were found */
   public void    FindWifi_OnResults(ArrayList<WfWifiPlaceItf> candidates, TFindWifiResultType resultType);
   /** Called after a simple counting search was done. 
    * @param count - how many records found
    * @param resultType - type of results */
   public void    FindWifi_OnCountResults(int count, TFindWifiResultType resultType);
   /** Called if an error occurred during search */
   public void    FindWifi_OnError(TFindWifiExceptionReason reasonCod, String reasonText);
}
