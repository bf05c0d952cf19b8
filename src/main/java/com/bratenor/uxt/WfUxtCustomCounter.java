/*
 * Holds a long counter identified by hashes of an API key and a counter name, and writes it as a
 * record of the two hashes followed by the value. Only the hashes are kept, so equals, hashCode
 * and toString work on them, and Clone copies the hashes and the value without rehashing.
 * Serialize checks the remaining room against a size measured once by serializing a throwaway
 * counter, then writes the record through an instance write cursor.
 */
package com.bratenor.uxt;

import com.bratenor.file.WfFileFormat;
import com.bratenor.lang.WfByteArray;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;

import java.io.IOException;

public class WfUxtCustomCounter implements WfUnknownItf
{				
	public static WfUxtCustomCounter Create(String apiKey, String counterName, long initialValue)
	{
		WfUxtCustomCounter counter = new WfUxtCustomCounter(apiKey, counterName, initialValue);		
		return counter;		
	}		

	public static WfUxtCustomCounter Clone(WfUxtCustomCounter original)
	{
		WfUxtCustomCounter clone = null;
		
		if(original == null)
		{
			clone = null;
		}
		else
		{
			clone = new WfUxtCustomCounter();		
			
			clone.mApiKeyHash = original.mApiKeyHash;
			clone.mNameHash = original.mNameHash;
			clone.mValue = original.mValue;	
		}
		
		return clone;		
	}		
	
	private WfUxtCustomCounter(String apiKey, String counterName, long initialValue)
	{
		SetId(apiKey, counterName);		
		mValue = initialValue;
	}
	
	private WfUxtCustomCounter()
	{
		
	}
	
	/**
	 * Because equals and hashCode use these hashes, this must not be called while the counter is a
	 * hash key.
	 */
	public void SetId(String apiKey, String counterName)
	{
		mApiKeyHash = WfUxtUtils.Hash(apiKey);
		mNameHash = WfUxtUtils.Hash(counterName);		
	}
	
	public void Set(long value)
	{
		mValue = value;
	}
	
	/**
	 * Returns the new value; long arithmetic wraps on overflow, so Long.MAX_VALUE plus 1 becomes
	 * Long.MIN_VALUE.
	 */
	public long Add(long delta)
	{
		mValue += delta;
		
		return mValue;		
	}	
	
	public long Subtruct(long delta)
	{
		mValue -= delta;
		
		return mValue;		
	}	
	
	public long GetValue()	
	{
		return mValue;		
	}
	
	// return amount of bytes written
    public int Serialize(byte[] buffer, int offset, int length) throws IOException
    {
    	WfUxtCustomCounter.SerializationSize(); // It is done to initialize mSerializationSize if it wasn't initialized yet.
    	if(length - offset < mSerializationSize)// mSerializationSize is materialized here 
    	{
    		throw WfLog.LogThrowable("WfUxtCustomCounter", new IOException("WfUxtCustomCounter: Serialization buffer is too small"));
    	}
    	else
    	{
    		// Write failures after the size check are not caught here and propagate as thrown.
    		return SerialializeWithoutCheckingSize(buffer, offset, length);    		
    	}    
    }
    
	// return amount of bytes written
    private int SerialializeWithoutCheckingSize(byte[] buffer, int offset, int length)
    {
    	// The cursor starts at offset, and the returned difference is the record length.
    	mOffset = offset;
	        
    	SerializeInt32(buffer, mApiKeyHash);	
    	SerializeInt32(buffer, mNameHash);	
		
		SerializeInt64(buffer, mValue);
		
		return mOffset - offset;    
    }   
    
   // returns serialization size for the longest message
    static public int SerializationSize()
    {
    	// A value of 0 means not yet measured; the throwaway counter is written into a 512-byte
    	// scratch array and the resulting length is cached.
    	if(mSerializationSize == 0)
    	{
    		WfUxtCustomCounter tmp = WfUxtCustomCounter.Create("","",0);
	    	WfByteArray dummy = WfByteArray.Create(512);
	    	byte[] array = dummy.GetArray();
	    	int length = dummy.GetLength();
	    	int s = tmp.SerialializeWithoutCheckingSize(array, 0, length);
	    	mSerializationSize = s;
    	}
    	return mSerializationSize;
    }
	
	@Override
    public int hashCode() 
    {
			final int prime = 31;
			int result = 1;
			// Both hashes are combined, so key 2 and name 5 give (31 + 2) * 31 + 5 = 1028.
			result = prime * result + mApiKeyHash;
			result = prime * result + mNameHash;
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
				
			WfUxtCustomCounter other = (WfUxtCustomCounter) obj;
		
			if(mApiKeyHash != other.mApiKeyHash)
			{
				return false;
			}
			if(mNameHash != other.mNameHash)
			{
				return false;
			}		
		
			return true;
    }	
	
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder(""); 
		// This prints the hashes, since the original strings are never stored.
		builder.append("key=").append(mApiKeyHash);
		builder.append(",name=").append(mNameHash);
		builder.append(",value=").append(mValue);
		
		return builder.toString();		
	}
	
	private void SerializeInt32(byte[] buffer, int value)
	{		
		mOffset = WfFileFormat.SerializeInt32(value, buffer, mOffset);
	}	
	
	private void SerializeInt64(byte[] buffer, long value)
	{		
		mOffset = WfFileFormat.SerializeInt64(value, buffer, mOffset);
	}	
		
	private int mApiKeyHash;
	private int mNameHash;
	private long mValue;
	private int mOffset;
	static private int mSerializationSize = 0;	
}
