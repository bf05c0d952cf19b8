/*
 * Logs a device into a Wi-Fi hotspot's captive portal using a small state machine that runs on the
 * calling thread. It fetches a starting URL and pulls a ClientXML block from the reply to learn
 * the login URL. It then checks whether a success page is already reachable, and if not, sends the
 * username, password and a terms-accepted flag to that login URL. runLogin sets the first state
 * and a deadline, then doState loops through handlers that share one HttpClient, the current
 * target URL and that deadline. getOrPostURL does the HTTP work, parseResponse and
 * WifiLoginResponse turn the body into a login URL, code and description, and callers read the
 * outcome afterwards through getErr, getErrDesc and getErrAlreadyLoggedIn.
 */
package com.gallania.wififinder.service;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.gallania.wififinder.controllers.TApplication;
import com.gallania.wififinder.model.TAppConfigManager;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.utils.TFileManager;
import com.gallania.wififinder.utils.WRException;
import com.gallania.wififinder.utils.WRHttpUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * runLogin blocks the calling thread for the whole login, including a 100 ms pause per state step
 * and a 2 second pause per retry.
 */
public class TWCLoginProtocol
{
	// -------------------------------------------------------------------------------------
		// defs / enums 
		
		// URL fetch timeouts
		private static final long kSessionTimeout		= 60000; // 60 seconds
		/**
		 * Pause at the end of each doState loop pass except the last one.
		 */
		private static final long kHTTPThrottle			= 100; // wait between state machine steps
		/**
		 * Deadline in ms that runLogin sets for landing-page attempts; once uptime passes it,
		 * landing-page retries stop and doState reports kErr_SessionTimeout.
		 */
		private static final long kLandingPageTimeout	= 30000; // 30 second timeout for redirected landing page
		/**
		 * Both HTTP timeouts are in milliseconds and are applied to the shared client's params
		 * before every request in getOrPostURL.
		 */
		private static final int kHTTPConnectionTimeout = 30000;	// 30 second HTTP timeout on connection
		private static final int kHTTPSocketTimeout		= 10000; 	// 10 second HTTP socket timeout on connection
		
		// error codes 
		public static final int kErr_NoErr 							= 0;
		/**
		 * Negative codes come from local failures; the codes from 100 up are values the server
		 * sends in the ClientXML code element.
		 */
		public static final int kErr_Internal 						= -1;
		public static final int kErr_HTTPStatusCodeErr 				= -2;
		public static final int kErr_InvalidWISPrResponseBlock 		= -3;
		public static final int kErr_InvalidURI						= -6;
		public static final int kErr_HTTPProtocolOrConnectionErr	= -7;
		public static final int kErr_SessionTimeout 				= -9;
		public static final int kErr_BadConnection					= -10;
		/**
		 * Signal from a handler to doState to run the same state again; doState never stores it in
		 * m_Err, it resets m_Err to kErr_NoErr instead.
		 */
		public static final int kErr_Retry						= -100;		

		// error codes from TWC server
		public static final int kErr_TWCInternalServerErr 				= 100;
		public static final int kErr_TWCNetworkErr 						= 200;
		public static final int kErr_TWCHSDTierErr 						= 201;
		public static final int kErr_TWCInvalidCredentials 				= 300;
		public static final int kErr_TOSNotAccepted 					= 400;
	
		// state machine enum 
		private enum LoginState
		{
			/**
			 * Normal path: eLoginInit, eLoginArbitraryGet, eLoginCheckRedirect, then
			 * eLoginPostCredentials unless the success page is reachable, then eLoginFinishOK or
			 * eLoginFinishErr, eLoginComplete, and finally eNone.
			 */
			eNone,
			eLoginInit,
			eLoginCheckRedirect, // check to see if a redirect is occurring
			eLoginArbitraryGet,
			eLoginPostCredentials,			
			eLoginFinishErr,
			eLoginFinishOK,
			eLoginComplete
		}
		
		
		
		// -------------------------------------------------------------------------------------
		// member vars 
		
