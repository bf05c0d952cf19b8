package com.bratenor.types;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;

import java.io.Serializable;

/**
 * Contains the bssid. Actually a 6B mac address...
 */
public class Bssid	implements WfUnknownItf, Serializable
{
	/**
	 * Fixed serial version; changing fields breaks reading data written before.
	 */
	private static final long serialVersionUID = 1L;
	public static enum	TBssidPad	{BSP_DONT_PAD, BSP_DO_PAD}
	
	protected int		mLength;
	protected byte[]	mValue;

	/**
	 * Constructor
	 */
	public Bssid()
	{
		// Default is a six-byte all-zero address.
		mLength = 6;
		mValue = new byte [mLength];
		
		// Set to zero
		for (int i = 0; i < mLength; ++i)
		{
			mValue [i] = 0;
		}
	}
	
	/**
	 * Construct with a valid value
	 * @param value
	 * @param length
	 * @throws IllegalArgumentException
	 */
	public Bssid (byte[] value, int length) throws IllegalArgumentException
	{
		mLength = length;
		// Set replaces mLength and mValue; lengths other than 6 throw IllegalArgumentException.
		Set (value, 0, length);
	}
	
	/**
	 * Construct with a valid value
	 * @param value
	 * @param offset - index of first element in value
	 * @param length
	 * @throws IllegalArgumentException
	 */
	public Bssid (byte[] value, int offset, int length) throws IllegalArgumentException
	{
		mLength = length;
		Set (value, offset, length);
	}
	
	/** Copy constructor */
	public Bssid (Bssid other)
	{
		// The target buffer is six bytes, so DoCopy relies on other holding at most six.
		mLength = 6;
		mValue = new byte [mLength];
		DoCopy (other);
	}

	/** Copy, "constructor style" - just use "=" */
	public Bssid Copy (Bssid other)
	{
		DoCopy (other);
		return this;
	}
	
