package com.bratenor.infra;

/** Closed list of thread pool executors, each with its number of threads. */
public enum PoolExecutor {

	/**
	 * A count of 0 for LOOPER leaves the thread setup to whatever reads this count.
	 */
	ENGINE_CORE(1),
	GLOBAL_TASKS(1),
	SDK_TASKS(1),
	HES_CLIENT(1),
	LOW_PRIORITY(1),
	CROSS(2),
	LOOPER(0);

	private final int m_numberOfThreads;

	private PoolExecutor(int numberOfThreads){
		this.m_numberOfThreads = numberOfThreads;
	}

	public int getNumberOfThreads(){
		return m_numberOfThreads;
	}

}
