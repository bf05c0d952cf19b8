/*
 * Merges many listener interfaces into one type, so that a single connection mode object receives
 * OS, command, setting, access-point, cache, server, measurement and upload callbacks. It also
 * adds engine lifecycle hooks and realm and preference list updates.
 */
package com.bratenor.engine;

import com.bratenor.cache.CommunityCacheObserverItf;
import com.bratenor.core.ApMgrObserverItf;
import com.bratenor.engine.os.events.OSEventsLstnr;
import com.bratenor.sdk.common.SettingChangeLstnrItf;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.srvr.ServerTalkerObserverItf;
import com.bratenor.uxt.WfUxtUploaderObserver;

import java.util.ArrayList;

/**
 * A connection mode of the engine, listening to OS, command, setting, server and measurement events.
 */
public interface ConnectionMode extends OSEventsLstnr, WeFiCmdsLstnr, SettingChangeLstnrItf, ApMgrObserverItf,

		CommunityCacheObserverItf,ServerTalkerObserverItf, WeFiMeasurementsLstnr, UgmObserverItf,WfUxtUploaderObserver
{
	public void onFirstRunAfterCrash();

	public void onEngineInitComplete();

	/**
	 * Implementations treat the argument as the current time in milliseconds.
	 * ForeignConnectionMode subtracts a stored command timestamp from it.
	 */
	public void doPollingActionsOnEngineCore(long millis);

	public void onRealmListUpdate(ArrayList<WeFiOpnRealmInfo> opnRealmsList);

	public void onPreferncesListUpdate(ArrayList<WeFiSpotPreference> preferencesList);

}
