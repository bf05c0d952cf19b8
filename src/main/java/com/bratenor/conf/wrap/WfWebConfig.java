/*
 * Reads a web host name and port from one configuration key through WfConfigWrapper's defaulting
 * getters. Open and Close pass straight through to the key, and the caller opens it before reading
 * and closes it afterwards.
 */
package com.bratenor.conf.wrap;

import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.xcpt.WfException;

public class WfWebConfig implements WfWebConfigItf
{
	public static WfWebConfig Create(WfConfigKeyItf key) 
	{
		WfWebConfig self = new WfWebConfig(key);
		return self;
	}
	
	/**
	 * @see com.bratenor.conf.wrap.WfWebConfigItf#Open()
	 * @throws WfException 
	 */
	@Override
	public void Open() throws WfException
	{
		mKey.Open();
	}
	
	/**
	 * @see com.bratenor.conf.wrap.WfWebConfigItf#Close()
	 */
	@Override
	public void Close()
	{
		mKey.Close();
	}

	/**
	 * @return
	 * @throws WfException 
	 */
	@Override
	public String GetHost() throws WfException 
	{
		// Passes WfStringUtils.NullString() as the default, so a missing host gives whatever that
		// helper returns rather than an exception raised here.
		final String NO_DEFAULT = WfStringUtils.NullString();
		
		String web = WfConfigWrapper.GetSafeString(mKey, KeyAttrs.HOST, NO_DEFAULT);
		return web;
	}
	
	
	/* (non-Javadoc)
	 * @see com.bratenor.conf.wrap.WfWebConfigItf#GetPort()
	 */
	@Override
	public int GetPort() throws WfException
	{
		// A key without a port attribute gives 80.
		final int DEFAULT_PORT = 80;
		
		int defaultPort = WfConfigWrapper.GetSafeInt32(mKey, KeyAttrs.PORT, DEFAULT_PORT);
		
		return defaultPort;
	}
	
	
	//========================= Private functions ==============================
	

	/**
	 * @param key 
	 */
	private WfWebConfig(WfConfigKeyItf key) 
	{
		mKey = key;
	}
	
	/**
	 * Attribute names in the stored key, and renaming them stops existing entries from being
	 * found.
	 */
	private class KeyAttrs
	{
		private static final String	HOST	= "host";
		private static final String	PORT	= "port";
	}
	
	
	
	//========================= Private data ================================
	
	private WfConfigKeyItf mKey;
}
