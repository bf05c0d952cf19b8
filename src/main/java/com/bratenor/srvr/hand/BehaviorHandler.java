/*
 * Sends the behavior report and confirms that it arrived. InitSpecificRequest asks the behavior
 * manager to fill the request and aborts on a nonzero result. HandleResponse runs the shared error
 * and session checks, then the behavior-specific status check. On success, and through
 * OnResponseFailure on failure, NotifyReportDone closes the debug line of sent measure IDs and
 * notifies the behavior manager.
 */
package com.bratenor.srvr.hand;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.debug.WfDebugInfoItf;
import com.bratenor.behave.debug.WfDebugInfoMgr;
import com.bratenor.behave.notif.BehaviorReportDone;
import com.bratenor.hessian.WfHesLog;
import com.bratenor.logger.WfLog;
import com.bratenor.srvr.TServerTalkerProgress;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.xcpt.WfException;

import wefi.cl.ReqBehaviorV10;
import wefi.cl.ResBehaviorV10;

public class BehaviorHandler extends HandlerBase
{
	// variables:
	private final static String mModule = "ServerTalker";
	private ReqBehaviorV10 mRequest;
	private ResBehaviorV10 mResponse;
	private BehaviorMgrItf mBehaviorMgr;
	private BehaviorHandlerClientItf mClient;
	
	// implementation:
	public static BehaviorHandler Create(BehaviorMgrItf behaviorMgr, BehaviorHandlerClientItf client)
	{
		BehaviorHandler self = new BehaviorHandler(behaviorMgr, client);
		return self;
	}
	@Override
	public void AllocateSpecificRequest()
	{
		mRequest = new ReqBehaviorV10();
	}
	public void InitSpecificRequest() throws WfException
	{
		// The manager writes the report straight into mRequest; a nonzero code throws before
		// HandlerBase records the session ID.
		int err = mBehaviorMgr.BehaviorReport(mRequest);
		if (0 != err)
		{
			throw WfLog.LogThrowable("BehaviorHandler", new WfException("failed to get behavior report: "+err));
		}
		WfHesLog.DoLog(mRequest);
	}
	public void HandleResponse(Object response) throws WfException
	{
		mResponse = (ResBehaviorV10)response;
		WfHesLog.DoLog(mResponse);
		HandlerBaseClientItf client = mClient;
		// Throws on a nonzero server error code or a null session ID, and reports a changed
		// session ID to the client first.
		HandleGenericResponse(client);

		// If we are here, error == 0;
		// Verify that status == 0.
		int status = mResponse.getStatus();
		if (0 != status)
		{
			// Status has an error code. It is expected to have a description.
			StringBuilder sb = new StringBuilder("Behavior response contains error status ");
			sb.append(status);
			String desc = mResponse.getDesc();
			// The server description is added only when it is non-null and non-empty, e.g.
			// "…status 5. Server says: <desc>".
			if (null != desc && desc.length() >0)
			{
				sb.append(". Server says: ").append(desc);
			}
			throw WfLog.LogThrowable("BehaviorHandler", new WfException(sb.toString()));
		}
		// Only reached when both the error code and the status are zero.
		NotifyReportDone(true, "Sent successfully");
		if (WfLog.mLevel>=3)
		{
			WfLog.Info(mModule, "Behavior report succeeded");
		}
	}
	/**
	 * Overrides the empty default so the behavior manager also learns that a send failed, using
	 * the caller's description.
	 */
	public void OnResponseFailure(String description)
	{
		NotifyReportDone(false, description);
	}
	public Object GetGenericRequest()
	{
		return mRequest;
	}
	public Object GetGenericResponse()
	{
		return mResponse;
	}
	public TServerTalkerProgress ProgressReportCode()
	{
		return TServerTalkerProgress.STP_SEND_BEHAVIOR;
	}
	// implementation:
	private BehaviorHandler(BehaviorMgrItf behaviorMgr, BehaviorHandlerClientItf client)
	{
		mBehaviorMgr = behaviorMgr;
		mClient = client;
		mRequest = null;
		mResponse = null;
	}
	private void NotifyReportDone(boolean success, String description)
	{
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
		// Time-stamps the notification with the local clock when it is sent.
		BehaviorReportDone reportDone = new BehaviorReportDone(timeFactory.LocalTime(), success);
		WfDebugInfoItf debugInfoMgr = WfDebugInfoMgr.GetInstance();
		debugInfoMgr.CloseSentMeasureIdsLine(description);
		mBehaviorMgr.Notify(reportDone);
	}
}