		private TTWCWifiLoginClient.TTWCLoginTaskArgs m_ArgsObj;
		private LoginState	m_State;
		/**
		 * Result of the run; after a credential post it holds the server's code, not only local
		 * errors.
		 */
		private int 		m_Err;
		private String		m_ErrDesc;
		/**
		 * Set only when the success-page probe passes before any credentials are sent.
		 */
		private boolean 	m_ErrAlreadyLoggedIn;
		private String 		m_ArbitraryURL;
		/**
		 * Success-page URL from app config, read once at construction and probed in
		 * eLoginCheckRedirect.
		 */
		private String 		m_CheckURL;
		private String		m_Username;			
		private String		m_Password;
		/**
		 * Starts as the arbitrary URL and is replaced by the login URL from the landing reply; the
		 * credential request goes to whatever it holds then.
		 */
		private String		m_CurrentURL;
		/**
		 * Uptime deadline in ms, -1 until runLogin runs; each successful step pushes it to now
		 * plus kSessionTimeout (60 s), which becomes the retry budget for the next step.
		 */
		private long		m_SessionTimeout;
		/**
		 * Created lazily in getOrPostURL and reused by every request in a run, so cookies set by
		 * the landing page go out with the credential request; eLoginComplete drops it.
		 */
		private HttpClient	m_HTTPClient = null;
		/**
		 * When true, getOrPostURL stores the client's cookies after a 200 reply;
		 * handleGetLandingPage turns it on for the landing fetch.
		 */
		private boolean 	m_SaveCookies 	= false;
		
		
		// logging  
		private static final String kSessionLogName = "twc_session_log.txt";
		/**
		 * Stays null if openSessionLog failed, and then writeToSessionLog goes only to logcat.
		 */
		private FileOutputStream	m_LogFileStream;

		
		
		//-----------------------------------------------------------------------------------
		// constructors / inits 
		
		public TWCLoginProtocol(TTWCWifiLoginClient.TTWCLoginTaskArgs argsObj)
		{
			String arbitraryURL 	= argsObj.getArbitraryURL();
			String username 		= argsObj.getUsername();
			String password 		= argsObj.getPassword();
			
			m_ArgsObj = argsObj;
			m_State = LoginState.eNone;
			m_Err = kErr_NoErr;

			
			m_ArbitraryURL 		= arbitraryURL;
			m_Username 			= username;
			m_Password 			= password;
			m_CurrentURL		= m_ArbitraryURL;
			// Not a real deadline until runLogin replaces it.
			m_SessionTimeout	= -1;
			m_LogFileStream		= null;
			m_ErrAlreadyLoggedIn = false;
			// Read once here, so later config changes don't affect a protocol object that already
			// exists.
			m_CheckURL 			= TAppConfigManager.sharedManager().getSuccessPageURL();
			m_ErrDesc			= "";
		}

	
		
		// ------------------------------------------------------------------------------
		// accessors 
		
		public int getErr()
		{
			return m_Err;
		}

		
		public String getErrDesc()
		{
			return m_ErrDesc;
		}
		
		
		public boolean getErrAlreadyLoggedIn()
		{
			return m_ErrAlreadyLoggedIn;
		}
		
		
		public TTWCWifiLoginClient.TTWCLoginTaskArgs getArgsObj()
		{
			return m_ArgsObj;
		}
				
		
		
		
		// ------------------------------------------------------------------------------
		// interface 
		
