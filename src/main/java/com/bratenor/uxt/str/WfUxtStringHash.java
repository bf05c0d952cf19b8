package com.bratenor.uxt.str;

import com.bratenor.lang.WfUnknownItf;

/**
 * A string and its hash, as listed in the strings section of a UXT file so that the server can
 * read back the names that the records carry as hashes.
 */
public class WfUxtStringHash implements WfUnknownItf
{
	private final int mHash;
	private final String mString;

	public static WfUxtStringHash Create(int hash, String s)
	{
		return new WfUxtStringHash(hash, s);
	}

	private WfUxtStringHash(int hash, String s)
	{
		mHash = hash;
		mString = s;
	}

	public int GetHash()
	{
		return mHash;
	}

	public String GetString()
	{
		return mString;
	}
}
