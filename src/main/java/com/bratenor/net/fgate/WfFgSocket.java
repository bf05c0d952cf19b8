/*
 * Blocking variant of the report-only socket wrapper. Only StartAsynchronously checks the
 * floodgate and refuses when either direction is closed. Connect, Send and Recv are inherited
 * unchanged and keep counting bytes even after the floodgate closes.
 */
package com.bratenor.net.fgate;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.net.WfSocketItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.xcpt.WfException;

public class WfFgSocket extends WfFgSocketReportOnly
{
	public static WfSocketItf Create (WfSocketItf actualSocket, WfFloodgateItf floodgate, TConnType connType)
	{
		WfFgSocket self = new WfFgSocket (actualSocket, floodgate, connType);
		return self;
	}

	protected WfFgSocket (WfSocketItf actualSocket, WfFloodgateItf floodgate, TConnType connType)
	{
		super(actualSocket, floodgate, connType);
	}

	@Override
	public void StartAsynchronously (WfUnknownItf context) throws WfException
	{
		ThrowIfFloodgateClosed ("Starting socket");
		super.StartAsynchronously(context);
	}

	private void ThrowIfFloodgateClosed (String what) throws WfException
	{
		// Unlike the HTTP client, this throws a plain WfException rather than
		// WfFloodgateException, so callers cannot catch the floodgate case separately.
		if (mFloodgate.IsDownloadClosed (mConnType) || mFloodgate.IsUploadClosed (mConnType)) 
		{
			throw WfLog.LogThrowable (WfFgSocket.class.getSimpleName (), 
																new WfException (what + ": Floodgate is closed"));
		}
	}
}
