/*
 * Pairs a value name with its value for listing a node's values; both are stored as given and only
 * read back, with no copying.
 */
package com.bratenor.conf;

public class WfMemoryNameValue implements WfConfigNameValueItf
{
	public static WfMemoryNameValue Create(String name, WfConfigValueItf value)
	{
		WfMemoryNameValue self = new WfMemoryNameValue(name, value);
		return self;
	}
	private WfMemoryNameValue(String name, WfConfigValueItf value)
	{
		mName = name; 
		mValue = value;
	}
	@Override
	public String GetName()
	{
		return mName;
	}
	@Override
	public WfConfigValueItf GetValue()
	{
		return mValue;
	}
	private String mName;
	private WfConfigValueItf mValue;
}
