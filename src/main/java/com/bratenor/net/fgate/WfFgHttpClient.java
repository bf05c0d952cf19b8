/*
 * Adds a blocking check in front of the report-only HTTP wrapper. Each of the five request methods
 * first calls ThrowIfFloodgateClosed and only then defers to the parent, which wraps the receiver
 * and supplier so that bytes are counted. The check runs once, when the request is issued, so a
 * transfer already under way is not stopped by it. The floodgate and connection type it reads are
 * the protected fields set by the parent constructor.
 */
package com.bratenor.net.fgate;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfHttpDataSupplierItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.xcpt.WfException;

public class WfFgHttpClient extends WfFgHttpClientReportOnly
	{
		/**
		 * Returns the client through the interface type, so callers cannot tell it apart from the
		 * client it wraps.
		 */
		public static WfHttpClientItf Create (WfHttpClientItf actualClient, WfFloodgateItf floodgate, TConnType connType)
		{
			WfFgHttpClient self = new WfFgHttpClient (actualClient, floodgate, connType);
			return self;
		}

		protected WfFgHttpClient (WfHttpClientItf actualClient, WfFloodgateItf floodgate, TConnType connType)
		{
			super(actualClient, floodgate, connType);
		}

		@Override
		public void IssueHttpGet (String url, WfHttpDataReceiverItf dataReceiver, int timeoutMilli, WfUnknownItf platformData, WfUnknownItf context) throws WfException, WfFloodgateException
		{
			// If the check throws, the parent is never reached, so no receiver is wrapped and the
			// actual client sees no request.
			ThrowIfFloodgateClosed ("IssueHttpGet");
			super.IssueHttpGet(url, dataReceiver, timeoutMilli, platformData, context);
		}

		@Override
		public void IssueHttpGet (String url, WfHttpDataReceiverItf dataReceiver, int timeoutMilli, WfUnknownItf platformData, WfUnknownItf context, boolean addExtraInfo) throws WfException, WfFloodgateException
		{
			ThrowIfFloodgateClosed ("IssueHttpGet");
			super.IssueHttpGet(url, dataReceiver, timeoutMilli, platformData, context, addExtraInfo);
		}

		@Override
		public void IssueHttpGetEx (String url, WfHttpDataReceiverItf dataReceiver, int timeoutMilli, TConnType connType, WfUnknownItf platformData, WfUnknownItf context) throws WfException, WfFloodgateException
		{
			// The check uses the connection type given at construction, not the connType argument
			// of this call.
			ThrowIfFloodgateClosed ("IssueHttpGetEx");
			super.IssueHttpGetEx(url, dataReceiver, timeoutMilli, connType, platformData, context);
		}

		@Override
		public void IssueHttpPost (String url, String contentType, WfHttpDataSupplierItf dataSupplier, WfHttpDataReceiverItf dataReceiver, int timeoutMilli, WfUnknownItf platformData, WfUnknownItf context) throws WfException, WfFloodgateException
		{
			ThrowIfFloodgateClosed ("IssueHttpPost");
			super.IssueHttpPost(url, contentType, dataSupplier, dataReceiver, timeoutMilli, platformData, context);
		}

		@Override
		public void IssueHttpPostEx (String url, String contentType, WfHttpDataSupplierItf dataSupplier, WfHttpDataReceiverItf dataReceiver, int timeoutMilli, TConnType connType, WfUnknownItf platformData, WfUnknownItf context) throws WfException, WfFloodgateException
		{
			ThrowIfFloodgateClosed ("IssueHttpPostEx");
			super.IssueHttpPostEx(url, contentType, dataSupplier, dataReceiver, timeoutMilli, connType, platformData, context);
		}

		protected void ThrowIfFloodgateClosed (String what) throws WfFloodgateException
		{
			// Either direction being closed blocks every request, including a GET that would only
			// download.
			if (mFloodgate.IsDownloadClosed (mConnType) || mFloodgate.IsUploadClosed (mConnType)) 
			{
				// The exception goes through WfLog.LogThrowable, and whatever that call returns is
				// what gets thrown.
				throw WfLog.LogThrowable (WfFgHttpClient.class.getSimpleName (), 
																	new WfFloodgateException (what + ": Floodgate is closed"));
			}
		}

	}
