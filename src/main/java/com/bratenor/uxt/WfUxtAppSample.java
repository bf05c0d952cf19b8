/*
 * Represents a traffic sample tagged with an application id hash. Its equality and hash code
 * depend on that id alone, so all samples for one app act as a single key in hash-based
 * collections.
 */
package com.bratenor.uxt;

public class WfUxtAppSample extends WfUxtTrafficSample
{
	public static WfUxtAppSample Create(int appId)
	{
		WfUxtAppSample app = new WfUxtAppSample(appId);	
		return app;		
	}
	
	protected WfUxtAppSample(int appId)
	{
		mAppIdHash = appId;
	}

    @Override
    public int hashCode() 
    {
            final int prime = 31;
            int result = 1;
            result = prime * result + mAppIdHash;
            return result;
    }

    @Override
    public boolean equals(Object obj) 
    {
            if (this == obj)
            {
                return true;
            }
            if (obj == null)
            {
                return false;
            }
            if (getClass() != obj.getClass())
            {
                return false;
            }
                
            WfUxtAppSample other = (WfUxtAppSample) obj;

            if (mAppIdHash != other.mAppIdHash)
            {
                return false;
            }

            return true;
    }
	
	/**
	 * This field is public and mutable, so it must not change while the sample is a key in a
	 * hash-based collection.
	 */
	public int mAppIdHash;	
}