	@Override
	public int hashCode () 
	{
		final int prime = 31;
		int result = 1;
		// Hashes only the first mLength bytes, matching equals, which compares length then those
		// bytes.
		result = prime * result + prime;
		
		for (int i = 0; i < mLength; ++i)
		{
			result = (result * prime) + mValue [i];
		}
		
		return result;
	}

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
		if (getClass () != obj.getClass ())
		{
			return false;
		}
		if (mLength == ((Bssid)obj).mLength)
		{
			for (int i = 0; i < mLength; ++i)
			{
				if (mValue [i] != ((Bssid)obj).mValue [i])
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

	/**
	 * Compare 2 BSSIDs
	 * @param other
	 * @return -1 - smaller, 0 - equal, 1 - bigger
	 */
	public int Compare (Bssid other)
	{
		return Compare (other.Value (), 0,  other.Length ());
	}

	/**
	 * Compare 2 BSSIDs
	 * @param otherValue 
	 * @param otherOffset 
	 * @param otherLength 
	 * @return -1 - smaller, 0 - equal, 1 - bigger
	 */
	public int Compare (byte [] otherValue, int otherOffset, int otherLength)
	{
		int	minLength = (mLength <= otherLength) ? mLength : otherLength;
		
		// Compare up to the minimum
		for (int i = 0; i < minLength; ++i)
		{
			// Bytes are compared as unsigned, so 0xff sorts above 0x01.
			int	acc = 0x000000ff & mValue [i];
			int	oth = 0x000000ff & otherValue [otherOffset + i];
			
			if (acc < oth)
			{
				return -1;
			}
			else if (acc > oth)
			{
				return 1;
			}
		}
		
		// If all test up to min length are equal, longer length is bigger
		
		// Compare lengths
		if (mLength == otherLength)
		{
			return 0;
		}
		else
		{
			// With an equal common prefix the longer value sorts higher.
			return (mLength >= otherLength) ? 1 : -1; 
		}
	}
	

	/**
	 * Set the BSSID value for the whole byte[]
	 */
	public void Set (byte[] value, int length) throws IllegalArgumentException
	{
		Set (value, 0, length);
	}
	
	/**
	 * Set the BSSID value from source offset
	 */
	public void Set (byte[] value, int offset, int length) throws IllegalArgumentException
	{
		// Checks the buffer holds length bytes after offset; a null value throws
		// NullPointerException.
		if ((value.length - offset) < length)
		{
			throw WfLog.LogThrowable ("Bssid",
					new IllegalArgumentException ("BSSID exceeds beyond buffer"));
		}
		// The array is replaced before the length check, so a bad length leaves mValue resized
		// while mLength keeps its old value.
		mValue = new byte [length]; 
		if (length == 6)
		{
			for (int i = 0; i < length; i++)
			{
				mValue [i] = value[i+offset];
			}
			mLength = length;
		}
		else
		{
			throw WfLog.LogThrowable ("Bssid",
					new IllegalArgumentException ("Bad BSSID length: " + length));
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
	
	/**
	 * Set to zero
	 */
	public void Zero ()
	{
		for (int i = 0; i < mLength; ++i)
		{
			mValue [i] = 0;
		}	
	}
	
	/**
	 * Convert to hex string, with ":" between elements
	 */
	@Override
	public String toString ()
	{
		return toString (':', TBssidPad.BSP_DO_PAD);
	}

	/**
	 * Convert to hex string, with sep between elements, with padding
	 */
	public String toString (char sep)
	{
		return toString (sep, TBssidPad.BSP_DO_PAD);
	}
	
	/**
	 * Convert to hex string, with sep between elements, padding if instructed
	 */
	public String toString (char sep, TBssidPad pad)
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
				val = (int)mValue [i] & 0x000000ff;
				// Without padding a byte below 16 prints as one digit, e.g. "0:90:..." rather than
				// "00:90:...".
				if (pad == TBssidPad.BSP_DO_PAD && val < 16)
				{
					sb.append ('0');
				}
				sb.append (Integer.toHexString (val));
				sb.append (sep);
			}
			// Removes the separator appended after the last byte.
			sb.deleteCharAt (sb.length() - 1);   // Clear last separator
			
			return sb.toString ();
		}
	}
	
	/** 
	 * Convert to padded hex string without sep
	 */
	public String toStringNoSep ()
	{
		if (mLength == 0)
		{
			return "";
		}
		else
		{
			StringBuilder sb = new StringBuilder (2 * mLength);
			for (int i = 0; i < mLength; ++i)
			{
				int	val;
				val = (int)mValue [i] & 0x000000ff;
				if (val < 16)
				{
					sb.append ('0');
				}
				sb.append (Integer.toHexString (val));
			}
			
			return sb.toString ();
		}
	}

	/** 
	 * Create bssid from String
	 * @param	str e.g. 00:90:4c:15:00:b2 or 00-90-4c-15-00-b2 or 00904c1500b2
	 * @return	A new Bssid or null if the string is ill formatted
	 */
	public static	Bssid	FromString (String str)
	{
		Bssid	bssid = null;

		int	strLen = str.length ();
		
		// Twelve characters are read as bare hex; seventeen as six two-digit groups split by ':'
		// or '-', taken from the third character.
		if (strLen == 12)
		{
			bssid = FromStringNoSep (str);
		}
		else if (strLen == 17)
		{
			char	sep = str.charAt (2);
			if (sep != ':' && sep != '-')
			{
				return bssid;
			}
			
			byte[]	mac = new byte [6];
			ZeroMac (mac);
			
			int	prev = 0;
			int	curr = 0;
			int	numBytes = 0;
			// Each group between separators must be one or two hex digits; any other length or
			// non-hex text returns null.
			while (numBytes < 6 && prev < strLen)
			{
				try
				{
					curr = str.indexOf (sep, prev);			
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
					return bssid;
				} 
			}
	
			// Fails unless the sixth group ran to the end of the string, so trailing text gives
			// null.
			if (curr >= strLen && numBytes == 6)
			{
				bssid = new Bssid (mac, 6);
			}		
		}
		return bssid;

	}

	/** 
	 * Create bssid from String without ":" and in Hex format 
	 * @param	str e.g. 00904c1500b2
	 * @return	A new Bssid or null if the string is ill formatted
	 */
	public static	Bssid	FromStringNoSep (String str)
	{
		Bssid	bssid = null;
		byte[]	mac = new byte [6];
		ZeroMac (mac);
		
		int	strLen = str.length ();
		
		if (strLen == 12)
		{
			for (int i = 0; i < 6; ++i)
			{
				try
				{
					mac [i] = ParseByte (str, 2 * i, 2 * i + 2);
				}
				catch (NumberFormatException e)
				{
					return bssid;
				} 
			}
	
			bssid = new Bssid (mac, 6);
		}
		return bssid;

	}

	/** 
	 * Create and return an independent copy of this bssid
	 * @return	 A copy of this bssid
	 */
	public Bssid Duplicate ()
	{
		Bssid	dup = new Bssid ();
		dup.DoCopy (this);
		return dup;
	}

	/** 
	 * Convert to 48 bit long value
	 * @return	long value with 48 lsb's as bssid 
	 */
	public long	toLong ()
	{
		long val = 0;
		
		// Always reads six bytes; the first byte ends up in bits 47 to 40.
		for (int i = 0; i < 6; ++i)
		{
			val <<= 8;
			val += (int)mValue [i] & 0x000000ff;
		}
		
		return val;
	}
	
	//
	//  Local utils
	//
	
	//
	// Parse single byte from string
	//
	private static byte ParseByte (String str, int beginIndex, int endIndex) throws NumberFormatException
	{
		int	len = endIndex - beginIndex;
		if (len < 1 || len > 2)
		{			
			throw WfLog.LogThrowable ("Bssid", new NumberFormatException ());
		}
		// parseInt also accepts a leading sign, so "+f" parses as 15.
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
	protected void		DoCopy (Bssid other)
	{
		// Writes other.mLength bytes into mValue, which must be at least that long.
		for (int i = 0; i < other.mLength; ++i)
		{
			mValue [i] = other.mValue [i];
		}
		
		mLength = other.mLength;
	}
}
