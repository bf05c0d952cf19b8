/*
 * Base for tasks on the SDK_TASKS pool that must respect an action's minimum gap: the shared map
 * throttles the action, then the subclass's work runs.
 */
package com.bratenor.engine.sdk;

import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;

public abstract class RequiredDelayRunnable extends WeFiRunnable {
	private RequiredDelayActionsMap m_timedActions;
	private RequiredDelayActions m_affectedAction;

	public RequiredDelayRunnable(RequiredDelayActionsMap timedActions,
			RequiredDelayActions affectedAction) {
		super(PoolExecutor.SDK_TASKS, "RequiredDelayRunnable");
		m_timedActions = timedActions;
		m_affectedAction = affectedAction;
	}

	@Override
	public void onRun() {
		// The wait comes first so innerRun never starts within the action's minimum gap; it blocks
		// the pool thread while sleeping.
		m_timedActions.beforeActivating(m_affectedAction);
		innerRun();
	}
	
	protected abstract void innerRun();
}
