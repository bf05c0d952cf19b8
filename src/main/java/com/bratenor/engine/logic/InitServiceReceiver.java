package com.bratenor.engine.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.WeFiEngineAppInfo;
import com.bratenor.sdk.common.WeFiPackageInfoUtil;

/**
 * Handles init broadcasts from other packages that run this engine. It settles which instance
 * holds the UXT, connection-manager and measurer roles, and rebroadcasts this package's info when
 * needed.
 */
public class InitServiceReceiver extends BroadcastReceiver
{
	private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.MULTIPLE_INSTANCES);
	
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			// A broadcast without application info is ignored.
			WeFiEngineAppInfo intentAppInfo = (WeFiEngineAppInfo)intent.getParcelableExtra("applicationInfo");
			if (intentAppInfo != null)
			{
				String currentPackName = context.getApplicationContext().getPackageName();
				
				// Ignore intent from my application
				if (currentPackName.equals(intentAppInfo.getPackageName()))
				{
					LOG.d("InitServiceReceiver:onReceive - got intent from this application - ignoring");
				}
				else
				{
					// Check whether service should run for current app
					if (isFilterRelevant(intentAppInfo.getFilter()))
					{
						// Initialize the service 'single application context'
						SingleWeFiApp.init(context.getApplicationContext(), new SingleServiceContext());
						
						// Indicate that the service as not yet initialized
						SingleServiceContext.getInstance().setInfoAvailable(false);
						
						// A new package's first run always triggers a rebroadcast, so the newcomer
						// learns about this instance.
						boolean intentAppFirstRun = intent.getBooleanExtra("newPackageFirstRun", false);
						WeFiEngineAppInfo currAppInf = MultipleInstancesHelper.getCurrentEngineAppInfo(context);
						recalcState(context, intentAppInfo, currAppInf, intentAppFirstRun);
					}
					else
					{
						LOG.d("InitServiceReceiver:onReceive - filter is not relevant");
					}
				}
			}
		}
		catch (Throwable e)
		{
			// Failures are logged and reported, never rethrown from the receiver.
			LOG.e(new Object[]{"InitServiceReceiver:onReceive - Intent: " + intent, " got exception:", e.getMessage()});
			ErrorReportsMngr.errorReport(e);
		}
	}
	
	private void recalcState(Context context, WeFiEngineAppInfo intentAppInf, WeFiEngineAppInfo currAppInf, boolean intentAppFirstRun)
	{
		// Each decision appends its reason here. One rebroadcast carries all of them.
		StringBuilder sendingIntentReason = new StringBuilder();
		
		// add the received application info to the application info list members
		SingleServiceContext.getInstance().addAppInfo(intentAppInf);
		
		// The decide methods treat 1 as the sender's engine version being higher and 0 as equal.
		int compare = WeFiPackageInfoUtil.compareEngineVersions(intentAppInf.getServiceVersion(), currAppInf.getServiceVersion());
		

		LOG.d("InitServiceReceiver:onReceive - intentAppinf = ", intentAppInf);
		LOG.d("InitServiceReceiver:onReceive - currAppInf = ", currAppInf);
		LOG.d("InitServiceReceiver:onReceive - compare=", compare);
		
		// Current info is fetched again for each decision instead of reusing currAppInf.
		boolean shouldSendIntentAgainUxt = decideUxt(sendingIntentReason, compare, MultipleInstancesHelper.getCurrentEngineAppInfo(context), intentAppInf);
		boolean shouldSendIntentAgainConnMan = decideConnMan(sendingIntentReason, MultipleInstancesHelper.getCurrentEngineAppInfo(context), intentAppInf);
		boolean shouldSendIntentAgainMeasurer = decideMeasurer(sendingIntentReason, compare, context, MultipleInstancesHelper.getCurrentEngineAppInfo(context), intentAppInf);
		
		if (intentAppFirstRun)
		{
			sendingIntentReason.append("intent app first run");
		}
		
		LOG.d("intentAppFirstRun:", intentAppFirstRun, ",shouldSendIntentAgainUxt:", shouldSendIntentAgainUxt, ",shouldSendIntentAgainConnMan:", shouldSendIntentAgainConnMan, ",shouldSendIntentAgainMeasurer:", shouldSendIntentAgainMeasurer, ",Reason:", sendingIntentReason);

		// Save the latest application info list
		SingleServiceContext.getInstance().saveAppInfLst();

		if (shouldSendIntentAgainUxt || shouldSendIntentAgainConnMan || shouldSendIntentAgainMeasurer || intentAppFirstRun)
		{
			// Broadcast our application info if required
			MultipleInstancesHelper.sendInitServiceIntent(context, sendingIntentReason.toString());
		}
	}


	/**
	 * With no measurer registered for this server id, this instance takes the role. When both
	 * sides are measurers for the same server, a connection manager keeps the role. The sender
	 * wins if it alone is connection manager, has a higher version, or has the same version and an
	 * earlier install date. Otherwise this instance keeps the role and rebroadcasts. Equal install
	 * dates fall to that last case.
	 */
	private boolean decideMeasurer(StringBuilder sendingIntentReason, int compare, Context context, WeFiEngineAppInfo currAppInf, WeFiEngineAppInfo intentAppInf)
	{
		boolean shouldSendIntentAgain = false;
		boolean isMeasurerExist = SingleServiceContext.getInstance().checkAppInfoListForMeasurer(currAppInf.getServerId());
		if (!isMeasurerExist)
		{	
			EnginePrefs.getInstance().setMeasurer(true);
			LOG.d("check Measurer - need to send intent again with my current version");
			shouldSendIntentAgain = true;
			sendingIntentReason.append("Measurer change - no other measurer instance ,");	
		}
		else if (intentAppInf.isMeasurer() && currAppInf.isMeasurer() && currAppInf.compServerID(intentAppInf.getServerId()))
		{
			if (currAppInf.isConnectionManager())
			{
				// current application is connection manager need to send intent again with my current version
				LOG.d("check Measurer - current application is connection manager need to send intent again with my current version");
				shouldSendIntentAgain = true;
				sendingIntentReason.append("measurer change - app is CM,");
			}
			// received measurer is connection manager and I am not - need to disable measurer
			// OR engine of received intent is higher version - need to disable measurer for lower version
			// OR both are same version, need to disable lower build
			else if ((intentAppInf.isConnectionManager() && !currAppInf.isConnectionManager()) || 
					compare == 1 || 
					compare == 0 && intentAppInf.getInstallDate() < currAppInf.getInstallDate())
			{

				LOG.d("check Measurer - disable measurement for engine version ", currAppInf.getServiceVersion(),  " package=", currAppInf.getPackageName());
				EnginePrefs.getInstance().setMeasurer(false);
			}
			else
			{	
				LOG.d("check Measurer - need to send intent again with my current version");
				shouldSendIntentAgain = true;
				sendingIntentReason.append("measurer change,");
			}
		}
		return shouldSendIntentAgain;
	}


	/**
	 * Applies only when both sides claim connection manager. The higher build priority wins. For
	 * example, ours 2 against the sender's 1 keeps us as connection manager. On a tie, the earlier
	 * install date wins, and equal dates make this instance yield.
	 */
	private boolean decideConnMan(StringBuilder sendingIntentReason, WeFiEngineAppInfo currAppInf, WeFiEngineAppInfo intentAppInf)
	{
		boolean shouldSendIntentAgain = false;
		if (currAppInf.isConnectionManager() && intentAppInf.isConnectionManager())
		{
			LOG.d("check CM");
			
			// compare our build priority and install date with the intent received
			int bpC = currAppInf.getBuildPriority();
			int bpI = intentAppInf.getBuildPriority();
			
			// Should this engine be CM based on build priority
			boolean shouldBeCM = (bpI < bpC || (bpI == bpC && currAppInf.getInstallDate() < intentAppInf.getInstallDate()));
			if (shouldBeCM)
			{
				sendingIntentReason.append("CM mode change, ");
			}
			// decide who will be connection manager. 
			if (shouldBeCM)
			{
				// Set the client mode to the next available
				SingleServiceContext.getInstance().setNextClientModeInCM();
				
				// Save connection manager indication
				EnginePrefs.getInstance().setConnectionManager(true);
				
				LOG.d("check CM - need to send intent again with my current version");
				shouldSendIntentAgain = true;
			}
			else
			{
				LOG.d("check CM - change CM to false and mode to monitor for engine version ", currAppInf.getServiceVersion(),  " package=", currAppInf.getPackageName());
				// The yielding instance always drops to monitor mode.
				SingleServiceContext.settingChanger().setMonitorMode(ProvisionClientMode.MONITOR_MODE); // anyway i am not the CM, so automatically switch to Monitor mode.
				EnginePrefs.getInstance().setConnectionManager(false);
			}
		}
		return shouldSendIntentAgain;
	}


	/**
	 * With no UXT instance in the list and the server enabling UXT, this instance turns UXT on.
	 * When both have UXT, the sender wins on a higher version, or on the same version with an
	 * earlier install date. Otherwise this instance keeps UXT and rebroadcasts.
	 */
	private boolean decideUxt(StringBuilder sendingIntentReason, int compare, WeFiEngineAppInfo currAppInf, WeFiEngineAppInfo intentAppInf)
	{
		boolean shouldSendIntentAgain = false;
		boolean isUxtExist = SingleServiceContext.getInstance().checkAppInfoListForUxt();
		boolean serverUxt = EnginePrefs.getInstance().getServerUxtEnabled();
		if (!isUxtExist && serverUxt)
		{
			EnginePrefs.getInstance().setWfUxtEnabledLocally(true);
			LOG.d("check UXT - need to send intent again with my current version");
			shouldSendIntentAgain = true;
			sendingIntentReason.append("uxt change - no other uxt instance ,");
		}
		else if (intentAppInf.isUxtEnable() && currAppInf.isUxtEnable())
		{
			// current application should not be uxt if
			// received engine has higher version
			// OR same version and received application is installed earlier
			if (compare == 1 || (compare == 0 && intentAppInf.getInstallDate() < currAppInf.getInstallDate()))
			{
				LOG.d("check UXT - disable UXT for engine version ", currAppInf.getServiceVersion(),  " package=", currAppInf.getPackageName());
				EnginePrefs.getInstance().setWfUxtEnabledLocally(false);
			}
			else
			{
				LOG.d("check UXT - need to send intent again with my current version");
				shouldSendIntentAgain = true;
				sendingIntentReason.append("uxt change,");
			}
		}
		return shouldSendIntentAgain;
	}
	
	/**
	 * A null or empty filter matches every product. Otherwise the filter is a semicolon-separated
	 * list compared case-insensitively without trimming. For example, "A;b" matches product "B",
	 * but "A; B" does not.
	 */
	private boolean isFilterRelevant(String intentFilter)
	{
		boolean result = false;
		
		// get current app name
		String productName = WeFiPrefsDefaults.getInstance().engine_getProductName();
		
		// check if current application is in intent filter
		if (intentFilter != null && intentFilter.length() > 0)
		{
			String[] products = intentFilter.split(";");
			for (int i = 0; i < products.length; i++)
			{
				if (products[i].equalsIgnoreCase(productName))
				{
					result = true;
					break;
				}
			}
		}
		else
		{
			result = true;
		}
		
		LOG.d("InitServiceReceiver:isFilterRelevant returns ", result, ",intentFilter=", intentFilter, ",productName=", productName);
		return result;
	}
}
