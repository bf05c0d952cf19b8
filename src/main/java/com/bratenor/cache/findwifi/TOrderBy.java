/*
 * Maps the two result orderings to the integer codes 0 and 500 and back.
 */
package com.bratenor.cache.findwifi;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TOrderBy 
{
    ORB_PROXIMITY (0), 
    ORN_DISTRIBUTED (500);

    /**
     * Scans the constants linearly; a code such as 1 matches neither, so it is logged and then
     * thrown as WfException.
     */
    public static TOrderBy FromIntToEnum (int aId) throws WfException
    {
        TOrderBy[] recs = TOrderBy.values();
        for( TOrderBy rec: recs )
            if( rec.mId == aId )
                return rec;
        throw WfLog.LogThrowable( "TOrderBy", new WfException("Illegal TOrderBy: " + aId) );
    }
    
    public int FromEnumToInt ()
    {
        return mId;
    }
    
    private int mId = 0;
    TOrderBy (int aId)
    {
        mId = aId;
    }
}
