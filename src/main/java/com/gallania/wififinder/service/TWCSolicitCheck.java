/*
 * Fetches the configured Wi-Fi login URL off the main thread and tells a delegate, as kErr_NoErr
 * or a negative code, whether the reply holds a usable login URL. doTask picks the URL.
 * getWifiloginResponseFromURL fetches it through getOrPostURL and extracts the CLIENTXML block
 * through parseResponse. onPostExecute then hands the code to the delegate on the main thread.
 * Each step returns an int code and throws WRException internally to jump to its own catch, where
 * the code is recovered; one HttpClient, created on first use, serves every request of an
 * instance.
 */
package com.gallania.wififinder.service;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.gallania.wififinder.controllers.TApplication;
import com.gallania.wififinder.model.TAppConfigManager;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.utils.WRException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

// TWCSolicitCheck
// A simplified "solicit" process: fetches the configured login URL and reports whether
// its response carries a login URL.
// 
public class TWCSolicitCheck extends AsyncTask<Object, Integer, Object>
{  
	Context m_Context = null;
	TWCSolicitCheckDelegate m_Delegate = null;
	
	/**
	 * Both values are milliseconds: 30 s to connect and 10 s of socket inactivity while reading.
	 * They are applied to the shared client before every attempt.
	 */
	private static final int kHTTPConnectionTimeout = 30000;
	private static final int kHTTPSocketTimeout = 10000;
	 
	 // error, cancel, and progress codes
	public static final int kErr_NoErr = 0;						// no error
	public static final int kErr_Retry = -100;
	public static final int kErr_InvalidURI = -6;
	public static final int kErr_HTTPProtocolOrConnectionErr = -7;	// HTTP protocol error, or unable to connect
	public static final int kErr_InvalidWISPrResponseBlock = -3;
	public static final int kErr_HTTPStatusCodeErr = -2;
	public static final int kErr_Internal = -1;							// catchall
	public static final int kErr_SessionTimeout = -9;
	
	/**
	 * Created lazily in getOrPostURL and then kept, so the GET retry after a 405 reuses the same
	 * client.
	 */
	private HttpClient m_HTTPClient = null;
	
	
	public interface TWCSolicitCheckDelegate
	{
		public void TWCSolicitCheck_onComplete(int OutcomeCode);
	
	}
	
	public TWCSolicitCheck(Context context, TWCSolicitCheckDelegate callback)
	{	
		m_Context = context;
		m_Delegate = callback;
	}
	
	@Override
	protected Object doInBackground(Object... argObject) {
		int result = 0;	

		result = doTask();
		Integer iResult = new Integer(result);
		return iResult;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// Not currently used
	}

	@Override
	protected void onPostExecute(Object resultObj) {
		try
		{
			Integer iResult = (Integer)resultObj;
			int result = iResult.intValue();
			if (m_Delegate != null)
				m_Delegate.TWCSolicitCheck_onComplete(result);
		}
		catch (Exception ex)
		{
			Log.d("WifiFinder_", "Exception in TWCSolicitCheck.onPostExecute: " + ex.getMessage());
			ex.printStackTrace();
		}
	}

	private int doTask()
	{
		int retValue = 0;
		Log.d("WifiFinder_", "Starting solicit check");
		
		try
		{	
			String url = TAppConfigManager.sharedManager().getSetting("WifiLoginURL");
			// The test URL is swapped in only when this is a debug build and the stored preference
			// is also true.
			boolean useDebug = TApplication.IS_DEBUG() && TDefaultsManager.getAppBoolean("DEBUG_useDebugLoginURL", false);
			if (useDebug)
			{
				url = "http://testserver.example/testwispr/twc/loginredirect/";
			}
			
			TWCLoginProtocol.WifiLoginResponse response = new TWCLoginProtocol.WifiLoginResponse();
			// A nonzero err is rethrown and caught by the generic catch below, so the delegate
			// then receives kErr_Internal rather than err itself.
			int err = getWifiloginResponseFromURL(response, url, null);
			if (err != kErr_NoErr)
				throw new WRException(err);
			
			// When the parsed reply carries its own nonzero error code, that code is passed on
			// unchanged.
			if (response.getErrCode() != kErr_NoErr)
				retValue = response.getErrCode();
			else 
			{
				// if here, then we got a valid response from the login URL	
				String loginURL = response.getLoginURL();
				
				// no login URL in the response means we can't auto-log in
				if (TextUtils.isEmpty(loginURL))
					retValue = kErr_Internal;
				else
					retValue = kErr_NoErr;
			}
			
		}
		catch (Exception ex)
		{
			Log.d("WifiFinder_", "Exception in TWCSolicitCheck.doTask: " + ex.getMessage());
			ex.printStackTrace();
			
			retValue = kErr_Internal; // catchall
		}
		
		return retValue;

		
	}

