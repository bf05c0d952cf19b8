/*
 * Base class for timed tasks: each run renames the current thread to "WT_" plus its id, then hands
 * off to onTimerRun.
 */
package com.bratenor.infra;

public abstract class WeFiTimerTask extends WeFiRunnable {

	public WeFiTimerTask(String actionName) {
		super(null, actionName);
	}

	public WeFiTimerTask(String actionName, boolean doLog) {
		super(null, actionName, doLog);
	}

	@Override
	public void onRun() {
		long threadId = Thread.currentThread().getId();
		Thread.currentThread().setName("WT_" + threadId);
		onTimerRun();
	}
	
	public abstract void onTimerRun();

}
