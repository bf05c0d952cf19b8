/*
 * Runs a WISPr-style captive-portal login as an Android background task and reports the outcome to
 * a listener. For the LOGIN action, doInBackground does a plain HTTP GET to a probe address, and
 * readStream cuts the WISPAccessGatewayParam XML block out of the page. That block is parsed for a
 * login URL, the stored credentials are POSTed over HTTPS to it, and the reply block is parsed for
 * a WISPr response code and message. The result becomes a status and a user-facing message in a
 * ResponseHolder, which onPostExecute hands to the listener on the UI thread. The LOGOUT action
 * only issues a GET.
 */
package com.gallania.wififinder.wispr;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.gallania.wififinder.AnalyticsHelper;
import com.gallania.wififinder.R;
import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.controllers.CredentialHelper;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.model.WISPrAuthenticationRedirect;
import com.gallania.wififinder.model.WISPrAuthenticationReply;
import com.gallania.wififinder.model.WISPrResponse;
import com.gallania.wififinder.utils.AsyncTaskListener;
import com.gallania.wififinder.utils.CaptivePortalUtility;
import com.gallania.wififinder.utils.WISPrXMLParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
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

import org.xmlpull.v1.XmlPullParserException;

/**
 * The first execute argument is the action string; the ResponseHolder result is what the listener
 * receives.
 */
public class WISPrConnectorService extends AsyncTask<String, Void, WISPrConnectorService.ResponseHolder> {

    /**
     * Prepended as-is, without URL encoding, in front of the encoded username in the POST body.
     */
    private static String USERNAME_PREPEND = "boingo/twc!";
    
    private static final String TEMP_AUTHENTICATION_PROCEDURE_INITIATION_URL = "http://files.example/WifiFinder/AuthURL/wispr_response.txt";

    /**
     * Probe address fetched first on login; the code then looks for a WISPAccessGatewayParam block
     * in whatever page comes back.
     */
    private static final String AUTHENTICATION_REDIRECT = "http://alive.boingo.com";
    
    private static final String TAG = "WISPrConnectorService";
    /**
     * Set to the login URL when the login reply carries code 50.
     */
    private String mLogoffUrl = null;

    /**
     * HTTP OK; compared against getResponseCode on both GET and POST.
     */
    private static final int SUCCESS_RESPONSE_CODE = 200;
    /**
     * InputStream.read returns -1 once the stream is exhausted.
     */
    private static final int END_OF_STREAM = -1;

    /**
     * Message-type selectors passed to WISPrXMLParser.parse so it knows which reply shape to
     * build.
     */
    public static final int AUTHENTICATION_PROCEDURE_INITIATION = 1;
    public static final int AUTHENTICATION_REQUEST = 2;
    public static final int CONNECTION_TERMINATION = 3;
    

  private static final String TEMP_AUTHENTICATION_REDIRECT = "https://files.example/authentication_redirect.txt";
    
    
    // Response codes
    private static final int RESPONSE_CODE_INVALID_REIAM = 105;
    /**
     * Codes compared with the trimmed, parsed response code; doInBackground branches on 50 and
     * 100.
     */
    private static final int RESPONSE_CODE_LOGOFF_SUCCESS = 150;
    private static final int RESPONSE_CODE_RADIUS_ERROR = 102;
    public static final int RESPONSE_CODE_LOGIN_SUCCESS = 50;
    public static final int RESPONSE_CODE_CREDENTIALS_REJECTED = 100;
    
    private static final String TEMP_AUTHENTICATION_SUCCESS = "https://files.example/authentication_response_success.txt";
    
    private static final String TEMP_AUTHENTICATION_FAIL = "https://files.example/authentication_response_fail.txt";
    
    private static final String TEMP_AUTHENTICATION_INVALID_RELAM = "https://files.example/authentication_response_invalid_relam.txt";
    
    /**
     * GET target used by the LOGOUT action.
     */
    private static final String TEMP_LOGOFF = "https://files.example/logoff_response.txt";

    CredentialHelper mCredentialHelper;

    private int mTaskId;
    private Context mContext;

    /**
     * Status holds an HTTP code, the SUCCESS/FAIL markers, or, after login, the WISPr code;
     * response holds the extracted XML or a user message. Being an inner class, instances are
     * built with this.new.
     */
    public class ResponseHolder {
        public static final int SUCCESS = 200;
        public static final int FAIL = -1;
        private int mStatus;
        private String mResponse;

        public ResponseHolder() {

        }

        public ResponseHolder(int status, String response) {
            this.mStatus = status;
            this.mResponse = response;
        }

        public int getStatus() {
            return mStatus;
        }

        public void setStatus(int mStatus) {
            this.mStatus = mStatus;
        }

        public String getResponse() {
            return mResponse;
        }

        public void setResponse(String mResponse) {
            this.mResponse = mResponse;
        }
    }

