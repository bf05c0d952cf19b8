package com.bratenor.srvr.hand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.bratenor.ManualClock;
import com.bratenor.RecordingLogger;
import com.bratenor.behave.BehaveFactory;
import com.bratenor.behave.BehaviorMgrInternalItf;
import com.bratenor.behave.debug.WfDebugInfoMgr;
import com.bratenor.cross.factories.file.FileFactory;
import com.bratenor.file.FileGlobals;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import wefi.cl.ApRes;
import wefi.cl.ResBehaviorV10;
import wefi.cl.ResRegisterV10;

/**
 * The rules by which the handlers take a server reply: the error code and session of every reply,
 * the status of a reply, and what a registration must carry.
 */
public class ResponseRulesTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private BehaviorMgrInternalItf mBehaviorMgr;
	private Client mClient;

	@Before
	public void SetUp() throws Exception
	{
		ManualClock.Install();
		RecordingLogger.Install();
		FileGlobals.SetFactory(new FileFactory());
		if (WfDebugInfoMgr.GetInstance() == null)
			WfDebugInfoMgr.Create(mFolder.getRoot().getPath(), false, null, null, 0, 0, null, 3600000, false);
		mBehaviorMgr = (BehaviorMgrInternalItf) BehaveFactory.Create(mFolder.getRoot().getPath());
		mBehaviorMgr.Activate();
		mClient = new Client();
	}

	@Test
	public void ErrorCodeAndSessionOfAReply() throws Exception
	{
		BehaviorHandler handler = BehaviorHandler.Create(mBehaviorMgr, mClient);

		handler.HandleResponse(Behavior(0, "session-1", 0, null));
		assertEquals("a session the request did not have", "session-1", mClient.mNewSession);

		// the exact text by which the server talker knows an expired session
		assertEquals(HandlerBase.sessionExpired, Failure(handler, Behavior(1, "session-1", 0, null)));
		assertEquals("Server response has an unknown error: 7", Failure(handler, Behavior(7, "session-1", 0, null)));
		assertEquals("Session ID is null", Failure(handler, Behavior(0, null, 0, null)));
		assertEquals("Behavior response contains error status 3. Server says: quota",
				Failure(handler, Behavior(0, "session-1", 3, "quota")));
		assertEquals("Behavior response contains error status 3", Failure(handler, Behavior(0, "session-1", 3, "")));
	}

	@Test
	public void ARegistrationNeedsStatusZeroAndAClientNumber() throws Exception
	{
		RegisterHandler handler = RegisterHandler.Create(null, null, mClient, mBehaviorMgr);

		assertEquals("Registration failed: status = 2", Failure(handler, Register(2, 0, null)));
		assertEquals("Registration failed: status = 2", Failure(handler, Register(2, 1001, "server-a")));
		assertEquals("Corrupted registration response: CNC is 0", Failure(handler, Register(0, 0, "server-a")));
		assertEquals("refused replies register nothing", 0, mClient.mCnc);

		handler.HandleResponse(Register(0, 1001, "server-a"));
		assertEquals(1001, mClient.mCnc);
		assertEquals("server-a", mClient.mServerId);
	}

	private static String Failure(HandlerBase handler, Object response)
	{
		try
		{
			handler.HandleResponse(response);
		}
		catch (WfException e)
		{
			return e.getMessage();
		}
		fail("taken: " + response);
		return null;
	}

	private static ResBehaviorV10 Behavior(int error, String session, int status, String desc)
	{
		ResBehaviorV10 res = new ResBehaviorV10();
		res.setError(error);
		res.setSessionId(session);
		res.setStatus(status);
		res.setDesc(desc);
		return res;
	}

	private static ResRegisterV10 Register(int status, int cnc, String serverId)
	{
		ResRegisterV10 res = new ResRegisterV10();
		res.setStatus(status);
		res.setCnc(cnc);
		res.setServerId(serverId);
		return res;
	}

	private static class Client implements RegisterHandlerClientItf, BehaviorHandlerClientItf
	{
		String mNewSession;
		int mCnc;
		String mServerId;

		@Override
		public void HandlerBase_OnNewSessionId(String sessionId)
		{
			mNewSession = sessionId;
		}

		@Override
		public void HandlerBase_OnNewApListRes(ArrayList<ApRes> apList)
		{
		}

		@Override
		public void RegisterHandler_OnResults(int cnc, String uniqueId, String mobileEquipmentId, String serverId)
		{
			mCnc = cnc;
			mServerId = serverId;
		}
	}
}
