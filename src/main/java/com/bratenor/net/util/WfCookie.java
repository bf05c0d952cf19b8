package com.bratenor.net.util;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.util.WfHashMapIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Parsed Set-Cookie value keyed by name, domain and path; only cookies with IsValid true are ever
 * stored.
 */
public class WfCookie implements WfUnknownItf
{
	// Fields
	private				static	String						module = "SvcDtct";

	private							long					mCreationTime;
	private							boolean					mIsValid;
	private							String					mPath = "";
	private							String					mDomain = "";
	private							String					mName;
	private							String					mValue;
	private							boolean					mHostOnlyFlag = true;
	private							boolean					mSecureOnlyFlag;

	/**
	 * Shared across all cookies so creation times handed out by PutInHashMap are strictly
	 * increasing, giving a stable order for equal-length paths.
	 */
	private				static Long							mLastCreationTime;
	private				static	WfCookieComparator			mComparator;
	private							TimeFactoryItf				mTimeFactory;

	////////////////////////////////////////////////////////////////////////////////
	// API 

	public static WfCookie Create(String cookieHeaderField, String url)
	{
		WfCookie		ret;

		ret = new WfCookie();
		ret.Construct(cookieHeaderField,url);

		return ret;
	}


	////////////////////////////////////////////////////////////////////////////////
	// Helpers

	private	WfCookie()
	{
		super();
	}

	private void Construct(String cookieHeaderField, String url)
	{
		this.mTimeFactory = TimeGlobals.GetFactory();

		// One time initializations
		if(mComparator == null)
			mComparator = WfCookieComparator.Create();
		// Lazily set on first construction; PutInHashMap locks on this value, so it must be
		// non-null before any store.
		if(mLastCreationTime == null)
			mLastCreationTime = (long)0;

		ParseSetCookieHeader(cookieHeaderField,url);
	}

	private static String RemoveUrlScheme(String url)
	{
		String		ret;
		int			urlSchemeDelimiter;

		ret = url;
		urlSchemeDelimiter = url.indexOf("://");
		if(urlSchemeDelimiter > 0)
			ret = url.substring(urlSchemeDelimiter + "://".length());

		return ret;
	}


	/**
	 * Cuts at the first delimiter only when it is not the first character, so "/x" stays "/x".
	 */
	private static String RemoveSuffix(String toRemoveFrom, String suffixDelimiter)
	{
		String					ret;
		int						pos;

		ret = toRemoveFrom;
		pos = toRemoveFrom.indexOf(suffixDelimiter);
		if(pos > 0)
			ret = toRemoveFrom.substring(0,pos);

		return ret;
	}

	private static String RemoveUrlQuery(String url)
	{
		return RemoveSuffix(url,"?");
	}

	private static String RemoveUrlPath(String url)
	{
		return RemoveSuffix(url,"/");
	}

	private static String RemoveUrlPort(String url)
	{
		return RemoveSuffix(url,":");
	}

	private static String UrlDomain(String url)
	{
		String		ret;

		ret = url;
		ret = RemoveUrlScheme(ret);
		ret = RemoveUrlQuery(ret);

		ret = RemoveUrlPath(ret);
		ret = RemoveUrlPort(ret);

		return ret.toLowerCase();
	}

	private static String UrlPath(String url)
	{
		String		ret;
		String		domain;

		ret = url;
		ret = RemoveUrlScheme(ret);
		ret = RemoveUrlQuery(ret);

		domain = RemoveUrlPath(ret);
		ret = ret.substring(domain.length(), ret.length());

		if(ret.length() == 0)
			ret = "/";

		return ret.toLowerCase();
	}

