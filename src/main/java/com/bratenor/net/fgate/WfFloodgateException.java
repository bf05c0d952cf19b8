/*
 * Exception type that the blocking HTTP client throws when a request is attempted while the
 * floodgate is closed.
 */
package com.bratenor.net.fgate;

import com.bratenor.xcpt.WfException;

public class WfFloodgateException extends WfException
{
	static final long serialVersionUID = 0;

	public WfFloodgateException()
	{
		super();
	}

	public WfFloodgateException(String s)
	{
		super(s);
	}

	@Override
	public String GetFullName()
	{
		// Returns a fixed qualified name string.
		return "com.bratenor.net.fgate.WfFloodgateException";
	}
}
