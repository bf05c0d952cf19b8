/*
 * Handles an airplane-mode broadcast on the engine-core pool. It compares the app's current
 * airplane flag with the one cached in the shared OS state. Only when they differ does it refresh
 * cell state, store the new flag, push the state to the OS setter and notify the listener. Any
 * exception in that sequence goes to the error reporter.
 */
package com.bratenor.engine.os.events;

import android.content.Context;
import android.content.Intent;

import com.bratenor.infra.BroadcastExtraData;
import com.bratenor.infra.BroadcastLogData;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;

class AirplaneModeChangedReceiver extends EventReceiver
{

	protected AirplaneModeChangedReceiver(OsContext osCtx, String action)
	{
		super(osCtx, action, PoolExecutor.ENGINE_CORE);
	}
	
	@Override
	protected BroadcastExtraData getExtraData(Context context, Intent intent)
	{
		return new BroadcastLogData("<Airplane> Airplane event");
	}

	@Override
	protected void inReceive(Context context, Intent intent, BroadcastExtraData data)
	{
		boolean airplane = SingleWeFiApp.getInstance().isInAirplaneMode();
		// Repeated broadcasts with an unchanged mode return here, with no pushes or listener
		// calls.
		if (airplane != m_osCtx.osState().m_airplaneMode)
		{
			try
			{
				// get state from os
				m_osCtx.extractCellState();
				m_osCtx.osState().m_airplaneMode = airplane;
				// set state
				m_osCtx.getOsSetter().setOsState(m_osCtx.osState());
				// notify listener
				OSEventsLstnr lstnr = m_osCtx.getOsLstnr();
				// The listener may be unset.
				if (lstnr != null)
				{
					lstnr.onAirplaneModeChanged(m_osCtx.osState());
				}
			}
			catch (Exception e)
			{
				ErrorReportsMngr.errorReport(e);
			}
		}
		
	}

}
