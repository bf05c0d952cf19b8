/*
 * Represents a four-part version as one long plus a display string. Each part occupies a fixed
 * decimal field, so comparing GetVersion values compares the parts in order as long as each part
 * fits its field. LongToString splits the long back into the same fields. String input is parsed
 * into parts and packed the same way, but its original text is kept for toString.
 */
package com.bratenor.types;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;

import java.util.ArrayList;

public class WfVersion implements WfUnknownItf
{
	private long mVersion;
	private String mVersionString;

	public static WfVersion Create(int ver0, int ver1, int ver2, int ver3)
	{
		long longVersion = ComputeWeFiVersion(ver0, ver1, ver2, ver3);
		return Create(longVersion);
	}

	public static WfVersion Create(String versionString)
	{
		boolean err = false;
		// Missing parts stay 0, so "1.2" becomes 1.2.0.0. A non-numeric part lands in the catch,
		// and so does a fifth part, through the array bound; either way the result is 0.0.0.0.
		ArrayList<WfStringAdapter> items = WfStringUtils.Split(versionString, ".");
		int []v = new int[4];
		int i = 0;
		for(WfStringAdapter adapter : items)
		{
			try {
				v[i] = Integer.parseInt(adapter.GetValue());
				++i;
			} catch (Throwable e) {
				err = true;
				break;
			}
		}

		WfVersion self;
		if(!err)
		{
			self = Create(v[0], v[1], v[2], v[3]);
		}
		else
		{
			self = Create(0, 0, 0, 0);
		}

		self.mVersionString = versionString;
		return self;
	}

	public static WfVersion Create(WfVersion other)
	{
		WfVersion self = new WfVersion(other);
		return self;
	}

	public long GetVersion()
	{
		return mVersion;
	}

	@Override
	public String toString()
	{
		return mVersionString;
	}

	private static String LongToString(long longVer)
	{
		// Reverses the packing: 200501000000300 gives 2, 5, 10 and 300.
		long ver0 = longVer / 100000000000000L;
		long ver1 = longVer % 100000000000000L / 100000000000L;
		long ver2 = longVer % 100000000000L / 100000000L;
		long ver3 = longVer % 100000000L;
		StringBuilder sb = new StringBuilder("");
		sb.append(ver0).append('.').append(ver1).append('.').append(ver2).append('.').append(ver3);
		return sb.toString();
	}

	private WfVersion(long version, String versionString)
	{
		mVersion = version;
		mVersionString = versionString;
	}

	private WfVersion(WfVersion other)
	{
		mVersion = other.mVersion;
		mVersionString = other.mVersionString;
	}

	public static WfVersion DebugOnly_CreateWefiVersion(long version)
	{
		return Create(version);
	}

	private static WfVersion Create(long longVersion)
	{
		String versionString = LongToString(longVersion);
		WfVersion self = new WfVersion(longVersion, versionString);
		return self;
	}

	private static long ComputeWeFiVersion(int ver0, int ver1, int ver2, int ver3)
	{
		return (ver0 % 10000) * 100000000000000L + (ver1 % 1000) * 100000000000L + (ver2 % 1000) * 100000000L + (ver3 % 100000000) * 1L;
	}
}
