/*
 * Delivers a detected foreign connection attempt to the OS listener on the engine core pool: the
 * constructor captures the context, SSID and BSSID, and onRun forwards them only when a listener
 * is registered at run time.
 */
package com.bratenor.engine.os.events;

import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;

class ForeignConnectionRnbl extends WeFiRunnable {

	private OsContext m_osCtx;
	private Ssid m_fSsid;
	private Bssid m_fMac;

	public ForeignConnectionRnbl(OsContext osCtx, Ssid activeSsid, Bssid foreignMac) {
		super(PoolExecutor.ENGINE_CORE, "ForeignConnectionRnbl");
		m_osCtx = osCtx;
		m_fSsid = activeSsid;
		m_fMac = foreignMac;
	}

	@Override
	public void onRun() throws Exception {
		if (m_osCtx.getOsLstnr() != null) m_osCtx.getOsLstnr().onForeignConnectionAttemptDetected(m_fSsid, m_fMac);
	}

}
