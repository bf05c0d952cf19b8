/*
 * Holds a MAC address as a byte array with its length. Values come in through Set, which only
 * accepts exactly 6 bytes, or through FromString, which parses colon-separated hex. toString turns
 * the bytes back into padded hex text. Copy, Duplicate and the copy constructor all go through
 * DoCopy, which overwrites the bytes in this object's own array. equals and hashCode both compare
 * length and bytes, so instances can serve as hash keys.
 */
package com.bratenor.types;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;

/**
 * Contains the 6 byte mac address. 
 */
public class MacAddress implements WfUnknownItf
{
	protected int		mLength;
	protected byte[]	mValue;

	//
	// Constructor
	//
	public MacAddress()
	{
		mLength = 6;
		mValue = new byte [mLength];
		
		// Set to zero
		for (int i = 0; i < mLength; ++i)
		{
			mValue [i] = 0;
		}
	}
	
	public MacAddress (byte[] value, int length) throws IllegalArgumentException
	{
		mLength = length;
		Set (value, length);
	}
	
	public MacAddress (MacAddress other)
	{
		mLength = 6;
		mValue = new byte [mLength];
		DoCopy (other);
	}

	//
	// Copy
	//
	public MacAddress Copy (MacAddress other)
	{
		DoCopy (other);
		return this;
	}
	
	/**
	 * Set the MacAddress value
	 */
	public void Set (byte[] value, int length) throws IllegalArgumentException
	{
		// Both checks must pass: the array length must equal length, and length must be 6. An
		// 8-byte array with length 8 passes the first check and fails the second.
		if (value.length != length)
		{
			throw WfLog.LogThrowable ("MacAddress",
					new IllegalArgumentException ("Mac address value length is different than length"));
		}
		
		mValue = new byte [length]; 
		
		if (length == 6)
		{
			for (int i = 0; i < length; i++)
			{
				mValue [i] = value[i];
			}
			mLength = length;
		}
		else
		{
			throw WfLog.LogThrowable ("MacAddress",
					new IllegalArgumentException ("Bad Mac address length: " + length));
		}
	}

	/**
	 * Get value
	 * @return	value
	 */
	public final byte[] Value ()
	{
		return mValue;
	}

	/**
	 * Get value length
	 * @return length
	 */
	public int Length ()
	{
		return mLength;
	}
	
	public void Zero ()
	{
		for (int i = 0; i < mLength; ++i)
		{
			mValue [i] = 0;
		}	
	}
	
	//
	// To string
	//
	@Override
	public String toString ()
	{
		return toString (':');
	}

	//
	// To string
	//
	public String toString (char sep)
	{
		if (mLength == 0)
		{
			return "";
		}
		else
		{
			StringBuilder sb = new StringBuilder (3 * mLength);
			for (int i = 0; i < mLength; ++i)
			{
				int	val;
				// The mask reads the signed byte as 0..255, so -1 prints as "ff" rather than a
				// negative value. Values below 16 get a leading zero, so 10 becomes "0a".
				val = (int)mValue [i] & 0x000000ff;
				if (val < 16)
				{
					sb.append ('0');
				}
				sb.append (Integer.toHexString (val));
				sb.append (sep);
			}
			sb.deleteCharAt (sb.length() - 1);   // Clear last separator
			
			return sb.toString ();
		}
	}
	
	
	//
	// Create from string
	//
	public static	MacAddress	FromString (String str)
	{
		MacAddress	macaddr = null;
		byte[]	mac = new byte [6];
		ZeroMac (mac);
		
		int	strLen = str.length ();
		int	prev = 0;
		int	curr = 0;
		int	numBytes = 0;
		// Each pass parses the text up to the next ':', or to the end if there is none, as one
		// byte of 1 or 2 hex digits. An empty field such as "::" makes ParseByte throw, and the
		// method then returns null.
		while (numBytes < 6 && prev < strLen)
		{
			try
			{
				curr = str.indexOf (':', prev);			
				if (curr < 0)
				{
					curr = strLen;
				}
				mac [numBytes] = ParseByte (str, prev, curr);
				prev = curr + 1;
				++numBytes;
			}
			catch (NumberFormatException e)
			{
				return macaddr;
			} 
		}

		// The last parsed field must have reached the end of the string. For
		// "00:11:22:33:44:55:66" the loop stops after 6 bytes with curr at 17, below the length of
		// 20, so the result is null.
		if (curr >= strLen && numBytes == 6)
		{
			macaddr = new MacAddress (mac, 6);
		}

		return macaddr;

	}

	
	/** 
	 * Create and return an independent copy of this mac address
	 * @return	 A copy of this mac address
	 */
	public MacAddress Duplicate ()
	{
		// Starts from a fresh zeroed instance and copies into its own array, so the duplicate
		// never shares bytes with this object.
		MacAddress	dup = new MacAddress ();
		dup.DoCopy (this);
		return dup;
	}

	//
	// Local utils
	//
	
	//
	// Parse single byte from string
	//
	private static byte ParseByte (String str, int beginIndex, int endIndex) throws NumberFormatException
	{
		int	len = endIndex - beginIndex;
		if (len < 1 || len > 2)
		{			
			throw WfLog.LogThrowable ("MacAddress", new NumberFormatException ());
		}
		return (byte)Integer.parseInt (str.substring (beginIndex, endIndex), 16);
	}
	
	
	//
	// Zero mac address
	//
	private static void ZeroMac (byte[] mac)
	{
		for (int i = 0; i < 6; ++i)
		{
			mac [i] = 0;
		}			
	}
	
	//
	// Copying done for clone and "=" operator
	//
	protected void		DoCopy (MacAddress other)
	{
		// This object's array must hold at least other.mLength bytes. That holds for the 6-byte
		// arrays that the constructors and Set create.
		for (int i = 0; i < other.mLength; ++i)
		{
			mValue [i] = other.mValue [i];
		}
		
		mLength = other.mLength;
	}

	
	//
	// Hash code combining all bytes of the mac address
	//
	@Override
	public int hashCode () 
	{
		final int prime = 31;
		int result = 1;
		// The seed is 62 (31*1+31), and each signed byte is then folded in. Equal addresses hash
		// the same because equals compares the same length and bytes.
		result = prime * result + prime;
		
		for (int i = 0; i < mLength; ++i)
		{
			result = (result * prime) + mValue [i];
		}
		
		return result;
	}

	
	//
	// Mac equality (to be used mostly with hashCode)
	//
	@Override
	public boolean equals (Object obj) 
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		// An exact class match is required, so a subclass instance never equals a plain MacAddress
		// even when the bytes match.
		if (getClass () != obj.getClass ())
		{
			return false;
		}
		if (mLength == ((MacAddress)obj).mLength)
		{
			for (int i = 0; i < mLength; ++i)
			{
				if (mValue [i] != ((MacAddress)obj).mValue [i])
				{
					return false;
				}
			}
			return true;	
		}
		else
		{
			return false;
		}

	}

}
