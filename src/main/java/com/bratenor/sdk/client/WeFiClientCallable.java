package com.bratenor.sdk.client;

import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.bratenor.base.BaseLogger;
import com.bratenor.base.LogChannel;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;

import java.util.concurrent.Callable;

/**
 * Base IWeFiServiceClient callable which all IWeFiServiceClient calls should extend.
 */
abstract class WeFiClientCallable implements Callable<WeANDSFResults> {
	
	protected static final LogChannel LOG = BaseLogger.getLogger();

    /**
     * Minimum gap in milliseconds kept between the start of two service calls.
     */
    private static final int MillisBetweenCalls = 400;
    /**
     * Shorter gap used only when the callable is exactly an InitCallable, so init is delayed less.
     */
    private static final int MinMillisBeforeInit = 40;
    		
	//The IWeFiServiceClient that this call uses
	protected WeFiBaseClient m_clnt;
	
	//Last time a call was made
	private static long m_lastCallTime = 0;
	
	/**
	 * Used to store the current progress of a call - between it being placed on the
	 * application client's queue, and it being placed on the service queue.
	 */
	private WeANDSFResults m_currentProgress = WeANDSFResults.IN_CLIENT_QUEUE;
		
	/**
	 * Creates a new callable.
	 * @param clnt The IWeFiServiceClient to use.
	 */
	public WeFiClientCallable(WeFiBaseClient clnt)
	{
		this.reset(clnt);
	}
	
	/**
	 * Resets this callable to enable reuse.
	 * @param clnt The IWeFiServiceClient to use.
	 */
	public void reset(WeFiBaseClient clnt)
	{
		// A fresh or reused callable starts as NOT_INITIALIZED, not as the IN_CLIENT_QUEUE field
		// default; setStateInClientQ sets that state once it is queued.
		m_currentProgress = WeANDSFResults.NOT_INITIALIZED;
		m_clnt = clnt;
	}
	
	/**
	 * Sleep for the minimum time between calls. This reduces the number of
	 * concurrent runs on the service.
	 */
	private void sleepMinimumTime()
	{
		long currTime = SystemClock.uptimeMillis();
		long diff = currTime - m_lastCallTime;
		
		//Don't sleep so long before init
		int minTime = MillisBetweenCalls;
		// Exact class match, so a subclass of InitCallable still waits the full 400 ms.
		if (InitCallable.class == this.getClass())
		{
			minTime = MinMillisBeforeInit;
		}
		
		if (diff < minTime)
		{
			// Example: with the last call 150 ms ago and the 400 ms gap, this sleeps 250 ms.
			long sleepTime = minTime - diff;
			LOG.i(getClass().getName() + ": Last call was " + diff + " millis ago - sleeping for " + sleepTime);
			try {
				// An interrupted sleep is only logged and the call goes ahead, so the gap may be
				// shorter than the minimum.
				Thread.sleep(sleepTime);
			} catch (Exception e) {
				LOG.i("Sleep interuptted");
			}
		}
		else {
			LOG.i(3,getClass().getName() + ": Last call was " + diff + " millis ago - not sleeping");
		}
	}
	
	@Override
	public WeANDSFResults call() throws Exception {
		
		//Sleep a little on every call
		sleepMinimumTime();
				
		m_currentProgress = WeANDSFResults.STARTING_SERVICE_NEGOTIATION;
		try {
			LOG.d("Sending call to service: ", getClass().getName());
			// A failure to report progress is only logged and never stops the real call.
			sendStatusOnService(m_currentProgress);
		} catch (Exception e) {
			LOG.e(Log.getStackTraceString(e));
		}
		
		try {
			// Stamped before innerCall, so the next call's gap is measured from the start of this
			// one, even when it fails.
			m_lastCallTime = SystemClock.uptimeMillis();
			innerCall();
			m_currentProgress = WeANDSFResults.IN_SERVICE_QUEUE;
		} catch (Exception ex) {
			// Any failure in innerCall marks the client as SERVICE_NOT_FOUND, and the call's
			// result then follows the client's init state.
			m_clnt.setBindAndInit(getClass().getName() + ".call#Err", WeANDSFResults.SERVICE_NOT_FOUND);
			m_currentProgress = m_clnt.getInitState();
			LOG.e(Log.getStackTraceString(ex));
		}
		
		try {
			sendStatusOnService(m_currentProgress);
		} catch (Exception e) {
			LOG.e(Log.getStackTraceString(e));
		}
		// Exceptions from the service are never thrown from here; they come back as a result
		// state.
		return m_currentProgress;
	}
	
	public void setStateInClientQ()
	{
		m_currentProgress = WeANDSFResults.IN_CLIENT_QUEUE;
	}
	
	/**
	 * 
	 * @return true while the call is in the client queue or starting negotiation with the service.
	 */
	@SuppressWarnings("unused")
	protected boolean isInProgress(){
		return m_currentProgress == WeANDSFResults.IN_CLIENT_QUEUE ||
			   m_currentProgress == WeANDSFResults.STARTING_SERVICE_NEGOTIATION;
	}

	/**
	 * Performs the actual call on the service.
	 */
	protected abstract void innerCall() throws RemoteException;
	
	/**
	 * Validates the initialization of the IWeFiServiceClient.
	 * @return True if the function should execute. False otherwise.
	 */
	public abstract boolean validateInitialization();
	
	/**
	 * Updates the status of this request on the client.
	 * @param error The status to set.
	 * @throws RemoteException
	 */
	protected abstract void sendStatusOnService(WeANDSFResults error) throws RemoteException;

	/**
	 * Checks whether the action is supported in the given state.
	 * @param state The current state.
     * @return True if the action is supported.
	 */
	protected abstract boolean checkActionByState(WeFiBasicState state);
	WeANDSFResults  getProgress(){
		return m_currentProgress;
	}
}
