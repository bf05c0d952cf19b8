/*
 * Unchecked exception that can carry an integer error code next to the usual message and cause;
 * the code stays zero unless a constructor sets it. WRHttpRequest throws it with a kHttp error
 * value and reads it back through getErr.
 */
package com.gallania.wififinder.utils;

public class WRException extends RuntimeException 
{
	private static final long serialVersionUID = 2505297415068201687L;	
	int m_Err = 0;
	
    public WRException() 
    {
    }
 
    public WRException(String message) 
    {
        super(message);
    }
 
    public WRException(String message, Throwable cause) 
    {
        super(message, cause);
    }
 
    public WRException(Throwable cause) 
    {
        super(cause);
    }
 
    public WRException(int errCode) 
    {
    	super("");
    	m_Err = errCode;
    }
    
    public WRException(int errCode, String message) 
    {
    	super(message);
    	m_Err = errCode;
    }
    
	
	public int getErr()
	{
		return m_Err;
	}
}
