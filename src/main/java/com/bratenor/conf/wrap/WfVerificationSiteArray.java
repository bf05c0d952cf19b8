/*
 * Stores and reads verification sites in a configuration array, one item key per site. Home sites
 * are written with their body bytes packed into a string, and foreign sites with a header name and
 * value. SiteFromKey decides the kind on reading by whether a body attribute exists and rebuilds
 * the value object through the matching factory. Add, get and remove calls require the array to be
 * open, and each item key is closed in a finally block.
 */
package com.bratenor.conf.wrap;

import com.bratenor.conf.WfConfigArrayItf;
import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

/**
 * Thin (uninterpreted) wrapper for Configuration layer array holding verification sites
 *
 */

class WfVerificationSiteArray implements WfVerificationSiteArrayItf
{
	
	//***********    EXTERNAL METHODS

	/**
	 * @param configArray
	 * @return
	 */
	
	public static WfVerificationSiteArray Create(WfConfigArrayItf configArray) 
	{
		WfVerificationSiteArray self = new WfVerificationSiteArray(configArray);
		return self;
	}
	
	
	/* (non-Javadoc)
	 * @see com.bratenor.conf.wrap.WfVerificationSiteArrayItf#Open()
	 */	
	@Override
	public void Open() throws WfException
	{
		mConfigArray.Open();
	}


	/* (non-Javadoc)
	 * @see com.bratenor.conf.wrap.WfVerificationSiteArrayItf#IsOpen()
	 */	
	@Override
	public boolean IsOpen()
	{
		return mConfigArray.IsOpen();
	}
	
	
	/* (non-Javadoc)
	 * @see com.bratenor.conf.wrap.WfVerificationSiteArrayItf#AddForeignSite(int, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void AddForeignSite(int n, String name, String url, String headerName, 
			String headerValue) throws WfException 
	{
		if (!mConfigArray.IsOpen())
			throw	WfLog.LogThrowable(Tag, new WfException("Verification array is not open (Foreign Site)"));
		
		WfConfigKeyItf siteKey = null;
		try
		{
			// The site is always appended at the end, whatever n is.
			siteKey = mConfigArray.AddItem();
			siteKey.Open();
			siteKey.SetString(KeyAttrs.NAME, name);
			siteKey.SetString(KeyAttrs.URL, url);
			siteKey.SetString(KeyAttrs.HEADER_NAME, headerName);
			siteKey.SetString(KeyAttrs.HEADER_VALUE, headerValue);
		}
		catch (WfException e)
		{
			// Errors from AddItem, Open or any setter reach the caller under this single message
			// with the inner exception text.
			throw	WfLog.LogThrowable(Tag, new WfException("Failed to add Foreign Site: " + e.toString()));
		}
		finally
		{
			if (siteKey != null)
				siteKey.Close();
		}		
	}
	

	/* (non-Javadoc)
	 * @see com.bratenor.conf.wrap.WfVerificationSiteArrayItf#AddHomeSite(int, java.lang.String, java.lang.String, byte[], int)
	 */ 
	@Override
	public void AddHomeSite(int n, String name, String url, byte[] body, int bodyLength) throws WfException 
	{
		if (!mConfigArray.IsOpen())
			throw	WfLog.LogThrowable(Tag, new WfException("Verification array is not open (Home Site)"));
		
		StringBuilder sb = new StringBuilder("");
		// Each byte becomes one char, and a negative byte widens with its sign: (byte)-1 becomes
		// char 0xFFFF, which SiteFromKey narrows back to -1, so byte values survive the round
		// trip.
		for (int i=0; i<bodyLength; ++i)
			sb.append((char)body[i]);
		
		String bodyAsString = sb.toString();
		WfConfigKeyItf siteKey = null;
		try
		{
			siteKey = mConfigArray.AddItem();
			siteKey.Open();
			siteKey.SetString(KeyAttrs.NAME, name);
			siteKey.SetString(KeyAttrs.URL, url);
			siteKey.SetString(KeyAttrs.BODY, bodyAsString);
		}
		catch (WfException e)
		{
			throw	WfLog.LogThrowable(Tag, new WfException("Failed to add Foreign Site: " + e.toString()));
		}
		finally
		{
			if (siteKey != null)
				siteKey.Close();
		}			
	}
	
		
	/**
	 * @throws WfException 
	 * @see com.bratenor.conf.wrap.WfVerificationSiteArrayItf#RemoveAll()
	 */
	@Override
	public void RemoveAll() throws WfException
	{
		if (!mConfigArray.IsOpen())
			throw	WfLog.LogThrowable(Tag, new WfException("Verification array is not open (RemoveAll)"));
		
		mConfigArray.RemoveAll();
	}


