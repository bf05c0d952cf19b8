package com.bratenor.core.qual;

import com.bratenor.lang.WfUnknownItf;

/**
 * Holds a WiFi score and a cellular score, where -1 means unknown.
 */
public class WfQuality implements WfUnknownItf
{
	/** WiFi quality score; -1 if unknown. */
	private int mWiFiScore;
	/** Cellular quality score; -1 if unknown. */
	private int mCellScore;

	
	
    public static WfQuality Create(int wifiScore, int cellScore)
    {
    	WfQuality self = new WfQuality(wifiScore, cellScore);
    	return self;
    }

    
    /**
     * Returns null for null input, so callers may pass an absent quality through unchanged.
     */
    public static WfQuality Duplicate(WfQuality src)
    {
    	if (src==null)
    		return null;
    	return Create(src.mWiFiScore, src.mCellScore);
    }
    
    public int GetWiFiScore() 
    {
    	return mWiFiScore;
    }

    public void Set(int wifiScore, int cellScore)
    {
    	mWiFiScore = wifiScore;
    	mCellScore = cellScore;
    }
    /**
     * If score isn't -1 (unknown) then sets this score with the given score
     *
     * @param wifiScoreFrom WiFi score to set if not -1
     * @param cellScoreFrom Cell Score to set if not -1
     */
    public void SetSafeValue(int wifiScoreFrom, int cellScoreFrom)
    {
        if (wifiScoreFrom != -1)
            mWiFiScore = wifiScoreFrom;
        if (cellScoreFrom != -1)
        	mCellScore = cellScoreFrom;
    }

    /**
     * Only raises scores: -1 is never taken as input, but a current -1 is replaced by any higher
     * known score, e.g. current (-1, 50) with (30, 40) becomes (30, 50).
     */
    public void SetAtLeast(int wifiScoreFrom, int cellScoreFrom)
    {
    	if (wifiScoreFrom != -1 && wifiScoreFrom > mWiFiScore)
    		mWiFiScore = wifiScoreFrom;
    	if (cellScoreFrom != -1 && cellScoreFrom > mCellScore)
    		mCellScore = cellScoreFrom;
    	
    }
    
    public int GetCellScore() 
    {
    	return mCellScore;
    }
    
    private WfQuality(int wifiScore, int cellScore)
    {
    	mWiFiScore = wifiScore;
    	mCellScore = cellScore;
    }

}