    private AsyncTaskListener mAsyncTaskListener;

    /**
     * Leaves mContext null, while the LOGIN path reads resource strings from it, so a login run
     * needs the two-argument constructor.
     */
    public WISPrConnectorService() {
    }

    public WISPrConnectorService(Context context, AsyncTaskListener listener) {
        mContext = context;
        mAsyncTaskListener = listener;
    }

    public void setListener(AsyncTaskListener listener) {
        mAsyncTaskListener = listener;
    }

    /**
     * Parses the probe reply as message type 1 and returns null on parse errors, which
     * doInBackground treats as out of range. Bytes come from the trimmed text in the platform
     * default charset.
     */
    private WISPrResponse handleAuthenticationProcedureInitiation(String response) {
        WISPrXMLParser wisprXmlParser = new WISPrXMLParser();
        WISPrResponse reply = null;
        try {
        	BufferedInputStream is = new BufferedInputStream(new ByteArrayInputStream(response.trim().getBytes())); 
            reply = wisprXmlParser.parse(is, AUTHENTICATION_PROCEDURE_INITIATION);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        if(reply != null) {
            Log.d(TAG,"Message Type: " + reply.getmMessageType());
        	Log.d(TAG,"Response code: " + reply.getResponseCode());
            // The cast relies on the parser returning a WISPrAuthenticationRedirect for type 1.
            Log.d(TAG,"Login URL: " + ((WISPrAuthenticationRedirect)reply).getLoginURL());
        }
        return reply;
    }
    
    /**
     * Unlike the other handlers it accepts null, which happens when the POST was not HTTP 200 or
     * held no XML block.
     */
    private WISPrResponse handleAuthenticationResponse(String response) {
        WISPrXMLParser wisprXmlParser = new WISPrXMLParser();
        WISPrResponse reply = null;
        if(response != null) {
        	try {
        		BufferedInputStream is = new BufferedInputStream(new ByteArrayInputStream(response.trim().getBytes())); 
        		reply = wisprXmlParser.parse(is, AUTHENTICATION_REQUEST);
        	} catch (XmlPullParserException e) {
        		e.printStackTrace();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        	if(reply != null) {
        		Log.d(TAG,"Message Type: " + reply.getmMessageType());
                Log.d(TAG,"Response code: " + reply.getResponseCode());
        		Log.d(TAG,"Logoff URL: " + ((WISPrAuthenticationReply)reply).getLogOffUrl());
        	}
        }
        return reply;
    }
    
    /**
     * Parses a logoff reply as message type 3; parse errors are printed and yield null.
     */
    private WISPrResponse handleLogoffResponse(String response) {
        WISPrXMLParser wisprXmlParser = new WISPrXMLParser();
        WISPrResponse reply = null;
        try {
        	BufferedInputStream is = new BufferedInputStream(new ByteArrayInputStream(response.trim().getBytes())); 
            reply = wisprXmlParser.parse(is, CONNECTION_TERMINATION);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        if(reply != null) {
            Log.d(TAG,"Message Type: " + reply.getmMessageType());
            Log.d(TAG,"Response code: " + reply.getResponseCode());
        }
        return reply;
    }

    @Override
    protected com.gallania.wififinder.wispr.WISPrConnectorService.ResponseHolder doInBackground(
            String... params) {        
        WISPrResponse reply = null;
        // params[0] must be the action string; LOGIN and LOGOUT are handled, anything else returns
        // an empty holder.
        String action = params[0];
        int status = ResponseHolder.SUCCESS;
        String errorMessage = null;
        ResponseHolder response = new ResponseHolder();
        if (action.equals("com.gallania.wififinder.wispr.LOGIN")) {
            response = handleGetRequest(AUTHENTICATION_REDIRECT);
            
            // Phase I
            // Handle the response for authentication procedure initiation
            if(response != null && response.mStatus == 200 && response.mResponse != null){
            	reply = handleAuthenticationProcedureInitiation(response.mResponse);
            }
            if(reply != null){
            	String loginURL = ((WISPrAuthenticationRedirect)reply).getLoginURL();
            	status = Integer.parseInt(reply.getResponseCode().trim());
            	errorMessage = null;
            	// We need the URL from AuthenticationProcedureInitiation Response.

                // Phase II
                // Call for secured authentication request
                response = makeSecureAuthenticationRequest(loginURL);
                
                if(response == null) {
                	String str = mContext.getString(R.string.out_of_range);
                	response.mResponse = str;
                	response.mStatus = -1;
                }
                
                if(response.mStatus != -1) { 	
                	// Phase III
                	// Handle the login response 	
                	reply = handleAuthenticationResponse(response.mResponse);
                	if(reply != null) {
                		String logoffURL = ((WISPrAuthenticationReply)reply).getLogOffUrl();
                		status= Integer.parseInt(reply.getResponseCode().trim());
                		errorMessage =  ((WISPrAuthenticationReply)reply).getReplyMessage();
                	}
                } else {
                	
                	// A -1 status is neither 50 nor 100, so the final else below replaces the
                	// message with the generic Wi-Fi error.
                	status = response.mStatus;
                	errorMessage = response.mResponse;
                }
                
                
              //  Check the Response code and get the correct status & message
                
            	if (status == RESPONSE_CODE_LOGIN_SUCCESS){
            		// Code 50 means the gateway accepted the login; an analytics event is recorded
            		// against the activity held by Controller.
            		AnalyticsHelper.trackEvent((Activity)(Controller.getActivityContext()), "WiFi Finder > MainScreen > Connect to Boingo", "",null);	
            		 mLogoffUrl = loginURL ;
            		 Log.d(TAG, "Authentication request success!!");

            	} else if (status == RESPONSE_CODE_CREDENTIALS_REJECTED && 
            					errorMessage.toLowerCase().contains(mContext.getString(R.string.credential_rejected_invalid)) &&
            							(errorMessage.toLowerCase().contains(mContext.getString(R.string.credential_rejected_username)) ||
            							errorMessage.toLowerCase().contains(mContext.getString(R.string.credential_rejected_password)) ||
            							errorMessage.toLowerCase().contains(mContext.getString(R.string.credential_rejected_user_name)))) {
            		
                    // Reached for code 100 only when the lowercased reply message contains the
                    // "invalid" resource string plus one of the username or password strings. The
                    // resource strings are compared as-is, so they must be lowercase to match.
                    // Clearing the saved username, password and flag forces the user to enter them
                    // again.
                    Log.d(TAG, "Credentials rejected so clearing credentials");
            		TDefaultsManager.setString("credentials_shared_prefs","username","");
            		TDefaultsManager.setString("credentials_shared_prefs","password","");
                    TDefaultsManager.setBoolean("credentials_shared_prefs", "Credentials_saved", false);
            		errorMessage = mContext.getString(R.string.credentials_error);
            	} else {
        		    Log.d(TAG, "Unknow error");
            		errorMessage = mContext.getString(R.string.wifi_error);
            	}
            	
           		// From here on mStatus holds the WISPr code or -1, not an HTTP code.
           		response.mStatus= status;
            	response.mResponse = errorMessage;
                
            	Log.d(TAG,"Wispr response status [" + status + "] Message [" + errorMessage + "]");
            } 	else {
            	// Reached when the GET failed, was not 200, had no XML block or did not parse; -1
            	// tells the listener the user is out of range.
            	response = new ResponseHolder();
            	errorMessage = mContext.getString(R.string.out_of_range);
            	// When user is out of range status must be set as -1
            	status = -1;
            	response.mResponse = errorMessage;
            	response.mStatus = status;
            }
        } else if (action.equals("com.gallania.wififinder.wispr.LOGOUT")) {
            // The GET result is discarded, so LOGOUT returns the initial holder with status 0 and
            // a null message.
            handleGetRequest(TEMP_LOGOFF);
        }
        return response;
    }

    @Override
    protected void onPostExecute(ResponseHolder result) {
        // The listener is optional; this runs on the UI thread and always passes
        // CONNECTION_TERMINATION as the task id.
        if (mAsyncTaskListener != null) {
            mAsyncTaskListener.onTaskComplete(result, WISPrConnectorService.CONNECTION_TERMINATION);
        }
    }

    /**
     * Reads the whole stream in 1024-byte chunks, then returns the text from the first opening tag
     * through the first closing tag, or null if either tag is absent. For example, an HTML page
     * wrapping the element yields only the element.
     */
    private String readStream(InputStream stream) throws IOException {
        byte[] buffer = new byte[1024];
        String line = null;
        StringBuffer response = new StringBuffer();
        int read;
        while ((read = stream.read(buffer, 0, buffer.length)) != END_OF_STREAM) {
            response.append(new String(buffer, 0, read));
        }
        
        // Searching for the tag id
        int start_pos = response.indexOf("<WISPAccessGatewayParam");
        int last_pos = response.indexOf("</WISPAccessGatewayParam>");
       
        if(start_pos != -1 && last_pos != -1) {
        	// Adding the 25-character length of the closing tag keeps the closing tag inside the
        	// substring.
        	line = response.substring(start_pos, last_pos + "</WISPAccessGatewayParam>".length());
        }
        
        return line;
    }
    
    /**
     * Always returns a holder carrying the HTTP code and extracted block. The code is -1 if an
     * exception came before a response, and the block is null unless the reply was 200 and
     * contained one.
     */
    private ResponseHolder makeSecureAuthenticationRequest(String actionURL) {
        HttpsURLConnection urlConnection = null;
        int responseCode = -1;
        String line = null;
        Exception exception = null;
        
        Log.d(TAG, "Post Request, URL: " + actionURL);
        try {	
        	// Request parameters and other properties.
        	String username = TDefaultsManager.getString("credentials_shared_prefs","username","");
        	// The password comes through the encrypted getter, while the username is read as plain
        	// text.
        	String password = TDefaultsManager.getEncryptedString("credentials_shared_prefs","password","");
        	// Both values are URL-encoded as UTF-8; for example, username "a b" is sent as the
        	// prefix followed by "a+b".
        	String params = "WISPrVersion=" + "2.0" + "&" + "UserName=" + USERNAME_PREPEND + URLEncoder.encode(username, "UTF-8") + "&"  + "Password=" + URLEncoder.encode(password, "UTF-8");
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key and trust managers make the context use the platform defaults.
            sc.init(null, null, new java.security.SecureRandom());
        	URL url = new URL(actionURL);
        	// The login URL must use https; the cast fails for any other scheme.
        	urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setSSLSocketFactory(sc.getSocketFactory());
            String headerText = CaptivePortalUtility.getAppUserAgent();
            Log.d(TAG, "User-Agent: " + headerText);
            urlConnection.setRequestProperty("User-Agent", headerText);
        	
            urlConnection.setRequestMethod("POST");
        	urlConnection.setDoOutput(true);
        	// Asking for the output stream opens the connection, so the method and headers must be
        	// set before this point.
        	OutputStream writer = urlConnection.getOutputStream();
        	writer.write(params.getBytes());
        	
        	// The password is kept out of the log
        	Log.d(TAG, "Post params: " + "WISPrVersion=" + "2.0" + "&" + "UserName=" + USERNAME_PREPEND + username);
        	// Completes the request and blocks until the status line arrives.
        	responseCode = urlConnection.getResponseCode();
        	if(responseCode == SUCCESS_RESPONSE_CODE) {
        		Log.d(TAG, "Connection success!!");
        		InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                line = readStream(in);
                Log.d(TAG, "Response: " + line);
        	} else {
        		Log.d(TAG, "Connection failed with response code: " + responseCode);
        	}
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace(); 
            exception = e;
        } catch (KeyManagementException e) {
            e.printStackTrace(); 
            exception = e;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            exception = e;
        } catch (IOException e) {
            e.printStackTrace();
            exception = e;
        } finally {
        	   // Runs on every path so the connection is released whether or not an exception
        	   // occurred.
        	   if (urlConnection != null) {
                 urlConnection.disconnect();
             }
        }
        // Logged after cleanup; String.valueOf turns a null message into "null".
        if(exception != null)
            Log.e(TAG, String.valueOf(exception.getMessage()));
        ResponseHolder holder = this.new ResponseHolder(responseCode, line);
        return holder;
    }

    /**
     * Plain GET with the app User-Agent. A 200 yields SUCCESS with the extracted block, which may
     * be null, and other codes yield FAIL with the error body's block. Exceptions yield null,
     * which doInBackground checks for.
     */
    private ResponseHolder handleGetRequest(String actionURL) {
        HttpURLConnection urlConnection = null;
        int responseCode;
        String line = null;
        Log.d(TAG, "Get Request, URL: " + actionURL);
        try {
            URL url = new URL(actionURL);
            // The cast holds for both http and https URLs because HttpsURLConnection extends
            // HttpURLConnection.
            urlConnection = (HttpURLConnection) url.openConnection();
            
            String headerText = CaptivePortalUtility.getAppUserAgent();
            Log.d(TAG, "User-Agent: " + headerText);
            urlConnection.setRequestProperty("User-Agent", headerText);
            
            responseCode = urlConnection.getResponseCode();
            if(responseCode == SUCCESS_RESPONSE_CODE) {
                Log.d(TAG, "Connection success!!");
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                line = readStream(in);
                Log.d(TAG, "Response: " + line);
                return this.new ResponseHolder(ResponseHolder.SUCCESS, line);
            } else {
                Log.d(TAG, "Connection failed with response code: " + responseCode);
                try {
					// getErrorStream may be null when the server sent no body, so null is passed
					// through.
					InputStream err = urlConnection.getErrorStream();
					line = err != null ? readStream(err) : null;
				} catch (IOException e) {
					e.printStackTrace();
					// The message carries the exception text in place of XML.
					line = "Exception reading errorStream " + e;
				}
                return this.new ResponseHolder(ResponseHolder.FAIL, line);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Log.e(TAG, "MalformedURLException: " + e + " taskId: " + mTaskId);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "IOException: " + e + " taskId: " + mTaskId);
        } finally {
            if (urlConnection != null) {
                // Also runs after the returns inside the try, so each path releases the
                // connection.
                urlConnection.disconnect();
            }
        }
        // Reached only after a caught exception.
        return null;
    }
}
