/*
 * Measures latency as the time a connect to port 80 of an address takes, and hands the outcome to
 * a WfLatencyObserverItf. StartAsync moves the test from idle to in progress, allocates a socket
 * with this object as its observer, and starts it. The socket's callback,
 * Socket_OnAsynchronousStart, times Connect and reports either the duration or an unavailability
 * code. Cancel may run from another thread: it marks the test done and closes the socket, and each
 * step rechecks the state under the lock, so a cancel noticed before or after the connect
 * suppresses the report. An instance runs one test only, since nothing returns it to idle.
 */
package com.bratenor.core.net.tests;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.net.WfHostAddressItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.net.WfSocketItf;
import com.bratenor.net.WfSocketObserverItf;
import com.bratenor.net.fgate.TFloodgation;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TLatencyUnavailability;
import com.bratenor.xcpt.WfException;

public class WfLatencyTest implements WfSocketObserverItf
{
	//	=======================================================================
	// Constants
	//	=======================================================================
	private static final long	IGNORE_RESULTS	= -100;		// tells caller to ignore results due to cancel
	//	=======================================================================
	// States of socket status
	//	=======================================================================
	private enum TLtState
	{
		BFS_IDLE, 				// beginning the check
		BFS_IN_PROGRESS, 	// doing the check
		/**
		 * Set either by Cancel or by DoLatencyCheck after its connect. Once it is set, IsActive is
		 * false and Cancel returns without closing anything.
		 */
		BFS_DONE 				// done before observer was called
	}

	private static final String	module			= "LatencyTest";
	/**
	 * Passed to Connect as its timeout.
	 */
	private static final int	LATENCY_TIMEOUT	= 12000;	// msec

	// Members
	private TLtState			mState			= TLtState.BFS_IDLE;
	private WfLatencyObserverItf		mLatencyObserver;
	private WfSocketItf			mSocket;
	/**
	 * Holds either a connect duration or a TLatencyUnavailability code converted to int.
	 */
	private long 				mResult;


	private WfLatencyTest(WfLatencyObserverItf latencyObserver)
	{
		this.mLatencyObserver = latencyObserver;
	}

	public static WfLatencyTest Create(WfLatencyObserverItf latencyObserver)
	{
		WfLatencyTest checker = new WfLatencyTest(latencyObserver);
		return checker;
	}

