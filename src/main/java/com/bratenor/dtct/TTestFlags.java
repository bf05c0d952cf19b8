/*
 * Maps each test flag to a fixed integer ID from 0 to 3 and back. FromEnumToInt returns the stored
 * ID. FromIntToEnum scans values() for a match and logs and throws WfException for any other
 * number, such as 4.
 */
package com.bratenor.dtct;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TTestFlags {

    TF_SVC_DTCT_LOG_HTTP_HEADERS(0),
    TF_SVC_DTCT_LOG_HTML_PAGES(1),
    TF_SVC_DTCT_DISABLE_WISPR(2),
    TF_SVC_DTCT_LOAD_HTML_EXTERNAL_SOURCES(3);

    private int m_id;

    public static TTestFlags FromIntToEnum(int _val) throws WfException
    {
        for (TTestFlags c : TTestFlags.values()) 
        {
            if (c.m_id == _val) 
            {
                return c;
            }
        }
        
        throw WfLog.LogThrowable("TTestFlags", new WfException("Illegal TTestFlags: " + _val));  
    }

    public int FromEnumToInt() { return m_id; }

    private TTestFlags(int _id)
    {
        m_id = _id;
    }
}