	/**
	 * Returns the first nonzero code from fetching and then parsing, or kErr_NoErr with
	 * inOutResponse filled. Exceptions other than WRException become kErr_Internal. A null params
	 * list sends no form body and adds no query parameters.
	 */
	public int getWifiloginResponseFromURL(TWCLoginProtocol.WifiLoginResponse inOutResponse, String urlStr, List<NameValuePair> params)
	{
		int err = kErr_NoErr;
		
		try
		{
			StringBuffer outStr = new StringBuffer();
			err = getOrPostURL(urlStr, params, outStr);
			if (err != kErr_NoErr)
				throw new WRException(err);
			
			err = parseResponse(outStr, inOutResponse);
			if (err != kErr_NoErr)
				throw new WRException(err);
		}
		catch (WRException wrerr)
		{
			err = wrerr.getErr();
		}
		catch (Exception e)
		{
			err = kErr_Internal;
		}
		
				
		return err;
	}
	
	/**
	 * Sends a POST first and retries once as a GET if the server answers 405, so the loop runs at
	 * most twice. Example: the POST gets 405, so usePost turns false and continuingRequests true;
	 * the GET then gets 200, the body fills outBuffer and 0 is returned. A second 405, or any
	 * status other than 200 or 405, yields kErr_HTTPStatusCodeErr.
	 */
	private int getOrPostURL(String url, List<NameValuePair> params, StringBuffer outBuffer)
	{
		int retValue = kErr_NoErr;
		// Declared outside the loop so the finally block can close it; it stays null unless a 200
		// body was read.
		BufferedReader in = null;
		try
		{
			// POST is tried first; a 405 reply switches to GET
			Boolean usePost = true;
			
			if (m_HTTPClient == null)
			{
				m_HTTPClient = new DefaultHttpClient();
			}
			
			Log.d("WifiFinder_", "solicit check Requesting URL: " + url);
			
			// Starts false, so each pass ends the loop unless the 405 branch sets it.
			Boolean continuingRequests = false;
			
			do // loop until we stop doing requests
			{
				try
				{
					URI uri = new URI(url);
							
					String queryStrToSend = "";
					HttpConnectionParams.setConnectionTimeout(m_HTTPClient.getParams(), kHTTPConnectionTimeout);
					HttpConnectionParams.setSoTimeout(m_HTTPClient.getParams(), kHTTPSocketTimeout);
					
					HttpResponse response = null;
					
					// Cleared on every attempt so that a retry never keeps text from an earlier
					// one.
					outBuffer.setLength(0);
					
					if (usePost == false)
					{
						// For a GET, the URL's own query parameters are kept and any extra params
						// are appended after them.
						List<NameValuePair> urlParams = new ArrayList<NameValuePair>(URLEncodedUtils.parse(uri, null));
						if (params != null)
							urlParams.addAll(params);
						
						queryStrToSend = URLEncodedUtils.format( urlParams, null);
						
						// The query string is already encoded, so it is appended as is.
						String rawFragment = uri.getRawFragment();
						// Rebuilds the URI from scheme, user info, host, port and path with no
						// query or fragment. It then appends the merged query and the original raw
						// fragment as text, so they are not encoded a second time.
						URI getUri = new URI(new URI(uri.getScheme(), uri.getUserInfo(), 
								uri.getHost(), uri.getPort(), uri.getPath(), null, null).toString()
								+ "?" + queryStrToSend + (rawFragment != null ? "#" + rawFragment : ""));
						
						HttpGet request = new HttpGet(getUri);
						request.setHeader("User-Agent", "TWCWiFi_client");
						response = m_HTTPClient.execute(request);
					}
					else// do post request
					{
						HttpPost request = new HttpPost(uri);
						request.setHeader("User-Agent", "TWCWiFi_client");
						
						if (params != null)
						{
							UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
							request.setEntity(entity);
						}

						response = m_HTTPClient.execute(request);
					}
					
					int respStatusCode = response.getStatusLine().getStatusCode();
					
					Log.d("WifiFinder_", "Solicit check Status Code: " + respStatusCode);
					// A 405 (SC_METHOD_NOT_ALLOWED) is the only status that triggers another pass.
					if (respStatusCode == HttpStatus.SC_METHOD_NOT_ALLOWED)
					{
						if (usePost)
						{
							usePost = false;
							continuingRequests = true; // force next attempt to use GET rather than POST
							Log.d("WifiFinder_", "Solicit check : POST rejected, trying GET");
						}
						else
						{
							Log.d("WifiFinder_", "Solicit check  ERROR: Both POST and GET failed");
							throw new WRException(kErr_HTTPStatusCodeErr);
						}
						
					}
					else if (respStatusCode == HttpStatus.SC_OK)
					{
						continuingRequests = false; // done after this response
						
						// Get the response
						in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
						String line = "";
						// readLine strips line terminators, so each line gets the platform
						// separator added back.
						String NL = System.getProperty("line.separator");
						while ((line = in.readLine()) != null) 
						{
							outBuffer.append(line + NL);
						}
						in.close();
						Log.d("WifiFinder_", "");
						Log.d("WifiFinder_", "------------- Begin HTTP Response ---------------------");
						
						
						Log.d("WifiFinder_", outBuffer.toString());
						Log.d("WifiFinder_", "------------- End HTTP Response ---------------------");
					}
					else // other unexpected response code
					{
						throw new WRException(kErr_HTTPStatusCodeErr);
					}
					
				}
				catch (WRException wrerr)
				{
					// Codes thrown above, such as kErr_HTTPStatusCodeErr, are returned as they
					// are.
					retValue = wrerr.getErr(); // higher up will handle appropriately
					Log.d("WifiFinder_", "Error in solicit getOrPostURL: " + retValue);
					continuingRequests = false;// break out of the do-while in this case
				}
				catch (URISyntaxException e)
				{
					// A malformed url string fails in new URI and is reported as kErr_InvalidURI.
					retValue = kErr_InvalidURI;
					Log.d("WifiFinder_", "URI Syntax Exception in solicit check getOrPostURL: " + e.getMessage());
					e.printStackTrace();
					continuingRequests = false;// break out of the do-while in this case	
				}
				catch (IOException e) 
				{
					retValue = kErr_HTTPProtocolOrConnectionErr; // lets higher up know this was a failed protocol or connection error
					Log.d("WifiFinder_", "IO Exception in solicit check getOrPostURL: " + e.getMessage());
					e.printStackTrace();
					continuingRequests = false;// break out of the do-while in this case
				}
				catch (Exception fetchErr)
				{
					Log.d("WifiFinder_", "solicit check  ERROR:  error fetch URL - " + fetchErr.getMessage());
					fetchErr.printStackTrace();
					retValue = kErr_Internal;
					continuingRequests = false;
				}
				
				
			
			} while (continuingRequests);
		}
		catch (Exception ex)
		{
			Log.d("WifiFinder_", "solicit check  ERROR:  error fetch URL - " + ex.getMessage());
			ex.printStackTrace();
			retValue = kErr_Internal;
		}
		finally
		{
			// When no 200 reply was read, in is still null and this call throws. The empty catch
			// absorbs that, as well as any failure to close.
			try
			{
				in.close(); 
			}
			catch (Exception ex)
			{
				// just fail quietly if we weren't able to close it, it was probably closed above in the good path,
			}
		}
		
		return retValue;
	}
	
