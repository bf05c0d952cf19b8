/*
 * Logs a device out of a Wi-Fi captive portal on an AsyncTask worker thread and reports success or
 * failure to a delegate. doTask first fetches the starting page and replaces m_LogoutURL with the
 * logout URL parsed from its CLIENTXML block, then POSTs the username to that URL. It then polls a
 * success-page URL and treats the logout as failed if that page is still reachable after both
 * waits. Every request goes through getOrPostURL, which creates one shared HTTP client loaded with
 * saved login cookies and returns negative error codes instead of throwing. onPostExecute turns
 * the final code into eOK or eErr.
 */
package com.gallania.wififinder;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.gallania.wififinder.controllers.TApplication;
import com.gallania.wififinder.model.TAppConfigManager;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.service.TWCLoginProtocol;
import com.gallania.wififinder.utils.WRException;
import com.gallania.wififinder.utils.WRHttpUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

/**
 * The Object params are ignored, progress values are only logged, and the result is the boxed int
 * error code from doTask.
 */
public class WifiLogoutTask extends AsyncTask<Object, Integer, Object> {

	Context 					m_Context = null;
	WifiLogoutTaskDelegate 		m_Delegate = null;
	/**
	 * Starting page for the logout flow; getLogoutLandingPage overwrites it with the parsed logout
	 * URL, which doLogoutRequest then posts to.
	 */
	String						m_LogoutURL = "http://1.1.1.1";
	
	
	/**
	 * Milliseconds, applied to the client params before every request: 30 s to connect and 10 s of
	 * socket inactivity.
	 */
	private static final int 	kHTTPConnectionTimeout			= 30000;	
	private static final int 	kHTTPSocketTimeout				= 10000;
	
    // Error Constants
	public static final int 	kErr_NoErr 						= 0;
	/**
	 * Every failure code is negative and kErr_NoErr is zero; onPostExecute maps any nonzero code
	 * to eErr.
	 */
	public static final int 	kErr_Internal 					= -1;
	public static final int 	kErr_HTTPStatusCodeErr 			= -2;
	public static final int 	kErr_InvalidWISPrResponseBlock 	= -3;
	public static final int 	kErr_InvalidURI					= -6;
	public static final int 	kErr_HTTPProtocolOrConnectionErr= -7;
	public static final int		kErr_LogoutFailureErr			= -100;
	
	/**
	 * Created on the first request and reused, so cookies from the landing-page GET are still held
	 * for the logout POST.
	 */
	private HttpClient  	m_HTTPClient						= null;
	
    public enum WifiLogoutStatus { 
    	eOK,
    	eErr,
    }

	public static interface WifiLogoutTaskDelegate {
		/**
		 * Called from onPostExecute on the UI thread, and only when a delegate was supplied.
		 */
		public void WifiLogoutTask_onComplete(WifiLogoutStatus status);
	}
    
	
	/**
	 * The username starts empty, so the caller must set m_Username before execute for the logout
	 * POST to carry it.
	 */
	public WifiLogoutTask(Context context, WifiLogoutTaskDelegate callback, String logoutURL) {
		m_Context = context;
		m_Delegate = callback;
		m_LogoutURL = logoutURL;
		m_Username = "";
		m_UseCookies = false;
	}

	@Override
	protected Object doInBackground(Object... params) {
		int retValue;
		
		// In debug builds with this flag set, the starting URL is replaced before any request is
		// made.
		if (TApplication.IS_DEBUG() && TDefaultsManager.getAppBoolean("DEBUG_useDebugLogoutURL", false) == true)
			m_LogoutURL = "http://portal.beta.example/client/test/";
		
		retValue = doTask();

		// Boxed so that onPostExecute can cast and unbox it.
		Integer iResult = new Integer(retValue);

		return iResult;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
        Log.d("WifiFinder_", "progress = " + progress[0]);
	}


	@Override
	protected void onPostExecute(Object result) {
		try {
			// If the cast or unboxing fails, the exception is only logged and the delegate is
			// never called.
			Integer iResult = (Integer) result;
			
			int retValue = iResult.intValue();
			
			if (m_Delegate != null) {

				WifiLogoutStatus taskresult = WifiLogoutStatus.eOK;
				
				if (retValue != WifiLogoutTask.kErr_NoErr) {
					taskresult = WifiLogoutStatus.eErr;
				}
				
				m_Delegate.WifiLogoutTask_onComplete(taskresult); 
			}
			
		} catch (Exception e) {
			
            Log.d("WifiFinder_", "Exception in wifiLogout.onPostExecute: " + e.getMessage());
		}
	
	}
	

