/*
 * Treats the user-present broadcast as the screen being unlocked: inReceive tells a registered
 * listener that the lock is off and clears m_screenIsLocked, without comparing it to the stored
 * flag or publishing through setOsState.
 */
package com.bratenor.engine.os.events;

import android.content.Context;
import android.content.Intent;

import com.bratenor.infra.BroadcastExtraData;
import com.bratenor.infra.BroadcastLogData;
import com.bratenor.infra.PoolExecutor;

public class UserPresentReceiver extends EventReceiver{
	protected UserPresentReceiver(OsContext osCtx, String action) {
		super(osCtx, action,PoolExecutor.ENGINE_CORE);
	}

	@Override
	protected BroadcastExtraData getExtraData(Context context, Intent intent) {
		return new BroadcastLogData("<UserPresent>");
	}

	
	@Override
	public void inReceive(Context context, Intent intent, BroadcastExtraData extraData) {
		if(m_osCtx.getOsLstnr()!=null)
			m_osCtx.getOsLstnr().onScreenLockChanged(false);
		m_osCtx.osState().m_screenIsLocked = false;
	}
}
