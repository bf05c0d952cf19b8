/*
 * Wraps java.util.zip.CRC32. update adds a byte range to the running checksum and getValue reads
 * it.
 */
package com.bratenor.util;

import com.bratenor.lang.WfUnknownItf;

import java.util.zip.CRC32;

public class WfCrc32 implements WfUnknownItf
{
	public long getValue()
	{
		return mImpl.getValue();
	}

	public void update(byte[] buf, int off, int len)
	{
		mImpl.update(buf, off, len);
	}

	public static WfCrc32 Create()
	{
		WfCrc32 self = new WfCrc32();
		return self;
	}

	private WfCrc32()
	{
	}

	/*** DATA MEMBERS ***/
	private CRC32 mImpl;
	{
		// This instance initializer gives each object its own checksum.
		mImpl = new CRC32();

	}
}