	// ******************************************************************************** 
	// doTask()
	// ******************************************************************************** 
	private int doTask() {
		int 	retValue = 0; 
		
		try {
			writeToSessionLog("\n\n==========================================");
			writeToSessionLog("Running twc wifi logout ");
			writeToSessionLog("==========================================");

			m_UseCookies = true;
			
			// This must succeed first because it supplies m_LogoutURL; on failure its code is
			// returned and no logout request is sent.
			retValue = getLogoutLandingPage();
						
			if (retValue == WifiLogoutTask.kErr_NoErr) {
				
				
				m_UseCookies = false;
				retValue = doLogoutRequest();	
			
				if (retValue == WifiLogoutTask.kErr_NoErr) 
				{				
					// check to see if we still have internet access
					int err;
					String checkURL = TAppConfigManager.sharedManager().getSuccessPageURL();
					
					boolean bStillHaveInternet = true;
					
					// At most two rounds of an 18-second wait followed by a reachability check, so
					// the worker thread can block for about 36 s. For example, if the page is
					// reachable on the first check and unreachable on the second, the loop breaks
					// and retValue stays 0.
					for (int i = 0; i < 2; i++)
					{
						Log.d("WifiFinder_", "Waiting for logout to complete");
						SystemClock.sleep(1000 * 18);
						err = WRHttpUtils.checkURLReachable(checkURL, true);
						
						if (err != WifiLogoutTask.kErr_NoErr)	
						{
							bStillHaveInternet = false;
							break;
						}
	
						// The debug flag ends polling after the first reachable check and reports
						// success.
						if (TApplication.IS_DEBUG() && TDefaultsManager.getAppBoolean("DEBUG_useDebugLogoutURL", false) == true)
						{
							Log.d("WifiFinder_", "Using debug logout...exiting logout as successful");
							bStillHaveInternet = false;
							break;
						}
					}	
					
					// The page was reachable on both checks, so the session is taken to be still
					// active.
					if (bStillHaveInternet)
					{
						Log.d("WifiFinder_", "Logout finished, still have internet after multiple waits.  Erring out");
						retValue = kErr_LogoutFailureErr;
					}					
				}
				
			}

		}  catch (Exception e) {
			retValue = WifiLogoutTask.kErr_Internal;
			
            Log.e("WifiFinder_", "Exception in wifiLogout.doTask: " + e.getMessage());
            e.printStackTrace();
		}
		
		return retValue;
	}
	
	
	// ******************************************************************************** 
	// getLogoutLandingPage()   Get the login landing page and read the logout URL from that page
	// ******************************************************************************** 
	private int getLogoutLandingPage() {
		int retValue = kErr_NoErr;

		int err;
		
		try {
			TWCLoginProtocol.WifiLoginResponse response = new TWCLoginProtocol.WifiLoginResponse();

			// Null params mean the GET carries only the query already in m_LogoutURL.
			err = getWifiResponseFromURL(response, m_LogoutURL, null);
			if (err != WifiLogoutTask.kErr_NoErr) {
				throw new WRException(err);
			}
			
			// Filled in by the WifiLoginResponse parser; a null or empty value is reported as
			// kErr_InvalidWISPrResponseBlock (-3).
			String logoutURL = response.getLogoutURL();;
			if (TextUtils.isEmpty(logoutURL)) {
				throw new WRException(WifiLogoutTask.kErr_InvalidWISPrResponseBlock);
			}
			
			m_LogoutURL = logoutURL;
			
		} catch (WRException wrerr) {
			retValue = wrerr.getErr();
            Log.e("WifiFinder_", "Response Error in logout:getLogoutLandingPage(): " + retValue);
		} catch (Exception e) {
			retValue = kErr_Internal;
			
            Log.e("WifiFinder_", "Exception in logout:getLogoutLandingPage():" + e.getMessage());
			e.printStackTrace();
		}
		
		return retValue;
	}
	
