/*
 * Holds one verification site as an immutable value with a name and a URL, plus either an expected
 * response body (a home site) or an expected header name and value (a foreign site). Each of the
 * two factories fills only its own fields and leaves the others null or zero, and IsHomeSite tells
 * the two apart by body length alone.
 */
package com.bratenor.conf.wrap;

public class WfVerificationSite implements WfVerificationSiteItf
{
	public static WfVerificationSite CreateHome(String name, String url, byte[] expectedBody, int expectedBodyLength)
	{
		// Copies the first expectedBodyLength bytes, so expectedBody must hold at least that many
		// or the loop throws ArrayIndexOutOfBoundsException.
		WfVerificationSite self = new WfVerificationSite(name, url);
		
		self.mBody = new byte[expectedBodyLength];
		for (int i=0; i<expectedBodyLength; ++i)
			self.mBody[i] = expectedBody[i];
		self.mBodyLength = expectedBodyLength;
		
		return self;
	}


	public static WfVerificationSite CreateForeign(String name, String url, String headerName, 
					String headerValue)
	{
		// Body stays null with length 0, so IsHomeSite reports false.
		WfVerificationSite self = new WfVerificationSite(name, url);

		self.mHeaderName = headerName;
		self.mHeaderValue = headerValue;
		
		return self;
	}
	
	
	/** 
	 * @see com.bratenor.conf.wrap.WfVerificationSiteItf#GetName()
	 */
	@Override
	public final String GetName()
	{
		return mName;
	}
	
	
	/** 
	 * @see com.bratenor.conf.wrap.WfVerificationSiteItf#GetUrl()
	 */
	@Override
	public final String GetUrl()
	{
		return mUrl;
	}
	
	
	/**
	 * @see com.bratenor.conf.wrap.WfVerificationSiteItf#GetExpectedBody()
	 */
	@Override
	public final byte[] GetExpectedBody()
	{
		// Returns the stored array itself, so a caller who writes into it changes this site.
		return mBody;
	}


	/**
	 * @see com.bratenor.conf.wrap.WfVerificationSiteItf#GetExpectedBodyLength()
	 */
	@Override
	public int GetExpectedBodyLength() 
	{
		return mBodyLength;
	}	

	

	/** 
	 * @see com.bratenor.conf.wrap.WfVerificationSiteItf#GetExpectedHeaderName()
	 */
	@Override
	public final String GetExpectedHeaderName() 
	{
		return mHeaderName;
	}

	
	/** 
	 * @see com.bratenor.conf.wrap.WfVerificationSiteItf#GetExpectedHeaderValue()
	 */
	@Override
	public final String GetExpectedHeaderValue()
	{
		return mHeaderValue;
	}
	

	@Override
	public boolean IsHomeSite() 
	{
		// A home site built with length 0 also reports false here, so it is treated the same as a
		// foreign site.
		return mBodyLength > 0;
	}




	private 				WfVerificationSite(String name, String url)
	{
		mName = name;
		mUrl = url;
		mBody = null;
		mBodyLength = 0;
		mHeaderName = null;
		mHeaderValue = null;
	}
	
	
	
	private					byte[] 		mBody;
	private					int			mBodyLength;
	private	String			mName;
	private String			mUrl;
	private String			mHeaderName;
	private String			mHeaderValue;
}
