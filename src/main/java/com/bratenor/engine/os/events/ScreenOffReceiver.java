/*
 * Records the screen turning off in the shared OS state. getExtraData marks profiles as changed on
 * every event and returns a log label, and inReceive clears m_screenIsOn, publishes the state and
 * notifies a registered listener.
 */
package com.bratenor.engine.os.events;

import android.content.Context;
import android.content.Intent;

import com.bratenor.infra.BroadcastExtraData;
import com.bratenor.infra.BroadcastLogData;
import com.bratenor.infra.PoolExecutor;

class ScreenOffReceiver extends EventReceiver {

	protected ScreenOffReceiver(OsContext osCtx, String action) {
		super(osCtx, action, PoolExecutor.ENGINE_CORE);
	}

	@Override
	protected BroadcastExtraData getExtraData(Context context, Intent intent) {
		m_osCtx.setProfilesChanged(true);
		return new BroadcastLogData("<SCRN> Screen=Off");
	}

	@Override
	public void inReceive(Context context, Intent intent, BroadcastExtraData extraData) {
		if (m_osCtx.osState().m_screenIsOn) { // SANITY to prevent the Off to Off events
			m_osCtx.osState().m_screenIsOn = false;
			// The state is published before the listener is notified, so the listener sees the
			// screen already off.
			m_osCtx.getOsSetter().setOsState(m_osCtx.osState());
			if(m_osCtx.getOsLstnr()!=null)
				m_osCtx.getOsLstnr().onScreenStateChanged(m_osCtx.osState());
		}
	}
}