	//	=======================================================================
	//	Starting latency test 
	//	=======================================================================
	public void StartAsync(TConnType connType, WfUnknownItf callerContext) throws WfException
	{
		WfSocketItf socket; 
		synchronized (this)
		{
			// Only an idle test may start, so a second start, or a start after Cancel, throws.
			if(mState != TLtState.BFS_IDLE)
			{
				throw WfLog.LogThrowable("WfLatencyTest", new WfException("Latency start called when state is " + mState));
			}
			mState = TLtState.BFS_IN_PROGRESS;
			// The socket is given this object as its observer, so the socket's start callback
			// arrives in Socket_OnAsynchronousStart.
			mSocket = DoAllocateSocket(connType);
			socket = mSocket;
		}
		try
		{
			// The start runs outside the lock, so Cancel and the callback are not held up while it
			// is in progress.
			socket.StartAsynchronously(callerContext);
		}
		catch(WfException e)
		{
			WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, "Failed to start latency check", e, "Socket asynchronic start has failed");
			throw WfLog.LogThrowable("WfLatencyTest", e);
		}
	}

	private WfSocketItf DoAllocateSocket(TConnType connType)
	{
		WfSocketItf socket = WfNetGlobals.AllocateSocket(this, TFloodgation.FGN_REPORT_AND_STOP_ON_LIMIT, connType);
		return socket;
	}

	//	=======================================================================
	//	Socket started: run the check and pass results to the observer
	//	=======================================================================
	public void Socket_OnAsynchronousStart(WfUnknownItf context)
	{
		long latencyDuration;
		// Runs the blocking connect without holding this lock, so Cancel can close the socket
		// to abort it.
		latencyDuration = DoLatencyCheck(context);
		// The socket is closed on every path, including ignored results. If Cancel already took
		// the socket, CloseSocket finds null and returns.
		CloseSocket();
		if (latencyDuration != IGNORE_RESULTS)
		{
			mLatencyObserver.Latency_OnLatencyTestResults(latencyDuration, context);
		}
	}

	private void SetResult(long result)
	{
		mResult = result;
	}

	private long Result()
	{
		return mResult;
	}

	private int	SocketErrorResult()
	{
		TLatencyUnavailability unavailability = TLatencyUnavailability.LUAV_NOT_ALLOWED;
		TLatencyUnavailability result;
		// Maps the socket's last error to an unavailability code. Errors outside the four listed
		// cases are logged and reported as general errors. It reads mSocket, so it is only called
		// while this object still holds the socket.
		switch (mSocket.GetLastError())
		{
		case SRT_RESOLVE:
			result = TLatencyUnavailability.LUAV_SKT_ERR_UNKNOWN_HOST;
			break;
		case SRT_CONNECTION_REFUSED:
			result = TLatencyUnavailability.LUAV_SKT_ERR_CONNECT;
			break;
		case SRT_TIMEOUT:
			result = TLatencyUnavailability.LUAV_SKT_ERR_TIMEOUT;
			break;
		case SRT_GENERAL_ERROR:
			result = TLatencyUnavailability.LUAV_SKT_ERR_GENERAL;
			break;
		default:
			if(WfLog.mLevel >= 1)
			{
				WfLog.Err(module, new StringBuilder("Unhandled socket error: ").append(mSocket.GetLastError()));
			}
			result = TLatencyUnavailability.LUAV_SKT_ERR_GENERAL;
			break;
		}
		return result.FromEnumToInt();
	}

	//	=======================================================================
	//	Doing latency check by timing connect function 
	//	if outcome is ok latency is time otherwise its under limits 
	//	=======================================================================
	private long DoLatencyCheck(WfUnknownItf context)
	{
		long latencyCheckDuration;
		// This first check needs no socket. The check below repeats it under the lock because
		// Cancel may have run in between.
		if (!IsActive())
		{
			return IGNORE_RESULTS; // ignore results
		}
		else
		{
			SetResult(TLatencyUnavailability.LUAV_INCOMPLETE_TEST.FromEnumToInt());
			// The caller's context must be a WfConnectionContext: UpCast casts without checking,
			// so any other type throws ClassCastException.
			WfConnectionContext connContext = WfConnectionContext.UpCast(context);
			WfHostAddressItf address = connContext.mAddress;
			// A null address is reported as unknown host, with the resolver error text logged, and
			// no connect is tried. The state is left in progress.
			if(address == null)
			{
				SetResult(TLatencyUnavailability.LUAV_SKT_ERR_UNKNOWN_HOST.FromEnumToInt());
				if(WfLog.mLevel >= 4)
				{
					WfLog.Debug(module, new StringBuilder("Failed to resolve address for latency test: ").append(connContext.mResolverErr));
				}
				return Result();
			}

			WfSocketItf socket;
			synchronized (this)
			{
				if (!IsActive())
				{
					return IGNORE_RESULTS;
				}
				socket = mSocket;
			}
			long startTime = LocalTime();
			// The blocking connect runs outside the lock, so a concurrent Cancel can close this
			// socket to end it early. The port of 80 and the timeout of 12000 are fixed.
			boolean succes = socket.Connect(address, 80, LATENCY_TIMEOUT);
			long finishTime = LocalTime();
			synchronized (this)
			{
				// If Cancel ran during the connect, the result is discarded, whether the connect
				// succeeded or failed.
				if (!IsActive())
				{
					return IGNORE_RESULTS;
				}
				// Once DONE is set, Cancel returns without closing. mSocket therefore stays
				// non-null for the error lookup below and for the close in
				// Socket_OnAsynchronousStart.
				mState = TLtState.BFS_DONE; // before calling observer
			}
			if(!succes)
			{
				SetResult(SocketErrorResult());
				if(WfLog.mLevel >= 4)
				{
					WfLog.Debug(module, new StringBuilder("Failed to connect for latency test:").append(mSocket.GetLastError())
							.append(" (").append(mSocket.GetLastErrorString()).append(")"));
				}
				return Result();
			}
			// The result is the time between the two LocalTime reads, e.g. reads of 1000 and 1085
			// give 85.
			latencyCheckDuration = finishTime - startTime;
			SetResult(latencyCheckDuration);
			if(WfLog.mLevel >= 4)
			{
				WfLog.Debug(module, new StringBuilder("Latency check results: ").append("Latency= ").append(latencyCheckDuration));
			}
		}
		return Result();
	}

	//	=======================================================================
	//	current local time
	//	=======================================================================
	private static long LocalTime()
	{
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
		return timeFactory.LocalTime();
	}
	
	//	=======================================================================
	//	Canceling latency test
	//	=======================================================================
	public void Cancel()
	{
		synchronized (this)
		{
			if (mState == TLtState.BFS_DONE) 
			{
				return;
			}
			// Setting DONE before closing makes every later IsActive check fail, so DoLatencyCheck
			// discards the interrupted connect. A Cancel from idle also makes a later StartAsync
			// throw.
			mState = TLtState.BFS_DONE;
		}
		CloseSocket();
	}

	//	=======================================================================
	//	Test life of test 
	//	=======================================================================
	private boolean IsActive()
	{
		synchronized (this)
		{
			return (mState == TLtState.BFS_IN_PROGRESS);
		}
	}

	//	=======================================================================
	//	If socket is live - close it and log this 
	//	=======================================================================
	private void CloseSocket()
	{
		WfSocketItf socket;
		synchronized (this)
		{
			if (mSocket == null)
			{
				return; // no socket to close
			}
			socket = mSocket;
			// Taking the socket out under the lock means only one of Cancel and
			// Socket_OnAsynchronousStart closes it; the close itself runs without the lock.
			mSocket = null; // until it is closed
		}
		if(WfLog.mLevel >= 4)
		{
			WfLog.Debug(module, "Closing socket");
		}
		socket.Close();
		if(WfLog.mLevel >= 4)
		{
			WfLog.Debug(module, "Socket closed");
		}
	}

}
