/*
 * Holds an SSID as at most 32 raw bytes with no character set, and converts between it and Java
 * strings. Set is the one validating path: the array constructors and Duplicate use it to check
 * the 0 to 32 length and copy the caller's bytes. String input goes through FromStringOrThrow,
 * which encodes to UTF-8 and rejects results over 32 bytes. FromStringStrict reports and rethrows
 * such failures, while FromString falls back to one byte per char. toString and the lowercase
 * accessors read the stored bytes back as UTF-8.
 */
package com.bratenor.types;

import com.bratenor.lang.TStringTrimming;
import com.bratenor.lang.WfByteArray;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;

import java.io.UnsupportedEncodingException;

// *********************************************************************************************
//
// Raw SSID type
// No character set information included, just plain bytes
//
// *********************************************************************************************
public class Ssid implements WfUnknownItf
{
	/**
	 * Only the first mLength bytes are meaningful; this stays null after the no-argument
	 * constructor because Set(null, 0) allocates nothing.
	 */
	protected byte[] mValue;
	protected int mLength;

	public Ssid ()
	{
		mLength = 0;
		// Set(null, 0) passes every check without allocating, so Value() returns null for a
		// default-constructed SSID.
		Set(null, 0);
	}
	
	public Ssid (byte[] value, int bytesCount) throws IllegalArgumentException
	{
		// Set overwrites this on success; if Set throws, construction fails and the object is
		// never returned.
		mLength = bytesCount;
		Set (value, bytesCount);
	}

	public Ssid (Ssid other)
	{
		mLength = other.mLength;
		
		// A new array of exactly other.mLength bytes, so this copy shares no storage with the
		// source.
		mValue = new byte[other.mLength];
		
		for (int i = 0; i < other.mLength; ++i)
		{
			mValue[i] = other.mValue[i];
		}	
	}

	public void Set (byte[] value, int bytesCount) throws IllegalArgumentException
	{
		int i;

		// The valid range is 0 to 32 inclusive; for example, 33 throws before any field changes.
		if (bytesCount < 0 || bytesCount > 32)
			throw WfLog.LogThrowable ("Ssid", new IllegalArgumentException ("Bad SSID length: " + bytesCount));
		
		if (value == null)
		{
			// A null buffer is accepted only for the empty SSID.
			if (bytesCount != 0)
				throw WfLog.LogThrowable ("Ssid", new IllegalArgumentException ("SSID value is null, but length is not 0"));
		}
		else
		{
			// The buffer may be longer than bytesCount; only its first bytesCount bytes are
			// copied.
			if (value.length < bytesCount)
				throw WfLog.LogThrowable ("Ssid", new IllegalArgumentException ("SSID length larger than buffer length"));
			
			// A fresh array is allocated on each call, so the caller keeps sole ownership of
			// value.
			mValue = new byte[bytesCount];
		}
		
		for (i = 0; i < bytesCount; ++i)
		{
			mValue[i] = value[i];			
		}
		
		// Assigned last, so a failed argument check leaves the previous length in place.
		mLength = bytesCount;
	}
	
	public final byte[] Value ()
	{
		// Returns the internal array itself; writing into it changes this SSID, its equality and
		// its hash code.
		return mValue;
	}

	public int Length ()
	{
		return mLength;
	}

	@Override
	public String toString ()
	{
		String result;
		
		// Valid UTF-8 is shown as text; when the conversion yields null, the loop below renders
		// each byte instead.
		result = TreatValueAsUtf8 ();
		if (result == null)
		{
			int i;
			byte uByte;
			final StringBuilder builder = new StringBuilder (32);		

			for (i = 0; i < mLength; ++i)
			{
				// Java bytes are signed, so stored values 0x80 to 0xFF are negative and go to the
				// else branch; 0xff & uByte turns (byte)0xE9 back into 233, which is written as
				// "<233>".
				uByte = mValue[i];
				
				// Unicode printable chars are 20 to 7E, Unicode char 7F is non printable control char DELETE
				if (uByte >= 0x20 && uByte <= 0x7E)
					builder.append ((char)mValue[i]);
				else
					builder.append ("<").append(0xff & uByte).append(">");
			}

			result = builder.toString ();
		}
		
		return result;
	}
	
	public static Ssid FromStringStrict (String unicodeString) throws IllegalArgumentException
	{
		Ssid result = null;
		
		try
		{
			// Both failure kinds create a crash report and reach the caller as
			// IllegalArgumentException, so callers handle one unchecked type.
			result = FromStringOrThrow (unicodeString);
		}
		catch (IllegalArgumentException itemException)
		{
			CreateCrashReportForBadSsidString (itemException, unicodeString);
			throw WfLog.LogThrowable ("Ssid", itemException);
		}
		catch(UnsupportedEncodingException itemException)
		{
			CreateCrashReportForBadSsidString (itemException, unicodeString);
			// The encoding failure is wrapped, keeping only its toString text as the message.
			throw WfLog.LogThrowable ("Ssid", new IllegalArgumentException(itemException.toString()));
		}
		return result;
	}

