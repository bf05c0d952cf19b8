/*
 * Receives service detection callbacks and passes them on to the ENGINE_CORE thread pool as
 * WeFiRunnables, which call the measurements listener there. Before submission, a result is
 * converted to a WeANDSFInternetStatus. The pool task then also records a captive check analytics
 * event, and a ForeignInetTest event when the current connection mode is FOREIGN. Both callbacks
 * return as soon as the task is submitted.
 */
package com.bratenor.engine.logic.crossplatform.impl;

import com.bratenor.base.WeFiTimeType;
import com.bratenor.dtct.WfServiceDetectionNotifierItf;
import com.bratenor.engine.EngineContext;
import com.bratenor.engine.WeFiMeasurementsLstnr;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.infra.AnalyticsManager;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.dtct.TServiceDetectorResult;

public class ServiceDetectorImpl implements WfServiceDetectionNotifierItf
{
	private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.CROSS_IMPL);
	
	private WeFiMeasurementsLstnr  m_inetDetectorLstnr = null;
	private EngineContext m_engnCtx = null;
	
	public ServiceDetectorImpl(WeFiMeasurementsLstnr inetDetectorLstnr, EngineContext engnCtx)
	{
		m_inetDetectorLstnr = inetDetectorLstnr;
		m_engnCtx = engnCtx;
	}

	// handled on the engine core thread pool
	@Override
	public void DetectionResults(AccessPointItf currentAp, 
		final TServiceDetectorResult result, int testCount)
	{
		// The conversion runs on the calling thread; it and the access point are captured as final
		// locals for the pool task.
		final WeANDSFInternetStatus inetStatus = CrossConversion.fromTServiceDetectorResult(result);
		
		final AccessPointItf finalCurrentAp = currentAp;		
		WeFiRunnable inetResRnbl = new WeFiRunnable(PoolExecutor.ENGINE_CORE, "InetRes")
		{
			@Override
			public void onRun() throws Exception
			{
				LOG.d("<ServiceDetectorImpl> executing internet test result ap: ", 
						finalCurrentAp != null ? finalCurrentAp.GetSsid().toString() : "null",
						" result: ", inetStatus.toString());
				
				m_inetDetectorLstnr.onInternetTestResults(finalCurrentAp, inetStatus);
				
				String ssid = "null";
				boolean isOpenCp = false;
				
				// A null access point is allowed here: the analytics event then uses "null" as
				// ssid and false for open captive.
				if (finalCurrentAp != null)
				{
					ssid = finalCurrentAp.GetSsid().toString();
					isOpenCp = finalCurrentAp.IsOpenCaptive();
				}
				// Milliseconds since the engine context's last connection, sent with the captive
				// check event.
				long timeFromConnect = WeFiTimeType.currentTimeMillis() - m_engnCtx.getLastConnectedTime();				
				AnalyticsManager.getInstance().trackCaptiveCheckEvent(ssid, WeFiLocationDetector.getLastLocation(), 
					inetStatus, isOpenCp, timeFromConnect);
				
				// The extra analytics event is sent only when the connection mode type is FOREIGN.
				if (m_engnCtx.currConnMode().type() == WeFiConnectionModeType.FOREIGN)
				{
					AnalyticsManager.getInstance().trackEvent("ForeignInetTest", 1L, inetStatus.toString(), ssid);
				}
			}
		};
		
		inetResRnbl.submitOnThreadPool();				
	}

	// handled on the engine core thread pool
	@Override
	public void DetectionStarted(AccessPointItf currentAp)
	{
		// currentAp is read here on the calling thread, so this callback needs a non-null access
		// point, unlike DetectionResults.
		LOG.d("<ServiceDetectorImpl> got DetectionStarted event ap: ", 
				currentAp.GetSsid().toString());
		
		final AccessPointItf finalCurrentAp = currentAp;		
		WeFiRunnable inetTestStartRnbl = new WeFiRunnable(PoolExecutor.ENGINE_CORE, "InetTestStart")
		{
			@Override
			public void onRun() throws Exception
			{
				LOG.d("<ServiceDetectorImpl> executing DetectionStarted ap: ", 
						finalCurrentAp.GetSsid().toString());
				
				m_inetDetectorLstnr.onInternetTestStart(finalCurrentAp);
			}
		};
		
		inetTestStartRnbl.submitOnThreadPool();				
	}
}
