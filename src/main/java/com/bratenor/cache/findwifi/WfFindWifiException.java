/*
 * A checked exception that carries a TFindWifiExceptionReason alongside its message, so callers
 * can branch on the cause instead of parsing text.
 */
package com.bratenor.cache.findwifi;

import com.bratenor.xcpt.WfException;

public class WfFindWifiException extends WfException
{
    static final long serialVersionUID = 0L;
    
    public WfFindWifiException (TFindWifiExceptionReason aReason, String aMsg)
    {
        super (aMsg);
        mReason = aReason;
    }
    
    @Override
    public String GetFullName()
    {
        return "com.bratenor.cache.findwifi.WfFindWifiException";
    }
    
    public TFindWifiExceptionReason GetReason ()
    {
        return mReason;
    }
    
    /**
     * The sole constructor always replaces this initial value with its argument, even when that
     * argument is null.
     */
    private TFindWifiExceptionReason mReason = TFindWifiExceptionReason.FWR_NO_FILES;
}
