/*
 * Decorates a socket so that the traffic passing through it is counted on a floodgate, without
 * ever refusing it. Send and Recv call the actual socket first and report the result to the
 * floodgate under this wrapper's connection type. All other calls pass straight through. The
 * fields are protected so WfFgSocket can check the same floodgate before the socket starts.
 */
package com.bratenor.net.fgate;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.WfHostAddressItf;
import com.bratenor.net.WfSocketItf;
import com.bratenor.net.type.TSocketError;
import com.bratenor.types.hes.TConnType;
import com.bratenor.xcpt.WfException;

public class WfFgSocketReportOnly  implements WfSocketItf
{
	protected WfSocketItf mActualSocket;
	protected WfFloodgateItf mFloodgate;
	protected TConnType mConnType;

	public static WfSocketItf Create (WfSocketItf actualSocket, WfFloodgateItf floodgate, TConnType connType)
	{
		WfFgSocketReportOnly self = new WfFgSocketReportOnly (actualSocket, floodgate, connType);
		return self;
	}

	protected WfFgSocketReportOnly (WfSocketItf actualSocket, WfFloodgateItf floodgate, TConnType connType)
	{
		super();
		mActualSocket = actualSocket;
		mFloodgate = floodgate;
		mConnType = connType;
	}

	@Override
	public boolean SetSoTimeout (int timeoutMs)
	{
		return mActualSocket.SetSoTimeout(timeoutMs);
	}

	@Override
	public void StartAsynchronously (WfUnknownItf context) throws WfException
	{
		mActualSocket.StartAsynchronously(context);
	}

	@Override
	public boolean Connect (WfHostAddressItf host, int port, int timeoutMs)
	{
		return mActualSocket.Connect(host, port, timeoutMs);
	}

	@Override
	public boolean Send (byte[] buf, int offset, int length)
	{
		// The full requested length is counted, and only when the actual socket reports success; a
		// failed send records nothing.
		boolean ret = mActualSocket.Send(buf, offset, length);
		if (ret)
		{
			mFloodgate.OnUploadedBytes(mConnType, length);
		}
		return ret;
	}

	@Override
	public int Recv (byte[] buf, int offset, int length)
	{
		int bytesReceived = mActualSocket.Recv(buf, offset, length);
		// Zero or negative results from the actual socket are not counted, so only bytes actually
		// read are reported, for example 512 for a read of 512.
		if (bytesReceived > 0)
		{
			mFloodgate.OnDownloadedBytes(mConnType, bytesReceived);
		}
		return bytesReceived;
	}

	@Override
	public TSocketError GetLastError ()
	{
		return mActualSocket.GetLastError();
	}

	@Override
	public String GetLastErrorString ()
	{
		return mActualSocket.GetLastErrorString();
	}

	@Override
	public void Close ()
	{
		mActualSocket.Close();
	}

}
