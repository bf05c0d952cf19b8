package com.bratenor.cross.factories.thrd;

import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.thrd.WfAsyncItf;

/**
 * Wraps an Async operation in a runnable that is submitted to the cross
 * thread pool.
 * 
 */
public class WfAsyncThread extends WeFiRunnable {
	private WfAsyncItf m_asyncOperation; // pointer ot operation to run.

	/**
	 * Constructs a new runnable for the given operation.
	 */
	public WfAsyncThread(WfAsyncItf asyncOperation) {
	    super(PoolExecutor.CROSS,"WfAsyncThread");
		m_asyncOperation = asyncOperation;
	}

	/**
	 * Runs the provided operation.
	 */
	public void onRun() throws Exception {
	    // The operation runs on a pool thread, not the caller's; nothing here catches what it
	    // throws.
	    m_asyncOperation.StartLongOperation();
	}
}