	// Cookie remains invalid if the header has no name-value pair or the name is empty
	private void ParseSetCookieHeader(String cookieHeaderField, String url)
	{
		int						pos;
		String					field;
		String					cookieAvPairs;
		String					nameValuePair;
		String					name;
		String					value;
		String					avName;
		String					avValue;
		String					setCookieDomain;
		String					setCookiePath;

		field = cookieHeaderField;
		setCookieDomain = "";
		setCookiePath = "";

		// Remove name-value from remainder
		pos = field.indexOf(';');
		if(pos == -1)
		{
			// No ";" -> no AVs
			nameValuePair = field;
			cookieAvPairs = "";
		}
		else
		{
			// At least one AV
			nameValuePair = field.substring(0,pos);
			// Keeps the leading ';', which the AV loop strips before splitting.
			cookieAvPairs = field.substring(pos);
		}

		// Get and store name-value 
		pos = nameValuePair.indexOf('=');
		// Without '=' the header is dropped and the cookie stays invalid, though a trimmed name is
		// not set.
		if(pos != -1)
		{
			name = nameValuePair.substring(0,pos);
			value = nameValuePair.substring(pos + 1);

			mName = name.trim();
			mValue = value.trim();

			if(WfLog.mLevel >= 4)
				WfLog.Debug(module,new StringBuilder("name=\"").append(mName).append("\", value=\"").append(mValue).append("\""));
		}
		else
			return; // Give up

		// Store name-value and process AVs
		if(name.length() > 0)
		{
			if(cookieAvPairs.length() > 0)
			{
				// Skip first ';'
				cookieAvPairs = cookieAvPairs.substring(1);
	
				while(cookieAvPairs.length() > 0)
				{
					String cookieAv;

					pos = cookieAvPairs.indexOf(';');
					if(pos == -1)
					{
						// No ";" -> last AVs
						cookieAv = cookieAvPairs;
						cookieAvPairs = "";
					}
					else
					{
						// At least one AV
						cookieAv = cookieAvPairs.substring(0,pos);
						cookieAvPairs = cookieAvPairs.substring(pos + 1);
					}

					pos = cookieAv.indexOf('=');
					if(pos != -1)
					{
						avName = cookieAv.substring(0,pos);
						avValue = cookieAv.substring(pos + 1);
					}
					else
					{
						avName = cookieAv;
						avValue = "";
					}

					avName = avName.trim();
					avValue = avValue.trim();

					// Only Path, Domain and Secure are kept; Expires, Max-Age and others are
					// ignored, so cookies never expire. Later duplicates override earlier ones.
					if(avName.equalsIgnoreCase("path"))
						setCookiePath = avValue;
					else if(avName.equalsIgnoreCase("domain"))
						setCookieDomain = avValue;
					else if(avName.equalsIgnoreCase("secure"))
						mSecureOnlyFlag = true;
				}
			}

			// Store path and domain
			SetCookieDomain(setCookieDomain,UrlDomain(url));
			SetCookiePath(setCookiePath,UrlPath(url));
			// Provisional; PutInHashMap replaces it with a unique, increasing value or the
			// existing cookie's time.
			mCreationTime = mTimeFactory.GmtTime();
			mIsValid = true;

			if(WfLog.mLevel >= 4)
				WfLog.Debug(module,new StringBuilder("domain=\"").append(mDomain).append("\", path=\"").append(mPath).append("\""));
		}
	}

	/*
		3.1. Syntax

		set-cookie               = "Set-Cookie:" SP set-cookie-string
		set-cookie-string        = cookie-pair *( ";" SP cookie-av )
		cookie-pair              = cookie-name "=" cookie-value
		cookie-name              = token
		cookie-value             = *cookie-octet / ( DQUOTE *cookie-octet DQUOTE )
		cookie-octet             = %x21 / %x23-2B / %x2D-3A / %x3C-5B / %x5D-7E
		; US-ASCII characters excluding CTLs, whitespace DQUOTE, comma, semicolon, and backslash
		token                    = <token, defined in [RFC2616], Section 2.2>

		cookie-av                = expires-av / max-age-av / domain-av / path-av / secure-av / httponly-av / extension-av
		expires-av               = "Expires=" sane-cookie-date
		sane-cookie-date         = <rfc1123-date, defined in [RFC2616], Section 3.3.1>
		max-age-av               = "Max-Age=" non-zero-digit *DIGIT
		; In practice, both expires-av and max-age-av are limited to dates representable by the user agent.
		non-zero-digit           = %x31-39
		; digits 1 through 9
		domain-av                = "Domain=" domain-value
		domain-value             = <subdomain>
		; defined in [RFC1034], Section 3.5, as enhanced by [RFC1123], Section 2.1
		path-av                  = "Path=" path-value
		path-value               = <any CHAR except CTLs or ";">
		secure-av                = "Secure"
		httponly-av              = "HttpOnly"
		extension-av             = <any CHAR except CTLs or ";">

		Note: cookie-av's might not appear in any particular order
	*/

