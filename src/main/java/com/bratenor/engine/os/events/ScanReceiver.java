/*
 * Handles the scan-ready broadcast: getExtraData stamps m_lastScanArrivedTime with the current
 * time and returns a log label, then inReceive delegates to getAndNotifyScan from the base class.
 */
package com.bratenor.engine.os.events;

import android.content.Context;
import android.content.Intent;

import com.bratenor.base.WeFiTimeType;
import com.bratenor.infra.BroadcastExtraData;
import com.bratenor.infra.BroadcastLogData;
import com.bratenor.infra.PoolExecutor;

class ScanReceiver extends EventReceiver {

	protected ScanReceiver(OsContext osCtx, String action) {
		super(osCtx, action, PoolExecutor.ENGINE_CORE);
	}

	@Override
	protected BroadcastExtraData getExtraData(Context context, Intent intent) {
		m_osCtx.osState().m_lastScanArrivedTime = WeFiTimeType.currentTimeMillis();
		return new BroadcastLogData("<SCAN> Scan Ready");
	}

	@Override
	protected void inReceive(Context context, Intent intent, BroadcastExtraData extraData) {
		getAndNotifyScan();
	}
}
