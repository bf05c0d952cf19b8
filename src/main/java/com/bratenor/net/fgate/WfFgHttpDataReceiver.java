/*
 * Sits between the actual HTTP client and the caller's receiver, counting response data as
 * downloaded bytes on the floodgate before handing each callback on unchanged. Only header and
 * body callbacks are counted. Redirection, return code and completion are forwarded without any
 * count. The decisions the wrapped receiver returns are passed back to the client as they are.
 */
package com.bratenor.net.fgate;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.types.hes.TConnType;

public class WfFgHttpDataReceiver implements WfHttpDataReceiverItf
	{
		private WfHttpDataReceiverItf mActualReceiver;
		/**
		 * Floodgate that the counts go to; it is shared with the client that created this
		 * receiver.
		 */
		private WfFloodgateItf mFloodgate;
		private TConnType mConnType;

		public static WfHttpDataReceiverItf Create (WfHttpDataReceiverItf actualReceiver, WfFloodgateItf floodgate, TConnType connType)
		{
			WfFgHttpDataReceiver self = new WfFgHttpDataReceiver (actualReceiver, floodgate, connType);
			return self;
		}

		private WfFgHttpDataReceiver (WfHttpDataReceiverItf actualReceiver, WfFloodgateItf floodgate, TConnType connType)
		{
			mActualReceiver = actualReceiver;
			mFloodgate = floodgate;
			mConnType = connType;
		}

		@Override
		public void HttpDataReceiver_OnFollowingRedirection (String redirectedUrl, WfUnknownItf context)
		{
			mActualReceiver.HttpDataReceiver_OnFollowingRedirection(redirectedUrl, context);
		}

		@Override
		public THttpProgressDecision HttpDataReceiver_OnReturnCode (int retCode, String actualUrl, WfUnknownItf context)
		{
			THttpProgressDecision ret = mActualReceiver.HttpDataReceiver_OnReturnCode(retCode, actualUrl, context);
			return ret;
		}

		@Override
		public THttpProgressDecision HttpDataReceiver_OnHeader (String name, String value, WfUnknownItf context)
		{
			// This counts characters in name and value, with no separator or line ending, so
			// "Content-Type" (12) plus "text/html" (9) reports 21.
			int downloadedBytes = name.length() + value.length();
			// The count is recorded before forwarding, so it stands even if the wrapped receiver
			// then returns a decision to stop.
			mFloodgate.OnDownloadedBytes(mConnType, downloadedBytes);

			THttpProgressDecision ret = mActualReceiver.HttpDataReceiver_OnHeader(name, value, context);
			return ret;
		}

		@Override
		public THttpProgressDecision HttpDataReceiver_OnBodyPart (byte[] data, int dataLength, boolean isLast, WfUnknownItf context)
		{
			// dataLength, not data.length, is counted, because the buffer may be larger than the
			// part actually filled.
			mFloodgate.OnDownloadedBytes(mConnType, dataLength);

			THttpProgressDecision ret = mActualReceiver.HttpDataReceiver_OnBodyPart(data, dataLength, isLast, context);
			return ret;
		}

		@Override
		public void HttpDataReceiver_OnComplete (TWfHttpResult result, WfUnknownItf context)
		{
			mActualReceiver.HttpDataReceiver_OnComplete(result, context);
		}


	}
