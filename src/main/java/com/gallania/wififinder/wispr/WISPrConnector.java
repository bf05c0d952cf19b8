/*
 * Runs WISPr hotspot login steps and reports the outcome to an optional WISPrCompleteListener.
 * Replies arrive in updateConnectStatus by request id. A reply to request 1 is parsed for a login
 * URL, which starts request 2 as a WISPrTask on a new thread. A reply to request 2 passes its
 * response code and message to the listener, and a reply to request 3 (logoff) is only logged.
 * Unparseable replies go through onError, which ends a login with code -1.
 */
package com.gallania.wififinder.wispr;

import android.util.Log;

import com.gallania.wififinder.model.WISPrAuthenticationRedirect;
import com.gallania.wififinder.model.WISPrAuthenticationReply;
import com.gallania.wififinder.model.WISPrResponse;
import com.gallania.wififinder.utils.WISPrXMLParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class WISPrConnector implements WISPrConnectListener
{
	private static String TAG = "WISPrConnector";
	
	private static final String MESSAGE_CREDENTIALS_REJECTED = "Credentials are not valid. Please go to \"Credentials\" page and validate";
	private static final String MESSAGE_INVALID_REIAM = "Login is not valid. Please go to \"Credentials\" page and validate";
	
	/**
	 * Codes compared against the gateway's parsed ResponseCode in updateConnectStatus.
	 */
	public static final int RESPONSE_CODE_LOGIN_SUCCESS = 50;
	public static final int RESPONSE_CODE_CREDENTIALS_REJECTED = 100;
	private static final int RESPONSE_CODE_RADIUS_ERROR = 102;
	private static final int RESPONSE_CODE_INVALID_REIAM = 105;
	private static final int RESPONSE_CODE_LOGOFF_SUCCESS = 150;
	
	/**
	 * May be null, so every use checks it first.
	 */
	private WISPrCompleteListener mWisPrCompleteListener;

	public WISPrConnector(WISPrCompleteListener wisprCompleteListener)
	{
		mWisPrCompleteListener = wisprCompleteListener;
	}

	/**
	 * Request id 2 routes this request's reply to the authentication branch of
	 * updateConnectStatus.
	 */
	private void sendAuthenticationRequest(String loginURL)
	{
		WISPrTask task = new WISPrTask(2, this, loginURL);
		startWISPrTask(task);
	}
	
	@Override
	public void updateConnectStatus(int reqId, String resp)
	{

		Log.d(TAG, "updateConnectStatus called " + resp);
		WISPrResponse response = null;
		switch (reqId)
		{
		case 1:
			// A reply without WISPr data or one that fails to parse leaves the response null, and the
			// login ends here as a failure.
			response = (resp != null) ? handleAuthenticationProcedureInitiation(resp) : null;
			if (response == null)
			{
				onError(reqId, "Redirect reply could not be parsed");
				break;
			}
			String loginURL = ((WISPrAuthenticationRedirect) response).getLoginURL();
			int responseCode = Integer.parseInt(response.getResponseCode().trim());
			sendAuthenticationRequest(loginURL);
			break;

		case 2:
			response = (resp != null) ? handleAuthenticationResponse(resp) : null;
			if (response == null)
			{
				onError(reqId, "Authentication reply could not be parsed");
				break;
			}
			String logoffURL = ((WISPrAuthenticationReply) response).getLogOffUrl();
			responseCode = Integer.parseInt(response.getResponseCode().trim());
			String responseMessage = ((WISPrAuthenticationReply) response).getReplyMessage();
			// Code 50 passes the server message through, as do codes 100, 102 and 105, while any
			// other code such as 201 reports "Login error occurred".
			if (responseCode == RESPONSE_CODE_LOGIN_SUCCESS)
			{
				Log.d(TAG, "Authentication request success!!");
			}
			else
			{
				Log.d(TAG, "Authentication request failed!!");
				// known failure codes keep the server's reply message
				if (responseCode != RESPONSE_CODE_CREDENTIALS_REJECTED
						&& responseCode != RESPONSE_CODE_INVALID_REIAM
						&& responseCode != RESPONSE_CODE_RADIUS_ERROR)
				{
					responseMessage = "Login error occurred";
				}
			}
			if (mWisPrCompleteListener != null)
			{
				// The listener is called on failure too, for example with code 100 and the
				// server's reply message.
				mWisPrCompleteListener.onWisprComplete(responseCode, responseMessage);
			}
			break;

		case 3:
			response = (resp != null) ? handleLogoffResponse(resp) : null;
			if (response == null)
			{
				Log.d(TAG, "Logoff reply could not be parsed");
				break;
			}
			responseCode = Integer.parseInt(response.getResponseCode().trim());
			// Logoff results only reach the log, and the listener is never told.
			if (responseCode == RESPONSE_CODE_LOGOFF_SUCCESS)
			{
				Log.d(TAG, "Logoff success!!");
			}
			else
			{
				Log.d(TAG, "Logoff failed!!");
			}
			break;

		// Unknown request ids are ignored.
		default:
			break;
		}
	}

	private void startWISPrTask(WISPrTask task)
	{
		// Each task gets its own thread, and this returns at once without waiting for the reply.
		Thread thread = new Thread(task);
		thread.start();
	}

	/***********************************************************************************************
	 * handleAuthenticationProcedureInitiation
	 * 
	 * **********************************************************************************************/

	private WISPrResponse handleAuthenticationProcedureInitiation(String response)
	{

		WISPrXMLParser parser = new WISPrXMLParser();
		WISPrResponse resp = null;
		try
		{
			// Add buffer
			BufferedInputStream bis = new BufferedInputStream(new ByteArrayInputStream(response.trim().getBytes()));
			// Mode 1 asks for a redirect message, and both the log line below and case 1 cast the
			// result to WISPrAuthenticationRedirect.
			resp = parser.parse(bis, 1);

		}
		catch (XmlPullParserException e)
		{
			// A parse or read failure leaves resp null, which the caller reports through onError.
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		if (resp != null)
		{
			Log.d(TAG, "Message Type: " + resp.getmMessageType());
			Log.d(TAG, "Response code: " + resp.getResponseCode());
			Log.d(TAG, "Login URL: " + ((WISPrAuthenticationRedirect) resp).getLoginURL());
		}

		return resp;

	}

	/***********************************************************************************************
	 * handleAuthenticationResponse
	 * 
	 * **********************************************************************************************/

	private WISPrResponse handleAuthenticationResponse(String response)
	{

		WISPrXMLParser parser = new WISPrXMLParser();
		WISPrResponse resp = null;

		try
		{
			// Add buffer
			BufferedInputStream bis = new BufferedInputStream(new ByteArrayInputStream(response.trim().getBytes()));
			// Mode 2 asks for an authentication reply, which is cast to WISPrAuthenticationReply
			// here and in case 2.
			resp = parser.parse(bis, 2);

		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		if (resp != null)
		{
			Log.d(TAG, "Message Type: " + resp.getmMessageType());
			Log.d(TAG, "Response code: " + resp.getResponseCode());
			Log.d(TAG, "Logoff URL: " + ((WISPrAuthenticationReply) resp).getLogOffUrl());
		}

		return resp;
	}

	private WISPrResponse handleLogoffResponse(String response)
	{
		WISPrXMLParser parser = new WISPrXMLParser();
		WISPrResponse resp = null;
		try
		{
			// Add buffer
			BufferedInputStream bis = new BufferedInputStream(new ByteArrayInputStream(response.trim().getBytes()));
			// Mode 3 parses a logoff reply, and only its base response fields are read.
			resp = parser.parse(bis, 3);

		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		if (resp != null)
		{
			Log.d(TAG, "Message Type: " + resp.getmMessageType());
			Log.d(TAG, "Response code: " + resp.getResponseCode());
		}

		return resp;
	}

	@Override
	public void onError(int reqIf, String msg)
	{
		// reqIf holds the request id of the failed step.
		Log.i(TAG, "onError called, reqId: " + reqIf + " errorMessage: " + msg);
		// A failed redirect or authentication request ends the login as a failure (-1, the code
		// WISPrConnectorService gives a gateway out of reach); a failed logoff is only logged.
		if (reqIf != 3 && mWisPrCompleteListener != null)
		{
			mWisPrCompleteListener.onWisprComplete(-1, "Login error occurred");
		}
	}

}