		// main login task   
		public void runLogin()
		{		
			// Test username: both URLs are swapped because m_CurrentURL is what the first fetch
			// actually requests.
			if (m_Username.equals("__WRTestBadServer"))
			{
				m_ArbitraryURL = "http://broken-server.example/broken";
				m_CurrentURL = "http://broken-server.example/broken";				
			}
			
			// Opened before the first write so the whole run lands in the file; each run deletes
			// the previous log.
			openSessionLog();
			writeToSessionLog("++++++++++++++++++++ TWCLogin session start +++++++++++++++");
			writeToSessionLog("username = " + m_Username);			
			
			 m_State 			= LoginState.eLoginInit;
			 // The landing page gets 30 s; handleGetLandingPage keeps retrying until uptime passes
			 // this value.
			 m_SessionTimeout 	= SystemClock.uptimeMillis() + kLandingPageTimeout;			 
			 // Returns only after the loop reaches eLoginComplete.
			 doState();
		}
		
		
		// prep a log file to dump debug info into 
		public void openSessionLog()
		{
			try
			{
				// Deleting and recreating empties the file; any failure is only logged and leaves
				// the stream null.
				File logDir = TFileManager.getFilesSubdirectory("applogs");
				File newFile = new File(logDir, TWCLoginProtocol.kSessionLogName);
				newFile.delete();
				newFile.createNewFile();
				m_LogFileStream = new FileOutputStream(newFile.getAbsolutePath());				
			}
			catch (Exception e)
			{
				Log.d("WifiFinder_", "error opening wispr session log");
			}
		}
		
		
	
