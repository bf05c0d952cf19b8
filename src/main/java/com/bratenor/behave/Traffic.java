/*
 * Holds a pair of receive and transmit counters with value equality; Copy, SafeCopy, Add and
 * Subtract change this object in place and return it, so calls can be chained.
 */
package com.bratenor.behave;

public class Traffic 
{
	public long mRx;
	public long mTx;
	/**
	 * A single shared instance; the in-place methods alter it for every user if they are called on
	 * it.
	 */
	public static Traffic zeroTraffic = new Traffic(0,0);
	
	public Traffic (long rx, long tx)
	{
		mRx = rx;
		mTx = tx;		
	}
	
	public Traffic ()
	{
		mRx = 0;
		mTx = 0;		
	}
	
	public Traffic (Traffic src)
	{
		mRx = src.mRx;
		mTx = src.mTx;		
	}
	
	public Traffic Copy (Traffic src)
	{
		mRx = src.mRx;
		mTx = src.mTx;
		return this;		
	}
	
	/**
	 * A null source sets both counters to 0 instead of failing.
	 */
	public Traffic SafeCopy (Traffic src)
	{
		if (src == null)
		{
			Copy (new Traffic (0,0));
		}
		else
		{
			Copy (src);
		}
			
		return this;		
	}
	
	public Traffic Add (Traffic other)
	{
		mRx += other.mRx;
		mTx += other.mTx;
		
		return this;		
	}
	
	public Traffic Subtract (Traffic other)
	{
		mRx -= other.mRx;
		mTx -= other.mTx;
		
		return this;		
	}
	
	public void Zero()
	{
		mRx = 0;
		mTx = 0;
	}
	
	public boolean IsZero()
	{
		return ((mRx == 0) && (mTx == 0));
	}
	
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Folds the upper 32 bits of each long into the lower bits, so the hash uses both fields
		// just as equals does.
		result = prime * result + (int) (mRx ^ (mRx >>> 32));
		result = prime * result + (int) (mTx ^ (mTx >>> 32));
		return result;
	}

	@Override
    public boolean equals(Object obj)
	{
    	boolean result = true;
    	
        if (this == obj)
        {
        	result = true;
        }
        else 
		{
        	if (obj == null)
        	{
        		result = false;
        	}
        	else
        	{
				if (getClass() != obj.getClass())
				{
					result = false;
				}
				else
				{
					Traffic other = (Traffic) obj;
					if (this.mRx == other.mRx)
					{
						if (this.mTx != other.mTx)
						{
							result = false;
						}
					}
					else
					{
						result = false;
					}
				}
        	}
		}
        
        return result;
    }	
}
