package com.bratenor.behave;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

//! What networks were reported in a periodical event
public enum TReportedNetworksType
{
    //! reported only current network
    RNT_CANDIDATE_ONLY(0),
    //! reported all wifi scans and only voice current cell
    RNT_CELL_OPN_OPEN_CANDIDATE_HAS_PROFILE(1),
    //! reported all
    RNT_ALL_NETWORKS(2);


    /**
     * The stored or sent numeric code; it is independent of declaration order.
     */
    private int mId;
    
    /**
     * Unknown codes throw after being logged, rather than falling back to a default.
     */
    public static TReportedNetworksType FromIntToEnum(int value) throws WfException
    {
	for (TReportedNetworksType c : TReportedNetworksType.values()) 
        {
	    if (c.mId == value) 
	    {
		return c;
	    }
	}
        throw WfLog.LogThrowable("TReportedNetworksType", new WfException("Illegal TReportedNetworksType: "+value));
    }
    
    public int FromEnumToInt()
    {
	return mId;
    }
    
    TReportedNetworksType(int id)
    {
	this.mId = id;
    }
}