	// ******************************************************************************** 
	// doLogoutRequest()
	// ******************************************************************************** 
	private int doLogoutRequest() {
		int retValue = kErr_NoErr;

		try {
			String urlStr = m_LogoutURL;
		    List<NameValuePair> urlParams = new ArrayList<NameValuePair>();
			// The username is sent as a form field. The response body is read into outBuffer but
			// never inspected, so only the status code decides success.
			urlParams.add(new BasicNameValuePair("username", m_Username));

			StringBuffer outBuffer = new StringBuffer();
			// POST is tried first; a 405 reply makes getOrPostURL resend as GET with the username
			// appended to the query.
			retValue = getOrPostURL(urlStr, urlParams, outBuffer, true);
			if (retValue != kErr_NoErr) {
				throw new WRException(retValue);
			}
			
			Log.d("WifiFinder_", "Logout request 200");

		} catch (WRException wrerr) {
			retValue = wrerr.getErr();
            Log.e("WifiFinder_", "Response Error in logout:doLogoutRequest(): " + retValue);
            
		} catch (Exception e) {
			retValue = kErr_Internal;
			
            Log.e("WifiFinder_", "Exception in logout:getLogoutLandingPage():" + e.getMessage());
		}
		
		return retValue;
	}
	
	
	// ******************************************************************************** 
	// getWifiResponseFromURL()
	// ******************************************************************************** 
	private int getWifiResponseFromURL(TWCLoginProtocol.WifiLoginResponse inOutResponse, String urlStr, List<NameValuePair> urlParams) {
		int retValue = kErr_NoErr;

		try {
			StringBuffer outBuffer = new StringBuffer();
			// Always a GET; on success the body in outBuffer is handed to parseResponse.
			retValue = getOrPostURL(urlStr, urlParams, outBuffer, false);
			if (retValue != kErr_NoErr) {
				throw new WRException(retValue);
			}

			retValue = parseResponse(outBuffer, inOutResponse);
			
			if (retValue != kErr_NoErr) {
				throw new WRException(retValue);
			}

		} catch (WRException wrerr) {
			retValue = wrerr.getErr();
		} catch (Exception e) {
			retValue = kErr_Internal;
		}
		
		return retValue;
	}
	
	
	// ******************************************************************************** 
	// parseResponse()
	// ******************************************************************************** 
	private int parseResponse(StringBuffer inBuffer, TWCLoginProtocol.WifiLoginResponse inOutResponse) {
		int retValue = kErr_NoErr;

		try {
			// The tags are searched in an uppercased copy so that any letter case matches, while
			// the slice is taken from the original text so its content keeps its case.
			String uppercaseBuf = inBuffer.toString().toUpperCase();
			String startTag = "<CLIENTXML";
			String endTag = "</CLIENTXML>";			
			
			int startPos = uppercaseBuf.indexOf(startTag);
			if (startPos == -1)
				throw new WRException(kErr_InvalidWISPrResponseBlock);
			
			// The search for the end tag starts at the opening tag, so a closing tag that appears
			// earlier is ignored.
			int endPos = uppercaseBuf.indexOf(endTag, startPos);
			if (endPos == -1)
				throw new WRException(kErr_InvalidWISPrResponseBlock);	
			
			// Moves endPos past the closing tag so the chunk is a complete element, e.g.
			// "<clientxml a='1'>...</clientxml>".
			endPos += endTag.length();			
			String xmlChunk = inBuffer.substring(startPos, endPos);

			retValue = inOutResponse.parseLoginResponse(xmlChunk);
			if (retValue != kErr_NoErr) {
				throw new WRException(retValue);
			}
			
		} catch (WRException wrerr) {
			retValue = wrerr.getErr();
            Log.e("WifiFinder_", "Response Error in logout:parseResponse(): " + retValue);
		} catch (Exception e) {
			retValue = kErr_Internal;
			writeToSessionLog("ERROR: parsing logout in parseResponse:" + e.getMessage());
			e.printStackTrace();
		}
		
		return retValue;
	}
	
