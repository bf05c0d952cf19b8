/*
 * Decorates an HTTP client so that traffic is measured against a floodgate without ever being
 * refused. Configuration, state and cancel calls pass straight through to the wrapped client. Each
 * request method wraps the caller's data receiver in WfFgHttpDataReceiver, which counts downloaded
 * bytes. The POST methods also wrap the data supplier in WfFgHttpSupplier, which counts uploaded
 * bytes. Both wrappers are given the floodgate and connection type held here, so all counts for
 * one client land under the same type.
 */
package com.bratenor.net.fgate;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfHttpDataSupplierItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.xcpt.WfException;

public class WfFgHttpClientReportOnly implements WfHttpClientItf
	{
		/**
		 * Client that performs the real work; it is protected so the blocking subclass can share
		 * it.
		 */
		protected WfHttpClientItf mActualClient;
		/**
		 * Shared floodgate that receives byte counts; the subclass also queries it before
		 * requests.
		 */
		protected WfFloodgateItf mFloodgate;
		/**
		 * Connection type under which all traffic of this client is reported, fixed for the
		 * client's life.
		 */
		protected TConnType mConnType;

		public static WfHttpClientItf Create (WfHttpClientItf actualClient, WfFloodgateItf floodgate, TConnType connType)
		{
			WfFgHttpClientReportOnly self = new WfFgHttpClientReportOnly (actualClient, floodgate, connType);
			return self;
		}

		/**
		 * Protected so instances come from Create or from a subclass such as WfFgHttpClient.
		 */
		protected WfFgHttpClientReportOnly (WfHttpClientItf actualClient, WfFloodgateItf floodgate, TConnType connType)
		{
			super();
			mActualClient = actualClient;
			mFloodgate = floodgate;
			mConnType = connType;
		}

		@Override
		public void FollowRedirection (boolean doFollow)
		{
			// Configuration calls carry no payload, so nothing is reported to the floodgate.
			mActualClient.FollowRedirection(doFollow);
		}

		@Override
		public void SetRequestProperty (String key, String value)
		{
			mActualClient.SetRequestProperty(key, value);
		}

		@Override
		public void AddRequestProperty (String key, String value)
		{
			mActualClient.AddRequestProperty(key, value);
		}

		@Override
		public void IssueHttpGet (String url, WfHttpDataReceiverItf dataReceiver, int timeoutMilli, WfUnknownItf platformData, WfUnknownItf context) throws WfException, WfFloodgateException
		{
			// A new counting receiver is made for each request, so no per-request state carries
			// over between calls.
			WfHttpDataReceiverItf itf = WfFgHttpDataReceiver.Create (dataReceiver, mFloodgate, mConnType);
			mActualClient.IssueHttpGet(url, itf, timeoutMilli, platformData, context);
		}

		@Override
		public void IssueHttpGet (String url, WfHttpDataReceiverItf dataReceiver, int timeoutMilli, WfUnknownItf platformData, WfUnknownItf context, boolean addExtraInfo) throws WfException, WfFloodgateException
		{
			WfHttpDataReceiverItf itf = WfFgHttpDataReceiver.Create (dataReceiver, mFloodgate, mConnType);
			mActualClient.IssueHttpGet (url, itf, timeoutMilli, platformData, context, addExtraInfo);
		}

		@Override
		public void IssueHttpGetEx (String url, WfHttpDataReceiverItf dataReceiver, int timeoutMilli, TConnType connType, WfUnknownItf platformData, WfUnknownItf context) throws WfException, WfFloodgateException
		{
			WfHttpDataReceiverItf itf = WfFgHttpDataReceiver.Create (dataReceiver, mFloodgate, mConnType);
			// The per-call connType goes to the actual client, but the counting receiver still
			// reports under mConnType.
			mActualClient.IssueHttpGetEx(url, itf, timeoutMilli, connType, platformData, context);
		}

		@Override
		public void IssueHttpPost (String url, String contentType, WfHttpDataSupplierItf dataSupplier, WfHttpDataReceiverItf dataReceiver, int timeoutMilli, WfUnknownItf platformData, WfUnknownItf context) throws WfException, WfFloodgateException
		{
			WfHttpDataReceiverItf itf = WfFgHttpDataReceiver.Create (dataReceiver, mFloodgate, mConnType);
			// POST sends a body, so the supplier is wrapped too and uploaded bytes are counted as
			// the actual client pulls data from it.
			WfHttpDataSupplierItf itfS = WfFgHttpSupplier.Create(dataSupplier, mFloodgate, mConnType);
			mActualClient.IssueHttpPost(url, contentType, itfS, itf, timeoutMilli, platformData, context);
		}

		@Override
		public void IssueHttpPostEx (String url, String contentType, WfHttpDataSupplierItf dataSupplier, WfHttpDataReceiverItf dataReceiver, int timeoutMilli, TConnType connType, WfUnknownItf platformData, WfUnknownItf context) throws WfException, WfFloodgateException
		{
			WfHttpDataReceiverItf itf = WfFgHttpDataReceiver.Create (dataReceiver, mFloodgate, mConnType);
			WfHttpDataSupplierItf itfS = WfFgHttpSupplier.Create(dataSupplier, mFloodgate, mConnType);
			mActualClient.IssueHttpPostEx(url, contentType, itfS, itf, timeoutMilli, connType, platformData, context);
		}

		@Override
		public boolean IsActive ()
		{
			return mActualClient.IsActive ();
		}

		@Override
		public void Cancel ()
		{
			mActualClient.Cancel ();
		}
	}