		public void closeSessionLog()
		{
			// Does nothing when the log was never opened.
			if (m_LogFileStream != null)
			{
				try
				{
					m_LogFileStream.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		
		
		public void writeToSessionLog(String contents)
		{
			try
			{
				// Always goes to logcat; the file copy gets a trailing newline and uses the
				// platform default charset, and write errors are ignored.
				Log.v("WifiFinder_", contents);
				if (m_LogFileStream != null)
				{
					contents += "\n";
					m_LogFileStream.write(contents.getBytes());
				}
			}
			catch (Exception e)
			{
				
			}
		}
		

		
		private void trustEveryone()
		{
			 try
			 {
		        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier()
		        {
		        	public boolean verify(String hostname, SSLSession session)
		        	{
		        		return true;
		        	}
		        });
		        SSLContext context = SSLContext.getInstance("TLS");
		        context.init(null, new X509TrustManager[]{new X509TrustManager()
		            {
		                public void checkClientTrusted( X509Certificate[] chain, String authType ) throws CertificateException {}
		                
		                public void checkServerTrusted( X509Certificate[] chain, String authType ) throws CertificateException {}
		                
		                public X509Certificate[] getAcceptedIssuers()
		                {
		                    return new X509Certificate[0];
		                }
		            }
		        }, new SecureRandom());
		        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());		        
			 }
			 catch (Exception e)
			 {
				 e.printStackTrace();
			 }
		}
	    
	    
	    
		// --------------------------------------------------------------------
		// state machine - does work of login 

		private void doState()
		{
			// Each pass handles one state and picks the next one; the loop stops only after
			// eLoginComplete.
			Boolean continueStateLoop = true;
			int result = 0;
						
			do
			{
				writeToSessionLog("\n\n==========================================");
				writeToSessionLog("Running twc wifi login state: " + m_State.toString());
				writeToSessionLog("==========================================");
				
				
				switch (m_State)
				{
					// Not reached from runLogin, which starts at eLoginInit; it would only cause
					// another pass.
					case eNone:
						break;
					
					case eLoginInit:
						// Only moves the state forward; the landing fetch runs on the next pass.
						m_State = LoginState.eLoginArbitraryGet;
						break;

					case eLoginArbitraryGet:
						// first login step - make request to an arbitrary address.  the login server
						// answers with the login url to post credentials to
						result = handleGetLandingPage();
						if (result != kErr_NoErr)
						{
							// The handler has already slept 2 s, so the same state is simply run
							// again.
							if (result == kErr_Retry)
							{
								m_State = LoginState.eLoginArbitraryGet;
								m_Err = kErr_NoErr;  // clear out in case it gets read later for log display
							}
							else
							{
								m_State = LoginState.eLoginFinishErr;
								m_Err = result;
							}
						}
						else
						{
							m_State = LoginState.eLoginCheckRedirect;
						}
												
						break;

						
					case eLoginCheckRedirect:
					{
						// A result of 0 counts as the success page being reachable: the network
						// already lets traffic through, so no credentials are sent.
						result = WRHttpUtils.checkURLReachable(m_CheckURL, true);						
						writeToSessionLog("TWCLoginProtocol: login check redirect result=" + result);
						if (result == 0)
						{
							m_State = LoginState.eLoginFinishOK;
							m_Err = kErr_NoErr;	
							m_ErrAlreadyLoggedIn = true;
						}
						else
						{
							m_State = LoginState.eLoginPostCredentials;	
						}
						
						// Debug-only override that forces a credential post even when the probe
						// passed.
						if (TApplication.IS_DEBUG())
						{
							boolean disableRelogin = TDefaultsManager.getAppBoolean("DEBUG_disableReloginCheck", false);
							if (disableRelogin)
							{
								Log.d("WifiFinder_", "DEBUG - re-login check disabled...pretending as if we are not logged in");
								m_State = LoginState.eLoginPostCredentials;
								m_ErrAlreadyLoggedIn = false;								
							}
						}
						
						break;
					}
						
					case eLoginPostCredentials:
						// Returns kErr_NoErr whenever the request and parse worked, even if the
						// server's code reports a failure (for example 300), so callers must check
						// getErr after eLoginFinishOK.
						result = handlePostCredentials();
						if (result != kErr_NoErr)
						{
							if (result == kErr_Retry)
							{
								m_State = LoginState.eLoginPostCredentials;
								m_Err = kErr_NoErr;  // clear out in case it gets read later for log display
							}
							else
							{
								m_State = LoginState.eLoginFinishErr;
								m_Err = result;
							}
						}
						else
						{
							m_State = LoginState.eLoginFinishOK;
						}
						
						break;						
					
					// Both finish states only log and move to eLoginComplete, which costs one more
					// pass and pause.
					case eLoginFinishErr:
						m_State = LoginState.eLoginComplete;						
						writeToSessionLog("Logon Result: ERR = " + Integer.toString(m_Err));
						break;	
						
					case eLoginFinishOK:
						m_State = LoginState.eLoginComplete;						
						writeToSessionLog("Logon Result: OK");
						break;		
					
					// Dropping the client means a later runLogin starts with a new client and an
					// empty cookie store.
					case eLoginComplete:
						m_State = LoginState.eNone;
						m_HTTPClient = null;
						continueStateLoop 	= false;
						writeToSessionLog("++++++++++++++++++++ Login session end +++++++++++++++\n\n");												
						break;	
						
						
				} // end state switch 			
				
				// if at any point we timeout, set the appropriate error code
				if (m_State == LoginState.eLoginArbitraryGet)
				{
					// only throw a session timeout when attempting to get landing page, not during
					// credentials submission
					if (SystemClock.uptimeMillis() > m_SessionTimeout)
					{
						m_State = LoginState.eLoginFinishErr;
						m_Err 	= kErr_SessionTimeout;
					}
				}
				
				
				// sleep a moment between steps 
				if (continueStateLoop)
				{
					// Skipped on the last pass so runLogin returns without the extra delay.
					SystemClock.sleep(kHTTPThrottle);
				}
				
			} while (continueStateLoop);						
		}
		
		

		// ---------------------------------------------------------------
		// handlers 
		

		private int handleGetLandingPage()
		{
			int retValue = kErr_NoErr;
			int err = kErr_NoErr;
						
			try
			{
				// Cookies are stored only for this fetch, so its portal cookies are what get
				// saved.
				m_SaveCookies = true;
				WifiLoginResponse response = new WifiLoginResponse();				
				// Null params means a POST with no body, falling back to a plain GET only on 405.
				err = getWifiloginResponseFromURL(response, m_CurrentURL, null);				
				if (err != kErr_NoErr)
				{
					throw new WRException(err);
				}
				
				// if something went wrong, just finish with the err response object 
				if (response.getErrCode() != kErr_NoErr)
				{
					retValue = response.getErrCode();
					return retValue;
				}

				
				// response ok - get login url out of it and set as new target url
				// trust only https logon url's 
				String loginURL = response.getLoginURL();
				// A missing login URL counts as a malformed reply and goes through the same retry
				// path as network errors.
				if (TextUtils.isEmpty(loginURL))
				{
					throw new WRException(kErr_InvalidWISPrResponseBlock);
				}				
				
				// Only https login URLs are accepted, plus two test hosts, one of them only in
				// debug builds; any other URL also goes to the retry path.
				boolean isSecureLogin = false;
				if (loginURL.startsWith("https://"))
				{
					isSecureLogin = true;
				}
				if (loginURL.startsWith("http://beta-login.example"))
				{
					Log.d("WifiFinder_", "login url check - using test network");
					isSecureLogin = true;
				}
				if (TApplication.IS_DEBUG())
				{
					if (loginURL.startsWith("http://debug-login.example"))
					{
						isSecureLogin = true;
					}
				}
				if (!isSecureLogin)
				{
					Log.e("WifiFinder_", "Login error - invalid login url: " + loginURL);	
					throw new WRException(kErr_InvalidWISPrResponseBlock);
				}
				
				m_CurrentURL = loginURL;
				// This success starts the 60 s budget that handlePostCredentials retries against.
				m_SessionTimeout = SystemClock.uptimeMillis() + kSessionTimeout;
			}
			catch (WRException wrerr)
			{
				err = wrerr.getErr();
				// Retries while the deadline hasn't passed; after that the real error is returned.
				// For example, a connection failure found at 31 s of a 30 s budget returns
				// kErr_HTTPProtocolOrConnectionErr (-7).
				if (SystemClock.uptimeMillis() < m_SessionTimeout)
				{
					writeToSessionLog("landing page err...trying again in 2 seconds");
					SystemClock.sleep(2000); // sleep a moment before retry
					retValue = kErr_Retry;
				}
				else
				{
					retValue = err;				
				}
			}
			catch (Exception e)
			{
				// Unexpected exceptions are never retried.
				retValue = kErr_Internal;
			}	
			// Turned off so the credential request does not overwrite the saved landing cookies.
			m_SaveCookies = false;
			
			return retValue;
		}

		
		
		private int handlePostCredentials()
		{
			int retValue = kErr_NoErr;
			int err = kErr_NoErr;
			
			try
			{
				WifiLoginResponse response = new WifiLoginResponse();
				List<NameValuePair> urlParams = new ArrayList<NameValuePair>();
				// Sent as a form body on POST, or as query parameters if the server answers the
				// POST with 405; tos=yes is sent as a fixed value.
				urlParams.add(new BasicNameValuePair("username", m_Username));
				urlParams.add(new BasicNameValuePair("password", m_Password));
				urlParams.add(new BasicNameValuePair("tos", "yes"));
				
				// Goes to the login URL taken from the landing reply, using the same client and
				// its cookies.
				err = getWifiloginResponseFromURL(response, m_CurrentURL, urlParams);
				if (err != kErr_NoErr)
				{
					throw new WRException(err);
				}
				
				
				// The server's verdict is stored directly; a rejection such as 300 still makes
				// this method return kErr_NoErr.
				m_Err = response.getErrCode();
				m_ErrDesc = response.getErrDesc();
				
				m_SessionTimeout = SystemClock.uptimeMillis() + kSessionTimeout;				
			}
			catch (WRException wrerr)
			{
				err = wrerr.getErr();
				// Same retry rule as the landing page, measured against the 60 s deadline; doState
				// adds no timeout check for this state, so past the deadline the underlying error
				// is returned.
				if (SystemClock.uptimeMillis() < m_SessionTimeout)
				{
					writeToSessionLog("landing page err...trying again in 2 seconds");
					SystemClock.sleep(2000); // sleep a moment before retry
					retValue = kErr_Retry;
				}
				else
				{
					retValue = err;				
				}
			}
			catch (Exception e)
			{
				retValue = kErr_Internal;
			}	
						
			return retValue;
		}

		
		
		
		// ------------------------------------------------------------------------
		// workers 
		
		public static class WifiLoginResponse
		{
			/**
			 * Defaults mean "no data": empty URLs and kErr_NoErr, which is also what a failed
			 * parse leaves behind.
			 */
			String 	m_LoginURL 	= "";
			String 	m_LogoutURL	= "";
			int 	m_ErrCode 	= kErr_NoErr;
			String 	m_ErrDesc 	= "";
			
			public WifiLoginResponse()
			{
				m_LoginURL = "";
				m_ErrCode = kErr_NoErr;
				m_ErrDesc = "";
			}
			
			public String getLoginURL()
			{
				return m_LoginURL;
			}
			
			public int getErrCode()
			{
				return m_ErrCode;
			}
			
			public String getErrDesc()
			{
				return m_ErrDesc;
			}

			
			public String getLogoutURL()
			{
				return m_LogoutURL;
			}
			
			
			/**
			 * Returns a local error code; the server's own code goes into m_ErrCode. All four
			 * fields are overwritten at the end, so after a failure they are all cleared.
			 */
			public int parseLoginResponse(String xmlChunk)
			{
				int err 			= kErr_NoErr;
				String loginURL		= "";
				String logoutURL	= "";
				int errCode			= kErr_NoErr;
				String errDesc		= "";
				
				// <ClientXML> 
				//   <loginurl />
				//   <logouturl />
				//   <code>301</code>
				//   <response>internal error</response>
				// </ClientXML>
				
				try
				{					
					DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
					try
					{
						// Rejects DOCTYPE declarations where the parser supports it; parsers
						// without the feature carry on with it unset.
						builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					}
					catch (ParserConfigurationException e)
					{
						// feature not supported by this parser
					}
					DocumentBuilder builder = builderFactory.newDocumentBuilder();
					InputSource is = new InputSource();
					is.setCharacterStream(new StringReader(xmlChunk));
					Document doc = builder.parse(is);
					
					Element rootNode = doc.getDocumentElement();
					NodeList foundNodes;
					Element foundElem;
										
					// getElementsByTagName searches all descendants and matches case exactly, so
					// only lowercase tags are found, the first match wins and a missing element
					// keeps its default.
					foundNodes = rootNode.getElementsByTagName("loginurl");
					foundElem = (Element)foundNodes.item(0);					
					if (foundElem != null)
					{
						loginURL = foundElem.getTextContent();
					}

					foundNodes = rootNode.getElementsByTagName("logouturl");
					foundElem = (Element)foundNodes.item(0);					
					if (foundElem != null)
					{
						logoutURL = foundElem.getTextContent();
					}

					foundNodes = rootNode.getElementsByTagName("code");
					foundElem = (Element)foundNodes.item(0);					
					if (foundElem != null)
					{
						String temp = foundElem.getTextContent();
						// A non-numeric code throws NumberFormatException, which the catch below
						// turns into kErr_Internal with every field cleared.
						errCode = Integer.parseInt(temp);
					}
					
					foundNodes = rootNode.getElementsByTagName("response");
					foundElem = (Element)foundNodes.item(0);					
					if (foundElem != null)
					{
						errDesc = foundElem.getTextContent();
					}
				}
				catch (WRException e)
				{
					err = e.getErr();
					loginURL 	= "";
					errCode		= kErr_NoErr;
					errDesc		= "";
				}
				catch (Exception e)
				{
					Log.d("WifiFinder_", "ERROR: parsing twc clientxml reply in parseFromText:" + e.getMessage());
					e.printStackTrace();
					err 		= kErr_Internal;
					loginURL 	= "";
					logoutURL	= "";
					errCode		= kErr_NoErr;
					errDesc		= "";
				}
				
				m_LoginURL 	= loginURL;
				m_LogoutURL	= logoutURL;
				m_ErrCode	= errCode;
				m_ErrDesc	= errDesc;
				return err;
			}
		}
		

	
		// takes a URL and returns a parsed object from the response 
		public int getWifiloginResponseFromURL(WifiLoginResponse inOutResponse, String url, List<NameValuePair> urlParams)
		{
			// Returns the first non-zero code, from the fetch or then the parse; the response
			// object is filled only if the fetch succeeded.
			int err = kErr_NoErr;
			try
			{
				StringBuffer outBuffer = new StringBuffer();
				err = getOrPostURL(url, urlParams, outBuffer);
				if (err != kErr_NoErr)
				{
					throw new WRException(err);
				}
				err = parseResponse(outBuffer, inOutResponse);
				if (err != kErr_NoErr)
				{
					throw new WRException(err);
				}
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
		

		private int parseResponse(StringBuffer inBuffer, WifiLoginResponse inOutResponse)
		{
			int err = kErr_NoErr;
			
			try
			{
				// The uppercase copy makes the tag search case-insensitive; the positions found
				// are then used to cut from the original buffer.
				String uppercaseBuf = inBuffer.toString().toUpperCase();
				String findTag;
				int startPos;
				int endPos;
				String xmlChunk;

				//response in upper after this op
				findTag = "<CLIENTXML";
				// Matching without the closing bracket also accepts a start tag with attributes.
				startPos = uppercaseBuf.indexOf(findTag);
				if (startPos == -1)
				{
					throw new WRException(kErr_InvalidWISPrResponseBlock);
				}


				findTag = "</CLIENTXML>";
				// The end tag is searched only after the start, so a stray closing tag earlier in
				// the page is ignored.
				endPos = uppercaseBuf.indexOf(findTag, startPos);
				if (endPos == -1)
				{
					throw new WRException(kErr_InvalidWISPrResponseBlock);
				}
				
				// end tag 
				endPos += findTag.length();
							
				// copy out the xml chunk and return it as the response 
				xmlChunk = inBuffer.substring(startPos, endPos);								
				// Only the ClientXML block is parsed, so HTML around it in the portal page doesn't
				// matter. Example: a start at 40 and an end tag at 200 give the substring from 40
				// to 212, including the 12-character end tag.
				err = inOutResponse.parseLoginResponse(xmlChunk);
				if (err != kErr_NoErr)
				{
					throw new WRException(err);
				}
			}
			catch (WRException wrerr)
			{
				err = wrerr.getErr();
			}
			catch (Exception e)
			{
				writeToSessionLog("ERROR: parsing logout in parseResponse:" + e.getMessage());
				e.printStackTrace();
				err = kErr_Internal;
			}
			
			return err;
		}

		
		// do request to url - POST first, retried once as GET if the server rejects the POST method 
		private int getOrPostURL(String url, List<NameValuePair> urlParams, StringBuffer outBuffer)
		{
			// POST comes first; a 405 reply causes exactly one GET retry, a second 405 or any
			// other non-200 status gives kErr_HTTPStatusCodeErr, and a 200 body is copied line by
			// line into outBuffer.
			int err = kErr_NoErr;
			BufferedReader in = null;
			
			try
			{
				// Reused across calls so its cookie store carries the portal session from one step
				// to the next.
				if (m_HTTPClient == null)
				{
					m_HTTPClient = new DefaultHttpClient();
				}
				
				Boolean doURLRequest = false;
				Boolean usePost = true;

				String NL = System.getProperty("line.separator");
				URI uri;
				HttpRequestBase request;
				HttpResponse response = null;
				
				writeToSessionLog("Requesting URL: " + url);												
				do
				{				
					// reset doURLRequest now - only a rejected POST sets it true 
					doURLRequest = false; 
					
					// create uri object to get host + port and such from 
					// no need to url escape text below because it already is 
					uri = new URI(url);
					
					// clear string buffer 
					outBuffer.setLength(0); 
					
					// NOTE: May need to adjust timeout values for server calls 
					HttpClient httpClient = m_HTTPClient;
					// Set on the shared client's params every pass, so they also cover requests
					// that reuse the client.
					HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), kHTTPConnectionTimeout);
					HttpConnectionParams.setSoTimeout(httpClient.getParams(), kHTTPSocketTimeout);
					
					// GET only once the server has rejected the POST request 
					if (!usePost)
					{				
						// combine query of whatever is on the uri AND parms passed in here 
						List<NameValuePair> uriParams = new ArrayList<NameValuePair>(URLEncodedUtils.parse(uri, null));
						if (urlParams != null)
						{
							uriParams.addAll(urlParams);
						}
						
						String queryStr = URLEncodedUtils.format(uriParams, null);
						
						// re-make uri with combined query (query string is already encoded) 
						String rawFragment = uri.getRawFragment();
						// The URI is rebuilt without query or fragment, then the encoded query and
						// any original raw fragment are appended as text so they aren't encoded
						// twice.
						uri = new URI(new URI(uri.getScheme(), 
								      uri.getUserInfo(), 
								      uri.getHost(), 
								      uri.getPort(), 
								      uri.getPath(), 
								      null, 
								      null).toString() + "?" + queryStr + (rawFragment != null ? "#" + rawFragment : ""));
						
						request = new HttpGet(uri);
						request.setHeader("User-Agent", "TWCWiFi_client");
						
						response = httpClient.execute(request);
					}
					else
					{
						// do POST request 
						request = new HttpPost(uri);
						request.setHeader("User-Agent", "TWCWiFi_client");
						
						// The form body is attached only when fields were given, so the landing
						// fetch is a POST with an empty body.
						if (urlParams != null)
						{
							UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(urlParams);
							((HttpPost) request).setEntity(formEntity);
						}
						
						response = httpClient.execute(request);
					}
					
					int httpStatusCode = response.getStatusLine().getStatusCode();
					writeToSessionLog("Status Code: " + httpStatusCode);
					
					// 405 - request method not allowed, so retry the request once as GET 
					if (httpStatusCode == 405)
					{
						if (usePost)
						{
							writeToSessionLog("Wifi login : POST rejected, trying GET");
							usePost = false;
							doURLRequest = true;
						}
						else
						{
							writeToSessionLog("Wifi login  ERROR: Both POST and GET failed");							
							throw new WRException(kErr_HTTPStatusCodeErr);								
						}
					}
					else if (httpStatusCode != 200)
					{
						throw new WRException(kErr_HTTPStatusCodeErr);
					}
					else
					{
						// success - fetch text from socket stream 
						in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
						String line;
							
						while ((line = in.readLine()) != null)	 
						{
							outBuffer.append(line + NL);
						}							
						in.close();
						in = null;
													
						writeToSessionLog("");
						writeToSessionLog("------------- Begin HTTP Response ---------------------");
						writeToSessionLog(outBuffer.toString());
						writeToSessionLog("------------- End HTTP Response ---------------------");

													
						// if save cookies requested, write out the client cookies cache in case we need it later 
						if (m_SaveCookies)
						{
							DefaultHttpClient defaultClient = (DefaultHttpClient)m_HTTPClient;
							List<Cookie> cookies = defaultClient.getCookieStore().getCookies();
							if (cookies.isEmpty()) 
							{
								Log.d("WifiFinder_", "No cookies for request");
							}
							else
							{
								String prefStr = WRHttpUtils.encodeCookiesToString(cookies);
								TDefaultsManager.setAppString("login_cookies", prefStr);
							}
						}
					}

				} while (doURLRequest);
			}
			catch (WRException wrerr)
			{
				// The WRException code passes through; URI errors map to kErr_InvalidURI, I/O
				// errors including timeouts to kErr_HTTPProtocolOrConnectionErr, and anything else
				// to kErr_Internal.
				err = wrerr.getErr();
				Log.d("WifiFinder_", "Error in login getOrPostURL: " + err);
			}
			catch (URISyntaxException uriEx)
			{
				err = kErr_InvalidURI;
				Log.d("WifiFinder_", "URI Syntax Exception in login getOrPostURL: " + uriEx.getMessage());
				uriEx.printStackTrace();
			}
			catch (IOException ioErr)
			{
				err = kErr_HTTPProtocolOrConnectionErr;
				Log.d("WifiFinder_", "IO Exception in login getOrPostURL: " + ioErr.getMessage());
				ioErr.printStackTrace();
			}
			catch (Exception e)
			{
				err = kErr_Internal;		
				writeToSessionLog("Wifi login  ERROR:  error fetch URL - " + e.getMessage());
				e.printStackTrace();
			}			
			finally
			{
				// close the input stream regardless 
				try
				{
					// Closes the reader if an exception left it open mid-read; the normal path has
					// already closed it and set it to null.
					if (in != null)
					{
						in.close();
					}
				}
				catch (Exception e)
				{
					
				}
			}
			
			return err;
		}

		
}
