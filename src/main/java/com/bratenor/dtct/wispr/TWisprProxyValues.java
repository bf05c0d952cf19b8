/*
 * Maps a proxy setting to a fixed int and back: -1 default, 0 no proxy, 1 proxy exists.
 */
package com.bratenor.dtct.wispr;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TWisprProxyValues
{
    WSP_DEFAULT(-1),
    WSP_NO_PROXY(0),
    WSP_PROXY_EXISTS(1)
    ;
    
    private int mId;
    
    /**
     * Scans all values linearly; e.g. 1 gives WSP_PROXY_EXISTS, while 2 matches none and a logged
     * WfException is thrown.
     */
    public static TWisprProxyValues FromIntToEnum(int err) throws WfException
    { 
        for(TWisprProxyValues v : TWisprProxyValues.values()) 
        { 
            if(v.mId == err) 
            {
                return v; 
            }
        }
        throw WfLog.LogThrowable( "TWisprProxyValues", new WfException("Illegal TWisprProxyValues: " + err));
    }
    
    public int FromEnumToInt()
    {
        return mId;
    }

    TWisprProxyValues(final int val)
    {
        mId = val;
    }
}
