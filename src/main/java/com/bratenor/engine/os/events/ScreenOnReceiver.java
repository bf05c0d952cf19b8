/*
 * Records the screen turning on, following the same steps as the screen-off receiver with extra
 * work: while WiFi is disconnected it clears the last connect request, and after announcing the
 * screen change it compares the stored lock flag with ScreenUtils.isScreenLock and reports a lock
 * change only when they differ.
 */
package com.bratenor.engine.os.events;

import android.content.Context;
import android.content.Intent;

import com.bratenor.infra.BroadcastExtraData;
import com.bratenor.infra.BroadcastLogData;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.ScreenUtils;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;

class ScreenOnReceiver extends EventReceiver {

	protected ScreenOnReceiver(OsContext osCtx, String action) {
		super(osCtx, action, PoolExecutor.ENGINE_CORE);
	}

	@Override
	protected BroadcastExtraData getExtraData(Context context, Intent intent) {
		m_osCtx.setProfilesChanged(true);
		return new BroadcastLogData("<SCRN> Screen=On");
	}

	@Override
	public void inReceive(Context context, Intent intent, BroadcastExtraData extraData) {
		if (!m_osCtx.osState().m_screenIsOn) { // SANITY to prevent the On to On events
			m_osCtx.osState().m_screenIsOn = true;
			WiFiCommands wCmds = OsObjects.factory().wifiCmds();
			//if disconnected, set last connected request to be null
			if(!wCmds.isConnected())
			{
				m_osCtx.setLastConnectRequest(null);
				LOG.d("setting m_lastConnectRequest to null when screen on");
			}
			
			m_osCtx.getOsSetter().setOsState(m_osCtx.osState());
			if(m_osCtx.getOsLstnr()!=null)
			{
				m_osCtx.getOsLstnr().onScreenStateChanged(m_osCtx.osState());
				// The lock check runs only when a listener is registered, so without one
				// m_screenIsLocked is not refreshed; the flag is updated after onScreenLockChanged
				// and is not published through setOsState here.
				boolean prevScreenLock = m_osCtx.osState().m_screenIsLocked;
				boolean currScreenLock = ScreenUtils.isScreenLock(context);
				LOG.d("prevScreenLock=",prevScreenLock,",currScreenLock=",currScreenLock);
				if(currScreenLock != prevScreenLock)
				{
					m_osCtx.getOsLstnr().onScreenLockChanged(currScreenLock);
					m_osCtx.osState().m_screenIsLocked = currScreenLock;
				}
			}
		}
	}
}
