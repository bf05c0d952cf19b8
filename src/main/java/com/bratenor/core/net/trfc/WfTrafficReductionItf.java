package com.bratenor.core.net.trfc;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.xcpt.WfException;

/**
 * Responsible for saving traffic.
 * - Limits and counter mechanism to track if traffic/transfer is allowed.
 * - Logic of when to allow server-talker operations
 * - logic of when to test bandwidth
 */
public interface WfTrafficReductionItf extends WfUnknownItf
{
	/// Is called when the given connection successfully tested its bandwidth.
	void OnBandwidthResult(TConnType conn);
	/**
	 * Returns whether a bandwidth test may run on the given connection now; implementations may
	 * throw WfException, so callers must handle it.
	 */
	boolean CanTestBw(TConnType conn) throws WfException;
	void SetIgnorePlatformLimitations(boolean ignore);
	boolean CanSendBehaviorReport();
	/**
	 * Reports the end of a server-talker conversation and whether it succeeded, so limits and
	 * counters can be updated.
	 */
	void ServerTalkerConversationCompleted(TServerTalkerCompletion completion, boolean successful);
	void SetIsForBehavior(boolean forBehavior);
	boolean CanDownloadCommunityCacheFiles();
	void CommunityCacheFilesDownloadCompleted();
	void SetForceTalk(boolean forceTalk);

}
