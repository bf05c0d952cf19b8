/*
 * Pairs a list of place records with a result type that tells where they came from; the file
 * manager's SearchRecords returns one of these.
 */
package com.bratenor.cache.findwifi;

import com.bratenor.find.TFindWifiResultType;
import com.bratenor.lang.WfUnknownItf;

import java.util.ArrayList;

/**
 * Contains a search results and the origin of this result
 */
public class WfFindWifiResultsHolder implements WfUnknownItf
{

    public ArrayList<WfWifiPlaceRecord> mResults;
    /**
     * The default is always replaced by the constructor, so the type passed to Create wins, even
     * if it is null.
     */
    public TFindWifiResultType mResultType = TFindWifiResultType.WRT_LOCAL_FRESH;

    public static WfFindWifiResultsHolder Create(ArrayList<WfWifiPlaceRecord> results, TFindWifiResultType resultType)
    {
        WfFindWifiResultsHolder self = new WfFindWifiResultsHolder(results, resultType);
        return self;
    }

    private WfFindWifiResultsHolder(ArrayList<WfWifiPlaceRecord> results, TFindWifiResultType resultType)
    {
        // The caller's list is stored by reference, not copied, so later changes to it show here.
        mResults = results;
        mResultType = resultType;
    }

    public void SetFindWifiResultType(TFindWifiResultType resultType)
    {
        mResultType = resultType;
    }

}
