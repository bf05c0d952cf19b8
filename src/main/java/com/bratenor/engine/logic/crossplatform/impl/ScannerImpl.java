/*
 * Triggers WiFi scans through the OS factory, but only while the engine context reports the screen
 * on. Observer registration is passed on to the bridge's SetObserver.
 */
package com.bratenor.engine.logic.crossplatform.impl;

import com.bratenor.core.ScannerItf;
import com.bratenor.core.ScannerObserverItf;
import com.bratenor.engine.EngineContext;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.OsObjects;

public class ScannerImpl implements ScannerItf
{
	private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.CROSS_IMPL);
	private EngineContext m_engnCtx;

	public ScannerImpl(EngineContext engnCtx)
	{
		m_engnCtx = engnCtx;
	}

	@Override
	public void Scan()
	{
		// A scan requested with the screen off is dropped with a warning; it is neither queued nor
		// retried.
		if (m_engnCtx.osState().screenIsOn())
			OsObjects.factory().wifiCmds().scan();
		else
			LOG.w("ScannerImpl.Scan: requested scan when screen is off, ignoring.");
	}

	@Override
	public void SetObserver(ScannerObserverItf observer)
	{
		m_engnCtx.cpBridge().SetObserver(observer);
	}

}