	/*	Path
		The user agent MUST use an algorithm equivalent to the following algorithm to compute the default-path of a cookie:

		1.  Let uri-path be the path portion of the request-uri if such a portion exists (and empty otherwise).  For example, if the
			request-uri contains just a path (and optional query string), then the uri-path is that path (without the %x3F ("?") character
			or query string), and if the request-uri contains a full absoluteURI, the uri-path is the path component of that URI.

		2.  If the uri-path is empty or if the first character of the uri-path is not a %x2F ("/") character, output %x2F ("/") and skip
			the remaining steps.

		3.  If the uri-path contains no more than one %x2F ("/") character, output %x2F ("/") and skip the remaining step.

		4.  Output the characters of the uri-path from the first character up to, but not including, the right-most %x2F ("/").
	*/

	// If path-av invalid or not present, use path from request
	private void SetCookiePath(String cookieAvPath, String requestPath)
	{
		// A Path that does not start with '/' is ignored and the default path is computed.
		// "/a/b/c" from the request gives "/a/b".
		if(cookieAvPath.length() != 0 && cookieAvPath.charAt(0) == '/')
			// Valid cookie path, store it
			mPath = cookieAvPath;
		else if(requestPath.length() != 0 && requestPath.charAt(0) == '/')
		{
			//  Else compute from request path
			if(requestPath.indexOf('/',1) == -1)
				mPath = "/";
			else
			{
				int		lastSlash;

				lastSlash = requestPath.lastIndexOf('/');
				// Never true here, since a second '/' was found above.
				if(lastSlash == 0)
					mPath = requestPath;
				else
					mPath = requestPath.substring(0,lastSlash);
			}
		}
		else
			// Final default
			mPath = "/";

		// Store lower case
		mPath = mPath.toLowerCase();
	}

	/*
		Domain

		If a Domain attribute is present and the request domain domain-matches it, the cookie is not host-only and
		its domain is the lower-cased attribute value without a leading ".".
		Without a Domain attribute the cookie is host-only and its domain is the request domain.
	*/

	private void SetCookieDomain(String cookieAvDomain, String requestDomain)
	{
		String			domainValue;

		domainValue = cookieAvDomain.toLowerCase();
		// A leading "." is ignored: ".example.com" stands for "example.com"
		if(domainValue.startsWith("."))
			domainValue = domainValue.substring(1);

		// A Domain value that does not domain-match leaves mDomain empty and mHostOnlyFlag true,
		// so such a cookie matches no request.
		if(domainValue.length() > 0)
		{
			// There are cookie AV domain value
			if(DomainMatch(requestDomain,domainValue))
			{
				// Domains match, save cookie's domain
				mHostOnlyFlag = false;
				mDomain = domainValue;
			}
		}
		else
		{
			// Since cookie AV domain value is of length zero, we don't do any domain matching
			// and store request's domain
			mHostOnlyFlag = true;
			mDomain = requestDomain;
		}
	}


	/*
	5.1.3. Domain Matching

	A string domain-matches a given domain string if at least one of the following conditions hold:

	o  The domain string and the string are identical.  (Note that both the domain string and the string will have been canonicalized to
	   lower case at this point.)

	o  All of the following conditions hold:

		*  The domain string is a suffix of the string.

		*  The last character of the string that is not included in the domain string is a %x2E (".") character.

		*  The string is a host name (i.e., not an IP address).
	*/ 

	private static boolean DomainMatch(String requestDomain, String setCookieDomain)
	{
		boolean				ret;

		ret = false;
		if(requestDomain.equals(setCookieDomain))
			// Identical strings
			ret = true;
		else
		{
			int		pos;

			// Find set cookie domain in request domain
			pos = requestDomain.indexOf(setCookieDomain);
			if(pos != -1)
			{
				// Found the set cookie domain in request domain, try matching
				if(pos == requestDomain.length() - setCookieDomain.length()) 
				{
					// Set cookie domain is a suffix of request domain
					if(requestDomain.charAt(pos -1) == '.') 
					{
						// Previous char is a ".", last condition is that this be a name, not an address
						// SKIP...
						ret = true;
					}
				}
			}
		}
		return ret;
	}


	/*
	A request-path path-matches a given cookie-path if at least one of the following conditions holds:

	o  The cookie-path and the request-path are identical.

	o  The cookie-path is a prefix of the request-path, and the last character of the cookie-path is %x2F ("/").

	o  The cookie-path is a prefix of the request-path, and the first character of the request-path that is not included in the cookie-
	   path is a %x2F ("/") character.
	*/

