/*
 * Runs one internal SDK command on the SDK task pool. onRun logs the command and then switches on
 * it, and nearly every case makes a single call on the service commands object. Most cases reach
 * it through SingleServiceContext, but one reaches it through SingleWeFiApp. The two offline-cache
 * cases catch their failures and report them through the stored callback. Every other case lets
 * exceptions leave onRun.
 */
package com.bratenor.engine.sdk.action;

import com.bratenor.cache.findwifi.WfFindWifiException;
import com.bratenor.engine.ServiceCmds;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.sdk.common.IWeANDSFCallback;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiInternalCmds;
import com.bratenor.sdk.common.WeFiRequests;

/**
 * SDK ACTION
 */
public class InternalCmdAction  extends WeFiRunnable {

	public InternalCmdAction(WeFiInternalCmds cmd, IWeANDSFCallback callback) 
	{
		super(PoolExecutor.SDK_TASKS, "internalCmd");
		m_cmd = cmd;
		m_callback = callback;

	}
	
	@Override
	public void onRun() throws Exception {
	
		SdkService.LOG.i("sending internal cmd: ",m_cmd);
		
		// m_cmd must be non-null, since switching on a null enum throws NullPointerException after
		// the log line above has run.
		switch(m_cmd)
		{
			case NOTIFY_NOTIF_CLEARED: 
			{
				SingleServiceContext.getInstance().cmds().notifyNotificationCleared();
				break;
			}
			case NOTIFY_SPOC_DISPLAYED:
	        {
	        	SingleServiceContext.getInstance().cmds().notifySpocDisplayed();
	        	break;
	        }
			case FORCE_WISPR_LOGIN:
	        {
	        	SingleServiceContext.getInstance().cmds().ForceWisprLogin();
	        	break;
	        }
			case REQUEST_REALM_LIST:
	        {
	        	SingleServiceContext.getInstance().cmds().requestRealmsList();
	        	break;
	        }
	        case SET_DEFAULT_NOTIF_SETTINGS:
	        {
	        	SingleServiceContext.getInstance().cmds().setDefaultNotifSettings();
	        	break;
	        } 
	        case STOP_FOREGROUND_SERVICE:
	        {
	        	SingleServiceContext.getInstance().cmds().stopForegroundService();
	        	break;
	        }
	        
	        case REQUEST_LOCATION:
	        {
	        	SingleServiceContext.getInstance().cmds().requestLocation();
	        	break;
	        }
	        
	        case DO_INTERNET_TEST:
	        {
	        	SingleServiceContext.getInstance().cmds().doInternetTest();
	        	break;
	        }
			case GET_PREFERENCE_LIST: {
				SingleServiceContext.getInstance().cmds().getPreferncesList();
				break;
			}
			case DISCONNECT:
			{
				SingleServiceContext.getInstance().cmds().disconnect();
				break;
			}
			case GET_PROFILE_LIST:
			{
				((ServiceCmds)(SingleWeFiApp.getInstance().cmds())).getProfilesList();
				// This case gets the commands object from SingleWeFiApp rather than
				// SingleServiceContext, and casts it to ServiceCmds.
				break;
			}
			// These cases cast the commands object to ServiceCmds to reach methods called through
			// the concrete class. Outside the two try blocks, a failed cast throws
			// ClassCastException out of onRun.
			case CLEAR_REPORTED_AP_LIST:
			{
				((ServiceCmds)(SingleServiceContext.getInstance().cmds())).clearReportedApList();
				break;
			}
			case FORCE_BANDWIDTH_TEST:
			{
				SingleServiceContext.getInstance().cmds().ForceBandwidthTest();
				break;
			}
			case SAVE_APS_TO_OFFLINE_CACHE:
			{
				// The cast and the call sit inside the try. A WfFindWifiException with reason
				// FWR_USER_CACHE_ERROR becomes USER_CACHE_OFFLINE_ERROR, and any other reason
				// becomes GENERAL_ERROR. Each failure is reported to m_callback instead of being
				// thrown.
				try {
					((ServiceCmds)(SingleServiceContext.getInstance().cmds())).saveAPstoOfflineCache();
				}
				catch (WfFindWifiException e)
				{
					switch (e.GetReason())
					{
						case FWR_USER_CACHE_ERROR:
							m_callback.onRequestError(WeFiRequests.SAVE_APS_TO_OFFLINE_CACHE,
													  WeANDSFResults.USER_CACHE_OFFLINE_ERROR);
						break;
						default:
							m_callback.onRequestError(WeFiRequests.SAVE_APS_TO_OFFLINE_CACHE,
													  WeANDSFResults.GENERAL_ERROR);
						break;
					}
				}
				catch (Exception e)
				{
					// Catches everything else, including a failed cast, and reports it as
					// GENERAL_ERROR. m_callback must be non-null here.
					m_callback.onRequestError(WeFiRequests.SAVE_APS_TO_OFFLINE_CACHE,
											  WeANDSFResults.GENERAL_ERROR);
				}
				break;
			}
			case CLEAN_OFFLINE_CACHE:
			{
				// Uses the same error mapping as the save case, but reports it under the
				// CLEAN_OFFLINE_CACHE request.
				try {
					((ServiceCmds)(SingleServiceContext.getInstance().cmds())).cleanOfflineCache();
				}
				catch (WfFindWifiException e)
				{
					switch (e.GetReason())
					{
						case FWR_USER_CACHE_ERROR:
							m_callback.onRequestError(WeFiRequests.CLEAN_OFFLINE_CACHE,
													  WeANDSFResults.USER_CACHE_OFFLINE_ERROR);
						break;
						default:
							m_callback.onRequestError(WeFiRequests.CLEAN_OFFLINE_CACHE,
													  WeANDSFResults.GENERAL_ERROR);
						break;
					}
				}
				catch (Exception e)
				{
					m_callback.onRequestError(WeFiRequests.CLEAN_OFFLINE_CACHE,
											  WeANDSFResults.GENERAL_ERROR);
				}
				break;
			}
			case UPLOAD_ALL_UXT_FILES:
			{
				((ServiceCmds)(SingleServiceContext.getInstance().cmds())).uploadAllUxtFiles();
				break;
			}
			case LAUNCH_UXT_FILE_CREATION:
			{
				((ServiceCmds)(SingleServiceContext.getInstance().cmds())).launchUxtFileCreation();
				break;
			}
			case SEND_DEBUG_INFO:
			{
				((ServiceCmds)(SingleServiceContext.getInstance().cmds())).sendDebugInfo();
				break;
			}
			// Reached for any enum value without a case above. The command is only logged as a
			// warning, and m_callback is not told.
			default: 
			{
				LOG.w("internalCmd.onRun: cant find cmd,value: ",m_cmd);
				break;
			}
		}
		
	}

	private WeFiInternalCmds m_cmd;
	/**
	 * Read only in the two offline-cache cases, so other commands run even when it is null.
	 */
	private IWeANDSFCallback m_callback;
}
