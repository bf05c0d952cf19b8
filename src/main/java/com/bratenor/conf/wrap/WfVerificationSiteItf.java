package com.bratenor.conf.wrap;

import com.bratenor.lang.WfUnknownItf;

/**
 * Read-only view of a site; the body fields apply to home sites only and the header fields to
 * foreign sites only.
 */
public interface WfVerificationSiteItf extends WfUnknownItf
{
	/**
	 * @return the Name
	 */
	String GetName();
	
	
	/**
	 * @return the Url
	 */
	String GetUrl();
	
	
	/**
	 * @return the Body
	 */
	byte[] 	GetExpectedBody();


	/**
	 * @return the Body length
	 */
	int	GetExpectedBodyLength();

	
	/**
	 * @return the header name
	 */
	String GetExpectedHeaderName();
	

	/**
	 * return expected header value
	 */
	String GetExpectedHeaderValue();

	/**
	 * @return true if this is a Home site
	 *         false if this is a foreign site
	 */
	boolean IsHomeSite(); 
}
