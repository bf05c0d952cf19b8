/*
 * Mutable holder for one integer error code, zero by default, that callers can read and overwrite.
 */
package com.gallania.wififinder.utils;

public class WRError 
{
    private int 	m_Error	= 0;
    
    
    public WRError()
    {
    	m_Error = 0;
    }
    
    public WRError(int inErr)
    {
    	m_Error = inErr;
    }
    
    public int getError()
    {
    	return m_Error;
    }
    
    
    public void setError(int error)
    {
    	m_Error = error;
    }

}