	/* (non-Javadoc)
	 * @see com.bratenor.conf.wrap.WfVerificationSiteArrayItf#RemoveSite(int)
	 */
	@Override
	public void RemoveSite(int n) throws WfException 
	{
		if (!mConfigArray.IsOpen())
			throw	WfLog.LogThrowable(Tag, new WfException("Verification array is not open (RemoveSite)"));
		
		mConfigArray.RemoveItem(n);
		
	}
	
	/* (non-Javadoc)
	 * @see com.bratenor.conf.wrap.WfVerificationSiteArrayItf#Close()
	 */
	@Override
	public void Close()
	{
		mConfigArray.Close();
	}
	
	
	/* (non-Javadoc)
	 * @see com.bratenor.conf.wrap.WfVerificationSiteArrayItf#GetSite(int)
	 */
	@Override
	public WfVerificationSiteItf GetSite(int n) throws WfException 
	{
		if (!mConfigArray.IsOpen())
			throw	WfLog.LogThrowable(Tag, new WfException("Verification array is not open (GetSite)"));

		WfConfigKeyItf siteKey = null;
		try
		{
			// Errors from GetItem or SiteFromKey, such as a missing name, propagate unwrapped
			// after the key is closed.
			siteKey = mConfigArray.GetItem(n);
			siteKey.Open();
			WfVerificationSiteItf site = SiteFromKey(siteKey);
			return site;
		}
		finally
		{
			if (siteKey != null)
				siteKey.Close();
		}						
	}


	/* (non-Javadoc)
	 * @see com.bratenor.conf.wrap.WfVerificationSiteArrayItf#Size()
	 */
	@Override
	public int Size() 
	{
		return mConfigArray.Size();
	}
	

	
	//=========== PRIVATE METHODS
	
	private WfVerificationSiteArray(WfConfigArrayItf configArray)
	{
		mConfigArray = configArray;
	}


	/**
	 * A site is home when the body attribute exists and foreign otherwise, and the header
	 * attributes are ignored for home sites.
	 */
	private static WfVerificationSiteItf SiteFromKey(WfConfigKeyItf siteKey) throws WfException 
	{

		String name = siteKey.GetString(KeyAttrs.NAME);
		String url = siteKey.GetString(KeyAttrs.URL);
		String bodyStr = siteKey.GetString(KeyAttrs.BODY);
		String hdrName = siteKey.GetString(KeyAttrs.HEADER_NAME);
		String hdrValue = siteKey.GetString(KeyAttrs.HEADER_VALUE);
		
		// Both null and empty strings are rejected, so a nameless or URL-less item cannot be read.
		VerifyNotEmpty(name, "Ver site has no name");
		VerifyNotEmpty(url, "Ver site has no url");
		
		WfVerificationSite site;
		
		if (bodyStr == null)
		{
			// foreign verification site
			VerifyNotEmpty(hdrName, "Ver site has no body and no header name");
			VerifyNotEmpty(hdrName, "Ver site has no body and no header value");
			
			site = WfVerificationSite.CreateForeign(name, url,hdrName,hdrValue);
		}
		else
		{
		
			// A present but empty body throws rather than falling back to a foreign site, so an
			// item written by AddHomeSite with bodyLength 0 cannot be read back.
			VerifyNotEmpty(bodyStr, "Ver site has and empty body");
			
			// each char is narrowed to a single byte
			int len = bodyStr.length();
			// Reverses the packing in AddHomeSite by keeping the low 8 bits of each char; for
			// example, char 0x41 becomes byte 65.
			byte[] body = new byte[len];
			for (int i=0; i<len; ++i)
				body[i] = (byte)bodyStr.charAt(i);
		
			site = WfVerificationSite.CreateHome(name, url, body, len);
		}
		
		return site;
	}
	
	
	private static void VerifyNotEmpty(String str, String errMsg) throws WfException
	{
		if (str==null || str.length()==0)
			throw WfLog.LogThrowable(Tag, new WfException(errMsg)); 
	}
	

	
	private	static final String			Tag ="WfVerificationSiteArray";
	
	/**
	 * These names are the stored attribute keys shared by the writers and SiteFromKey.
	 */
	private static class KeyAttrs
	{
		private static final String NAME		= "name";
		private static final String	URL			= "url";
		private static final String	BODY		= "body";
		private static final String	HEADER_NAME		= "header_name";
		private static final String	HEADER_VALUE		= "header_value";
	}
	
	
	/**
	 * Open, IsOpen, Close and Size are passed straight through to this array.
	 */
	private		WfConfigArrayItf	mConfigArray;
	
}
