/*
 * Holds one tag's raw value from a provisioning file. Construct builds the "<tag>" and "</tag>"
 * strings, and CheckLine stores the text between them the first time a line contains both. The
 * typed getters parse that stored text on every call. The value stays null until a match, and
 * Integer.parseInt or Long.parseLong then throws NumberFormatException.
 */
package com.bratenor.cache;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public class WfProvParam implements WfUnknownItf
{
//================================================================================
// Construction
//================================================================================

	public static WfProvParam Create(String tag)
	{
		WfProvParam self = new WfProvParam();
		self.Construct(tag);
		return self;
	}

	protected WfProvParam()
	{
	}

	protected void Construct(String tag)
	{
        StringBuilder sb = new StringBuilder("");
        // For example tag "Id" gives "<Id>" and "</Id>".
        sb.append('<').append(tag).append('>');
        mOpenTag = sb.toString();
        sb.setLength(0);
        sb.append("</").append(tag).append('>');
        mCloseTag = sb.toString();
	}

	
//================================================================================
// Public API
//================================================================================

	public String TagName()
	{
		int len = mOpenTag.length();
		// Strips the angle brackets, so "<Id>" gives "Id"; an empty tag name gives "<>" of length
		// 2 and so "".
		return len <= 2 ? "" : mOpenTag.substring(1, len - 1);
	}

	public boolean HasValue()
	{
		return mValue != null;
	}

	public boolean CheckLine(String line) throws WfException
	{
		boolean found = false;

		// The tag may sit anywhere in the line and surrounding text is ignored, but the close tag
		// must follow on the same line or nothing is stored.
		int startIdx = line.indexOf(mOpenTag);
		if (startIdx >= 0)
		{
			startIdx += mOpenTag.length();
			int endIdx = line.indexOf(mCloseTag, startIdx);
			if (endIdx >= 0)
			{
				// A second match throws, so a tag repeated in a file fails the whole load.
				if (mValue != null)
				{
					throw WfLog.LogThrowable("WfProvParam", new WfException(new StringBuilder(mOpenTag).append(" appears more than once").toString()));
				}
				// Text is kept untrimmed, so "<Id>42</Id>" stores "42" but "<Id> 42 </Id>" stores
				// " 42 ", which Integer.parseInt rejects.
				mValue = line.substring(startIdx, endIdx);
				found = true;
			}
		}
	
		return found;
	}

	public boolean GetBoolean() throws NumberFormatException
	{
		// Any non-zero integer is true, so "2" gives true and "0" gives false.
		return Integer.parseInt(mValue) != 0;
	}


	public int GetInt32() throws NumberFormatException
	{
		return Integer.parseInt(mValue);
	}

	public int GetInt32(int minValue, int maxValue) throws IllegalArgumentException
	{
		int i = GetInt32();
		// Both bounds are inclusive, so with 5..100 a value of 100 passes and 4 throws.
		if (i < minValue || i > maxValue)
		{
			throw WfLog.LogThrowable("WfProvParam", new IllegalArgumentException("Bad value for " + TagName() + ": " + i));
		}
		return i;
	}

	public long GetInt64() throws NumberFormatException
	{
		return Long.parseLong(mValue);
	}
	
	
//================================================================================
// Data
//================================================================================
	
	private String mValue;
	private String mOpenTag;
	private String mCloseTag;
}