	/**
	 * Sends one request and, on HTTP 200, fills outBuffer with the body. Failures become codes: -2
	 * for a bad status, -6 for a malformed URI, -7 for I/O errors including timeouts, and -1 for
	 * anything else.
	 */
	private int getOrPostURL(String urlStr, List<NameValuePair> urlParams, StringBuffer outBuffer, boolean bUsePost) {
		int retValue = kErr_NoErr;

		BufferedReader in = null;
		try {
			if (m_HTTPClient == null) {			
				m_HTTPClient = new DefaultHttpClient();  // default settings
				
				if (TApplication.IS_DEBUG() == true) {
					// The client is cast to DefaultHttpClient just below, so a client of another
					// type would raise a ClassCastException that ends up as kErr_Internal.
					m_HTTPClient = WRHttpUtils.getNewHttpClient();
					Log.w("WifiFinder_", "!!!!!! IGNORING ALL CERTIFICATE ISSUES on debug LOGOUT!!!!!");
				}
				
				// Cookies saved under "login_cookies" are decoded and added to the new client's
				// store so the portal can recognise the session; an empty string adds none.
				String cookieStr = TDefaultsManager.getAppString("login_cookies", "");

				CookieStore cookieStore = ((DefaultHttpClient)m_HTTPClient).getCookieStore();
				
				if (TextUtils.isEmpty(cookieStr) == false) {
					List<Cookie> tmpCookies = WRHttpUtils.decodeCookiesFromString(cookieStr);
					
					int cookieCount = tmpCookies.size();
					for (int i = 0; i < cookieCount; i++) {
						
						Cookie tmp = tmpCookies.get(i);

						cookieStore.addCookie(tmp);
					}
				}
			}
			
			boolean bContinueRequests = false;
			
			writeToSessionLog("Requesting URL: " + urlStr);
			
			do {
				bContinueRequests	= false;
				HttpResponse 		response						= null;
				URI					vURI	= new URI(urlStr);
	
				// Cleared on each pass so that a retried request does not append to an earlier
				// body.
				outBuffer.setLength(0);
				HttpClient httpClient = m_HTTPClient;
	
				HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), kHTTPConnectionTimeout);	
				HttpConnectionParams.setSoTimeout(httpClient.getParams(), kHTTPSocketTimeout);
				
				if (bUsePost == false) {				
					List<NameValuePair> finalURLParams = new ArrayList<NameValuePair>(URLEncodedUtils.parse(vURI, (String) null));			
	
					if (urlParams != null) {
						finalURLParams.addAll(urlParams);
					}
					
					String queryString = URLEncodedUtils.format(finalURLParams, (String)null);
	
				
					// The query string is already encoded, so it is appended as is.
					String rawFragment = vURI.getRawFragment();
					vURI = new URI(new URI(vURI.getScheme(), vURI.getUserInfo(), vURI.getHost(), vURI.getPort(), vURI.getPath(), null, null).toString()
							+ "?" + queryString + (rawFragment != null ? "#" + rawFragment : ""));
	
					HttpGet get = new HttpGet(vURI);
					get.setHeader("User-Agent", "TWCWiFi_client");
					response = httpClient.execute(get);
					
				} else {
					HttpPost postRequest = new HttpPost(vURI);
					postRequest.setHeader("User-Agent", "TWCWiFi_client");
					
					if (urlParams != null) {
						// Form-encodes urlParams as the POST body; with null params the POST is
						// sent without a body.
						UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(urlParams);
						postRequest.setEntity(formEntity);
					}
			
					response = httpClient.execute(postRequest);
				}
				
				// A 405 on a GET and any status other than 200 or 405 both become
				// kErr_HTTPStatusCodeErr.
				int statusCode = response.getStatusLine().getStatusCode();
				
				writeToSessionLog("Status Code: " + Integer.toString(statusCode));
				
				if (statusCode == HttpURLConnection.HTTP_BAD_METHOD)	
				{
					// A rejected POST is retried once as GET
					if (bUsePost == false)
					{
						writeToSessionLog("Wifi login  ERROR: Both POST and GET failed");
						throw new WRException(kErr_HTTPStatusCodeErr);
					}
					else
					{
						writeToSessionLog("Wifi login : POST rejected, trying GET");
						bUsePost = false;
						bContinueRequests = true;
						continue;
					}
				}
				else if (statusCode != HttpURLConnection.HTTP_OK) {
					throw new WRException(kErr_HTTPStatusCodeErr);
				}
				
				// Buffer the result into a string
				in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String NL = System.getProperty("line.separator");
				String line;
				while ((line = in.readLine()) != null) {
					outBuffer.append(line + NL);
				}
				in.close();
				
				writeToSessionLog("");
				writeToSessionLog("------------- Begin HTTP Response ---------------------");				
				writeToSessionLog(outBuffer.toString());
				writeToSessionLog("------------- End HTTP Response ---------------------");
			}
			while (bContinueRequests);
		
				
		} catch (WRException wrerr) {
			retValue = wrerr.getErr();
            Log.e("WifiFinder_", "General Error in logout:getOrPostURL(): " + retValue);
		} catch (URISyntaxException uriErr) {
			retValue = kErr_InvalidURI;
            Log.e("WifiFinder_", "URIException in logout:getOrPostURL(): " + uriErr.getMessage());
            uriErr.printStackTrace();
		} catch (IOException ioErr) {
			retValue = kErr_HTTPProtocolOrConnectionErr;
            Log.e("WifiFinder_", "IOException in logout:getOrPostURL(): " + ioErr.getMessage());
            ioErr.printStackTrace();
		} catch (Exception e) {
			retValue = kErr_Internal;
            Log.e("WifiFinder_", "Exception in logout:getOrPostURL(): " + e.getMessage());
			e.printStackTrace();
		} finally {
			// Closes the reader again; if no body was read, in is null, and the exception this
			// raises is swallowed along with any close failure.
			try {
				in.close();
			} catch (Exception ignore) {
				;
			}			
		}
		
		return retValue;

	}
	
	
	

	/**
	 * Writes to the Android verbose log only; any exception is swallowed, so logging can never
	 * change a result.
	 */
	public void writeToSessionLog(String message) {
		try {
			Log.v("WifiFinder_", message);
		} catch (Exception e) {
		}
	}
	
	// Properties
	public String m_Username = "";	
	/**
	 * doTask sets this to true while fetching the landing page and to false before the logout
	 * request.
	 */
	public boolean	m_UseCookies = false;

}
