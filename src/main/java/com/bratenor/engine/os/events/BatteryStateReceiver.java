/*
 * Handles battery broadcasts on the engine-core pool by copying battery info from the intent into
 * the shared OS state. It then pushes that state to the OS setter and passes it to the listener.
 * Unlike the airplane receiver, it does this on every event, with no change check.
 */
package com.bratenor.engine.os.events;

import android.content.Context;
import android.content.Intent;

import com.bratenor.infra.BroadcastExtraData;
import com.bratenor.infra.BroadcastLogData;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.ers.ErrorReportsMngr;

class BatteryStateReceiver extends EventReceiver
{

	protected BatteryStateReceiver(OsContext osCtx, String action)
	{
		super(osCtx, action, PoolExecutor.ENGINE_CORE);		
	}
	
	@Override
	protected BroadcastExtraData getExtraData(Context ctx, Intent intent)
	{
		return new BroadcastLogData("<BATTERY> battery state event");
	}

	@Override
	protected void inReceive(Context context, Intent intent, BroadcastExtraData data)
	{
		// This call sits outside the try, so its exceptions are not sent to the error reporter
		// here.
		m_osCtx.extractBatteryInfo(intent);

		try
		{
			InnerOSState state = m_osCtx.osState();
			m_osCtx.getOsSetter().setOsState(state);
			OSEventsLstnr lstnr = m_osCtx.getOsLstnr();
			// The listener may be unset.
			if (lstnr != null)
			{
				lstnr.onBatteryStateChanged(state);
			}
		}
		catch (Exception e)
		{
			ErrorReportsMngr.errorReport(e);
		}
	}
	

}
