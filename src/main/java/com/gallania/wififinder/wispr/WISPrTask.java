/*
 * Runs one step of a WISPr captive-portal login, chosen by the task id given at construction: a
 * plain GET that probes for the gateway, a form POST of credentials over TLS, or a GET for logoff.
 * Each step reads the HTTP body, and readStream cuts the WISPAccessGatewayParam XML block out of
 * it. The result goes to the listener's updateConnectStatus, and exceptions and some failures go
 * to onError. The POST step opens mLoginUrl, which only the three-argument constructor sets. The
 * user-name prefix is static, so every task in the process shares it.
 */
package com.gallania.wififinder.wispr;

import android.util.Log;

import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.utils.CaptivePortalUtility;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class WISPrTask implements Runnable {

	private static final String TAG = "WISPrTask";
	
	private static final int SUCCESS_RESPONSE_CODE = 200;
	/**
	 * Task ids that run accepts; with any other id, run returns without a network call or a
	 * callback.
	 */
	public static final int AUTHENTICATION_PROCEDURE_INITIATION = 1;
	public static final int AUTHENTICATION_REQUEST = 2;
	public static final int CONNECTION_TERMINATION = 3;
	
	private static final int END_OF_STREAM = -1;
	
	private static final String TEMP_LOGOFF = "https://files.example/wispr/logoff_response.txt";
	private static final String TEMP_AUTHENTICATION_SUCCESS = "https://files.example/wispr/authentication_response_success.txt";
	private static final String TEMP_AUTHENTICATION_FAIL = "https://files.example/wispr/authentication_response_fail.txt";
	private static final String TEMP_AUTHENTICATION_INVALID_RELAM = "https://files.example/wispr/authentication_response_invalid_relam.txt";
	
	private static final String TEMP_AUTHENTICATION_PROCEDURE_INITIATION_URL = "http://files.example/wispr/wispr_response.txt";
	private static final String TEMP_AUTHENTICATION_REDIRECT = "https://files.example/wispr/authentication_redirect.txt";
	
	private static final String AUTHENTICATION_REDIRECT = "http://alive.boingo.com";
		
	private int mTaskId;
	private WISPrConnectListener mWisPrConnectListener;
	/**
	 * The authentication POST opens this URL and casts the connection to HttpsURLConnection, so it
	 * must be an https URL.
	 */
	private String mLoginUrl = null;
	
	/*
	* Realm prefix prepended to the user name. Test registrations may
	* switch it depending on the selected test environment.
	*/ 
	private static String USERNAME_PREPEND = "Boingo/twcqa!";
		
	public WISPrTask(int taskId, WISPrConnectListener wisPrConnectListener) {
		mTaskId = taskId;
		mWisPrConnectListener = wisPrConnectListener;
	}
	
	public WISPrTask(int taskId, WISPrConnectListener wisPrConnectListener, String loginUrl){
		mTaskId = taskId;
		mWisPrConnectListener = wisPrConnectListener;
		mLoginUrl = loginUrl; 
	}
	
	
	/**
	 * Reads the whole stream in 1024-byte chunks, then returns the text from the first opening
	 * WISPAccessGatewayParam tag through the end of the first closing tag, or null if either tag
	 * is absent. For example, an opening tag at index 10 and a closing tag at index 50 give
	 * substring(10, 75), because the closing tag is 25 characters long.
	 */
	private String readStream(InputStream is) throws IOException{
		
		byte buffer[] = new byte[1024];
		String wisprData = null; 
		StringBuffer dataBuffer = new StringBuffer();
		int len;
		while((len = is.read(buffer, 0, buffer.length)) != END_OF_STREAM){
			dataBuffer.append(new String(buffer, 0, len));			
		}
	
		
		Log.d(TAG, "readStream : "+dataBuffer.toString());
		int startTagPos = dataBuffer.indexOf("<WISPAccessGatewayParam");		
		int endTagPos = dataBuffer.indexOf("</WISPAccessGatewayParam>");
		if(startTagPos != -1 && endTagPos != -1)
		{
			wisprData = dataBuffer.substring(startTagPos, endTagPos + "</WISPAccessGatewayParam>".length());
		}
		
		return wisprData;
	}
	
	@Override
	public void run() {
		
		// Each case ends in a single blocking request on the calling thread, so run should be
		// given to a worker thread.
		switch(mTaskId){
		
		case AUTHENTICATION_PROCEDURE_INITIATION :
			/*Step-1 : Make HTTP GET Request */			
			handleGetRequest(AUTHENTICATION_REDIRECT);
			break;
			
		case AUTHENTICATION_REQUEST : 
			/*Step-2 : Make POST Request over SSL/TLS */
			makeSecureAuthenticationRequest();
			break;	
			
		case CONNECTION_TERMINATION :
			/*Step-3 : Make HTTP GET Request */
			handleGetRequest(TEMP_LOGOFF);
			break;
		}
		
	}
	
	private void makeSecureAuthenticationRequest(){
		
		StringBuilder post;
		HttpsURLConnection urlConnection = null;
		Exception err = null;
		
		Log.d(TAG, "Post Request, URL: " + TEMP_AUTHENTICATION_SUCCESS);
		
		try {
			// Read user name and password from the credentials preferences.
			String userName = TDefaultsManager.getString("credentials_shared_prefs", "username","");
			String password = TDefaultsManager.getEncryptedString("credentials_shared_prefs", "password", "");
			
			// Only test registrations change the prefix: environments 0 and 1 each set their own
			// realm, and any other value, including the default -1, keeps the current one. Because
			// the field is static, the change stays for later tasks in this process.
			if(TDefaultsManager.getAppBoolean("test_device_registration", false)) 
	        {
	        	int request_env = (int) TDefaultsManager.getAppLong("test_boingo", -1);
	        	if (request_env == 0)
	        	{
	        		USERNAME_PREPEND = "Boingo/twceng!"; 
	        	}
	        	else if (request_env == 1)
	        	{
	        		USERNAME_PREPEND = "boingo/twc!";
	        	}
	        }
			
			post = new StringBuilder();
			post.append("WISPrVersion").append("=").append("2.0");
			// The prefix is added without encoding, while the user name and password are
			// URL-encoded; a user name "a b" is therefore sent as the prefix followed by "a+b".
			post.append("&").append("UserName").append("=").append(USERNAME_PREPEND).append(URLEncoder.encode(userName, "UTF-8"));
			post.append("&").append("Password").append("=").append(URLEncoder.encode(password, "UTF-8"));
			
			SSLContext sc = SSLContext.getInstance("TLS");
			// Null key and trust managers make this TLS context use the platform defaults.
			sc.init(null, null, new SecureRandom());

			URL url = new URL(mLoginUrl);			
			urlConnection = (HttpsURLConnection)url.openConnection();
			
			urlConnection.setSSLSocketFactory(sc.getSocketFactory()); 
			String appUserAgent = CaptivePortalUtility.getAppUserAgent();
			Log.d(TAG, "User-Agent: " + appUserAgent);
			urlConnection.setRequestProperty("User-Agent", appUserAgent);
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoOutput(true);
			// Send the POST data
			OutputStream outStream = urlConnection.getOutputStream();
			outStream.write(post.toString().getBytes());
			// The password is masked here, so the real body is never logged.
			Log.d(TAG, "Post params: WISPrVersion=2.0&UserName=" + USERNAME_PREPEND + userName + "&Password=****"); 
			
			String response = null;
			int responseCode = urlConnection.getResponseCode();
			// Any status other than 200 still reaches updateConnectStatus, with a null response,
			// rather than onError.
			if(responseCode == SUCCESS_RESPONSE_CODE){
				
				Log.d(TAG, "Connection success!!");
				
				InputStream is = new BufferedInputStream(urlConnection.getInputStream());
				
				response = readStream(is);
				
				Log.d(TAG, "Response: " + response);
								
			}else{
				Log.d(TAG, "Connection failed with response code: " + responseCode);
			}
			
			if(mWisPrConnectListener != null)
				mWisPrConnectListener.updateConnectStatus(mTaskId, response);
			
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			err = e;
		} catch (KeyManagementException e) {
			e.printStackTrace();
			err = e;
		} catch (MalformedURLException e){
			e.printStackTrace();
			err = e;
		} catch (IOException e) {
			e.printStackTrace();
			err = e;
		} finally {
			
			if(urlConnection != null){
				urlConnection.disconnect();
			}		
		}
		
		// err holds whichever checked exception ended the request, and in that case the listener
		// gets onError instead of updateConnectStatus. onError is called only after the finally
		// block has disconnected.
		if(err != null) {			
			Log.e(TAG, "Authentication request error: " + err);
			if(mWisPrConnectListener != null)
				mWisPrConnectListener.onError(mTaskId, String.valueOf(err));
		}
		
	}
	
	/**
	 * Sends a GET with the app user agent. A 200 body is parsed by readStream and passed to
	 * updateConnectStatus, while any other status hands the error body to onError through
	 * handleError. URL and IO exceptions also end in onError, and the connection is disconnected
	 * in every case.
	 */
	private void handleGetRequest(final String requestURL) {
		
		URL url;
		HttpURLConnection urlConnection = null;
		try {		
			Log.d(TAG, "Get Request, URL: " + requestURL);

			url = new URL(requestURL);
			urlConnection = (HttpURLConnection) url.openConnection();
			String appUserAgent = CaptivePortalUtility.getAppUserAgent();
			Log.d(TAG, "User-Agent: " + appUserAgent);
			urlConnection.setRequestProperty("User-Agent", appUserAgent);
			int responseCode = urlConnection.getResponseCode();

			if (responseCode == SUCCESS_RESPONSE_CODE) {

				Log.d(TAG, "Connection success!!");
				InputStream is = new BufferedInputStream(
						urlConnection.getInputStream());
				String response = readStream(is);

				Log.d(TAG, "Response: " + response);
				
				handleSuccess(mTaskId, response);
				
			} else {
				Log.d(TAG, "Connection failed with response code: " + responseCode);
				// getErrorStream can return null when the server sent no body, and handleError
				// handles that case.
				handleError(mTaskId, urlConnection.getErrorStream());					
			}
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Log.e(TAG, "MalformedURLException: " + e + " taskId: " + mTaskId);
			if(mWisPrConnectListener != null)
				mWisPrConnectListener.onError(mTaskId, "MalformedURLException: " + e);
						
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "IOException: " + e + " taskId: " + mTaskId);
			if(mWisPrConnectListener != null)
				mWisPrConnectListener.onError(mTaskId, "IOException: " + e);
			
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}			
	}
	
	/**
	 * reqId is not read; the listener always receives mTaskId.
	 */
	private void handleSuccess(int reqId, String response) {
		if(mWisPrConnectListener != null)
			mWisPrConnectListener.updateConnectStatus(mTaskId, response);
	}
	
	/**
	 * A null error stream gives onError a null message, and a failed read sends the exception text
	 * instead of the body.
	 */
	private void handleError(int reqId, InputStream errorStream) {
		String errorMessage;
		
		try {
			errorMessage = (errorStream != null) ? readStream(errorStream) : null;
		} catch (IOException e) {
			e.printStackTrace();
			errorMessage = ("Exception reading errorStream " + e);
		}
		
		if(mWisPrConnectListener != null)
			mWisPrConnectListener.onError(reqId, errorMessage);
	}
}
