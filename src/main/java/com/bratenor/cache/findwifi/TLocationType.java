/*
 * Maps the indoor and outdoor location types to the integer codes 1 and 2 and back.
 */
package com.bratenor.cache.findwifi;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TLocationType 
{
    LCT_INDOOR (1), 
    LCT_OUTDOOR (2);

    /**
     * Scans every constant for a matching code; any other value, such as 0 or 3, is logged and
     * then thrown as WfException.
     */
    public static TLocationType FromIntToEnum (int aId) throws WfException
    {
        TLocationType[] recs = TLocationType.values();
        for( TLocationType rec: recs )
            if( rec.mId == aId )
                return rec;
        throw WfLog.LogThrowable( "TLocationType", new WfException("Illegal TLocationType: " + aId) );
    }
    
    public int FromEnumToInt ()
    {
        return mId;
    }
    
    private int mId = 0;
    TLocationType (int aId)
    {
        mId = aId;
    }
}