	public static Ssid FromString (String unicodeString)
	{
		Ssid result = null;

		try
		{
            result = FromStringOrThrow (unicodeString);
		}
		catch (Exception itemException)
		{
			// Any failure, including a null input, is reported but not rethrown, and result stays
			// null.
			WfLog.CreateCrashReport (TCrashReportType.CRT_DEVELOPER, "Bad SSID string", itemException, SsidStringDetails (unicodeString));
		}

		// A null input skips the fallback and is returned as null.
		if (result == null && unicodeString != null)
		{
	        // fallback: take at most 32 chars, replacing chars outside 0..255 with '?'
			int len = unicodeString.length();
	        if (len > 32)
	        {
	            len = 32;
	        }
	        byte []buf = new byte[len];
	        for (int i = 0; i < len; i++)
	        {
	            // The cast to short makes chars above 0x7FFF negative, so c < 0 catches them
	            // together with c > 255. A 40-char string whose UTF-8 form is too long is cut to
	            // its first 32 chars, one byte each.
	            short c = (short) unicodeString.charAt(i);
	            if (c < 0 || c > 255)
	            {
	                c = '?';
	            }
	            buf[i] = (byte) c;
	        }
	        result = new Ssid (buf, len);
		}

		return result;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;

		// Uses only the length and the bytes, the same data equals compares, so equal SSIDs hash
		// equally.
		result = prime * 31 + mLength;
		for (int i = 0; i < mLength; ++i)
		{
			result = prime * result + mValue[i];
		}

		return result;
	}

	@Override
	public boolean equals (Object other)
	{
		boolean result = false;

		if (this == other)
			result = true;
		else if (other == null)
			result = false;
		else if (getClass() != other.getClass())
			result = false;
		else
		{
			if (mLength != ((Ssid) other).mLength)
			{
				result = false;
				return result;
			}
			
			for (int i = 0; i < mLength; ++i)
			{
				if (mValue[i] != ((Ssid) other).mValue[i])
				{
					result = false;
					return result;
				}				
			}
			
			result = true;
		}

		return result;
	}

	public Ssid Duplicate()
	{
		Ssid result = new Ssid();
		// Set copies the bytes, so the duplicate shares no array with this instance.
		result.Set(this.mValue, this.mLength);
		return result;
	}

	private static void CreateCrashReportForBadSsidString (Throwable itemException, String unicodeString)
	{
		WfLog.CreateCrashReport (TCrashReportType.CRT_DEVELOPER, "Bad SSID string", itemException, SsidStringDetails (unicodeString));
	}

	private static String SsidStringDetails (String unicodeString)
	{
		final StringBuilder result = new StringBuilder ("SSID=");

		// A null string is rendered as SSID=null, which stays distinct from the quoted empty
		// string SSID="".
		if (unicodeString == null)
			result.append (unicodeString);
		else
			result.append ("\"").append (unicodeString).append ("\"");

		return  result.toString ();
	}
	
	private static Ssid FromStringOrThrow (String unicodeString) throws IllegalArgumentException, UnsupportedEncodingException
	{
		Ssid result;
	
		if(unicodeString == null)
		{
			throw WfLog.LogThrowable("Ssid", new IllegalArgumentException("SSID cannot be initialized from a Null string"));
		}
		
		WfByteArray arrayObj = WfStringUtils.GetBytes (unicodeString, "UTF-8");
		byte []buffer = arrayObj.GetArray();
		int bufferLen = arrayObj.GetLength ();
		// The limit counts UTF-8 bytes, not chars: eleven 3-byte characters give 33 bytes and are
		// rejected, although the string has only 11 chars.
		if (bufferLen > 32)
		{
			throw WfLog.LogThrowable("Ssid", new IllegalArgumentException("String \"" + unicodeString + "\" cannot be converted to an SSID: its UTF-8 representation is longer than 32 bytes"));
		}
		result = new Ssid (buffer, bufferLen);	
		
		return result;
	}	
	
	private String TreatValueAsUtf8 ()
	{
		String result = WfStringUtils.NullString();
		
		try
		{
			// Any exception from the conversion is swallowed and replaced by
			// WfStringUtils.NullString().
			result = WfStringUtils.BytesToString (mValue, 0, mLength, "UTF-8");
		}
		catch (Exception e)
		{
			result = WfStringUtils.NullString();
		}

		return result;
	}
	
	public WfByteArray LowercaseValue ()
	{
		return ConvertToLowercase (TStringTrimming.ST_DO_NOTHING);
	}

	public WfByteArray LowercaseAndTrimValue ()
	{
		return ConvertToLowercase (TStringTrimming.ST_REMOVE_LEADING_AND_TRAILING_SPACES);
	}

	/**
	 * Shared by both lowercase accessors. It returns null when the encoding is unsupported or the
	 * normalized bytes exceed 32, so callers must check for null.
	 */
	private WfByteArray ConvertToLowercase (TStringTrimming trimSpecification)
	{
		WfByteArray result = null;
		try
		{
			result = WfStringUtils.NormalizeUtf8BytesToLowerCase (mValue, mLength, trimSpecification);
		}
		catch (UnsupportedEncodingException e)
		{
		}	
		if (result != null && result.GetLength() > 32)
		{
			result = null;
		}
		return result;
	}
}