	private static boolean PathMatch(String requestPath, String cookiePath)
	{
		boolean				ret;
		
		ret = false;

		// "/docs" matches "/docs/x" but not "/docsx"; "/" matches everything.
		if(requestPath.equals(cookiePath)) // Identical
			ret = true;
		else if(requestPath.indexOf(cookiePath) == 0) // Prefix
		{
			if(cookiePath.charAt(cookiePath.length() - 1) == '/')
				// Last char is "/"
				ret = true;
			else if(requestPath.charAt(cookiePath.length()) == '/')
				// First char beyond prefix is "/"
				ret = true;
		}

		return ret;
	}

	// Create cookie header value for saved cookies
	public static String HttpHeader(HashMap<WfStringAdapter,WfCookie> cookies, String url)
	{
		String							header;
		String							domain;
		String							path;
		boolean							secure;
		StringBuilder					bldr;
		WfHashMapIterator<WfStringAdapter,WfCookie>			iter;
		Map.Entry<WfStringAdapter,WfCookie>					entry;
		WfCookie						cookie;
		int								i;
		WfCookie						tmpCookie;
		ArrayList<WfCookie>				list;
		int								size;

		// Compute search parameters
		domain = UrlDomain(url);
		path = UrlPath(url);
		secure = url.regionMatches(true,0,"https://",0,"https://".length());

		// Compute output
		bldr = new StringBuilder();
		list = new ArrayList<com.bratenor.net.util.WfCookie>();

		iter = new WfHashMapIterator<WfStringAdapter,WfCookie>(cookies);
		while(iter.hasNext())
		{
			entry = iter.next();
			cookie = entry.getValue();

			// Filter out cookies with non matching domain and path, and Secure cookies on a
			// request that is not https
			if((cookie.mHostOnlyFlag && cookie.mDomain.equals(domain)) ||
			  (!cookie.mHostOnlyFlag && DomainMatch(domain,cookie.mDomain)))
				if(PathMatch(path,cookie.mPath) && (!cookie.mSecureOnlyFlag || secure))
					list.add(cookie);					
		}

		/*
			Cookies with the longest path first
		*/
		Collections.sort(list,mComparator);

		// Construct header
		size = list.size();
		for(i = 0; i < size; ++i)
		{
			if(i > 0)
				bldr.append("; ");

			tmpCookie = list.get(i);
			bldr.append(tmpCookie.mName).append("=").append(tmpCookie.mValue);
		}

		header = bldr.toString();
		return header;
	}

	// Getters
	public String GetPath() { return this.mPath; }
	public boolean IsValid() { return this.mIsValid; }
	public long GetCreationTime() { return this.mCreationTime; }

	// Utilities
	private String HashMapKey()
	{
		// "!" separates the parts, so cookies differing only in name, domain or path get separate
		// entries and same-key cookies replace each other.
		return new StringBuilder(this.mName).append("!").append(this.mDomain).append("!").append(this.mPath).toString();
	}

	// Add or replace a cookie in a hash map
	private static void PutInHashMap(WfCookie cookie,HashMap<WfStringAdapter,WfCookie> cookies)
	{
		// put in hash map
		if(cookie.IsValid())
		{	
			String key = cookie.HashMapKey();
			WfStringAdapter leStr = WfStringAdapter.Create(key);

			synchronized(cookies)
			{
				// Check if cookie already exists
				WfCookie existineCookie;
				// Replacing keeps the old creation time so the cookie stays at its place in the
				// send order.
				existineCookie = cookies.get(leStr);
				if(existineCookie != null)					
					// A cookie with the same name, path and domain found
					cookie.mCreationTime = existineCookie.mCreationTime;				
				else
					// Insert very latest creation time
					synchronized(mLastCreationTime)
					{
						long		last = mLastCreationTime;
	
						// Keeps creation times strictly increasing even when two cookies arrive in
						// the same tick.
						if(cookie.mCreationTime > last)
							last = cookie.mCreationTime;
						else
							last++; // Need a new time
						// Boxing assigns a new Long, so later callers lock on a different object
						// than the current holder.
						mLastCreationTime = cookie.mCreationTime = last;
						
					}
				
				cookies.put(leStr, cookie);
			}
		}
	}

	public static void StoreInHashMap(String cookieHttpHeader,String url,HashMap<WfStringAdapter,WfCookie> cookies)
	{
		WfCookie		cookie;

		cookie = WfCookie.Create(cookieHttpHeader,url);
		if(cookie.IsValid())
			PutInHashMap(cookie,cookies);
	}


}