	/**
	 * Searches an uppercased copy so the tag matches in any letter case, then cuts the same span
	 * from the original buffer and hands it to parseLoginResponse. A missing opening or closing
	 * tag gives kErr_InvalidWISPrResponseBlock.
	 */
	private int parseResponse(StringBuffer inBuffer, TWCLoginProtocol.WifiLoginResponse inOutResponse)
	{
		int err =  kErr_NoErr;
		try
		{
			// first remove everything other than the CLIENTXML block we're interested in.
			String uppercaseBuf = inBuffer.toString().toUpperCase();
			int startPos = uppercaseBuf.indexOf("<CLIENTXML");
			if (startPos == -1)
				throw new WRException(kErr_InvalidWISPrResponseBlock);
			String tagName = "</CLIENTXML>";
			// The search starts at the opening tag, so a closing tag before it is ignored.
			// Example: for "abc<ClientXML>x</clientxml>", startPos is 3 and the closing tag is
			// found at 15. endPos then becomes 15 + 12 = 27, so the block is characters 3 to 26.
			int endPos = uppercaseBuf.indexOf(tagName, startPos);
			if (endPos == -1)
				throw new WRException(kErr_InvalidWISPrResponseBlock);
			endPos += tagName.length();
			
			String xmlBlock = inBuffer.substring(startPos, endPos);
			err = inOutResponse.parseLoginResponse(xmlBlock);
			if (err != kErr_NoErr)
				throw new WRException(err);	
		}
		catch (WRException wrerr)
		{
			err = wrerr.getErr(); // higher up will handle appropriately
		}
		catch (Exception ex)
		{
			err = kErr_Internal;
			Log.d("WifiFinder_", "ERROR: parsing logout in parseResponse:" + ex.getMessage());	
			ex.printStackTrace();
		}
		
		
		
		return err;
	}
	

}
