/*
 * Records a saved-network-list change: getExtraData flags the context's profiles as changed and
 * returns a log-only payload, while inReceive does nothing further.
 */
package com.bratenor.engine.os.events;

import android.content.Context;
import android.content.Intent;

import com.bratenor.infra.BroadcastExtraData;
import com.bratenor.infra.BroadcastLogData;
import com.bratenor.infra.PoolExecutor;

/***************************************************************************
 * NetId change (profile network change) receiver.
 * this recveiver handle network ids changes
 ***************************************************************************/
class NetIdChangedReceiver extends EventReceiver{

	protected NetIdChangedReceiver(
			OsContext osCtx,final String action) {
		super(osCtx, action , PoolExecutor.ENGINE_CORE);
	}

	@Override
	protected BroadcastExtraData getExtraData(Context context, Intent intent) {
		// The flag is set while the extra data is built, so it is raised for every broadcast
		// whatever inReceive does.
		m_osCtx.setProfilesChanged(true);
		return new BroadcastLogData("<NetId> NETWORK_IDS_CHANGED_ACTION event");
	}

	@Override
	protected void inReceive(Context context, Intent intent, BroadcastExtraData extraData) {
		// No resolve. Just log parameters.
	}


}
