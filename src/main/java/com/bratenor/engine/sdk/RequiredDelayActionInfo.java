/*
 * Enforces a minimum gap in uptime milliseconds between uses of one action by recording when it
 * last ran and sleeping the current thread until the gap has passed.
 */
package com.bratenor.engine.sdk;

import android.os.SystemClock;

import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

public class RequiredDelayActionInfo {
	protected static LoggerWrapper LOG = LoggerWrapper
			.getLogger(LogSection.SDK);
	private long m_lastActivationMillis;
	private long m_minimumTimeAllowed;

	public void setLastActivationMillis(long lastActivationMillis) {
		m_lastActivationMillis = lastActivationMillis;
	}

	public long getLastActivationMillis() {
		return m_lastActivationMillis;
	}

	public void setMinimumTimeAllowed(long minimumTimeAllowed) {
		m_minimumTimeAllowed = minimumTimeAllowed;
	}

	public long getMinimumTimeAllowed() {
		return m_minimumTimeAllowed;
	}
	
	/**
	 * True while the time since the last activation is at or below the minimum; with the initial
	 * stamp of 0 this holds only for the first m_minimumTimeAllowed ms of uptime.
	 */
	public boolean sleepNeeded() {
		long now = SystemClock.uptimeMillis();
		return ((now - m_lastActivationMillis) <= m_minimumTimeAllowed);
	}

	/**
	 * With a minimum of 600, a last stamp of 1000 and now 1400, diff is 400, so the thread sleeps
	 * 200 ms. The stamp is reset to the current uptime afterwards, even when no sleep was needed
	 * or the sleep was interrupted.
	 */
	public void sleepRequiredTime() {
		long now = SystemClock.uptimeMillis();
		long diff = now - m_lastActivationMillis;
		if (diff <= m_minimumTimeAllowed) {
			long sleepTime = m_minimumTimeAllowed - diff;
			try {
				LOG.i("Sleeping "+sleepTime+" before action");
				Thread.sleep(sleepTime);
			} catch (Exception e) {
				LOG.i("Sleep interrupted");
			}
		}
		
		m_lastActivationMillis = SystemClock.uptimeMillis();
	}
}
