/*
 * Runs WeFiRunnable tasks in one of three places: on executors created on demand for each
 * PoolExecutor, on a single Android looper thread, or on a shared three-thread scheduler for
 * WeFiTimerTask jobs. On a pool's first use, submit creates its executor under the class lock and
 * seeds that pool's counter with zero. Each later call marks the task with its pool and raises the
 * counter before handing the task over. shutDownNow stops everything: it drains the pools, drops
 * the executor map, quits the looper and stops the scheduler. After that, submit does nothing and
 * the scheduling methods return null. The submit, scheduling and shutdown methods report failures
 * to ErrorReportsMngr instead of throwing.
 */
package com.bratenor.infra;

import android.os.Handler;
import android.os.HandlerThread;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WeFiThreadPool {
	
	protected static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.INFRA);
	/**
	 * At most three timer tasks run at the same time; any others wait in the scheduler's queue.
	 */
	private static final int SCHEDULED_POOL_NUMBER_OF_THREADS = 3;
	
	/**
	 * Holds one executor per PoolExecutor, added lazily by submit under the class lock;
	 * shutDownNow sets it to null.
	 */
	private static EnumMap<PoolExecutor, ExecutorService> s_execs = new EnumMap<PoolExecutor, ExecutorService>(PoolExecutor.class);
	/**
	 * Counts the tasks submitted to each pool, guarded by its own monitor; a pool's entry must be
	 * seeded before increaseCount or decreaseCount, or unboxing the missing value throws.
	 */
	protected static EnumMap<PoolExecutor, Integer> s_counters = new EnumMap<PoolExecutor, Integer>(PoolExecutor.class);
	protected static ScheduledThreadPoolExecutor s_scheduledTrdPoolExecutor = new ScheduledThreadPoolExecutor(SCHEDULED_POOL_NUMBER_OF_THREADS);
	
	private static Handler m_looperHandler;
	private static HandlerThread m_looperHandlerThread;
	
	public static void submit(WeFiRunnable task, PoolExecutor executor) {
		try{
			if (s_execs != null) {
				ExecutorService exSrv;
				// Without the lock, two first calls for the same pool could each build an
				// executor, and one of them would be lost.
				synchronized (WeFiThreadPool.class) {
				exSrv = s_execs.get(executor);
				if (exSrv == null) {
					// Only reports an error; creation goes ahead even when a matching thread is
					// found.
					validateExecutorCreation(executor);
					int numOfThreads = executor.getNumberOfThreads();
					if (numOfThreads == 1) {
						exSrv = Executors.newSingleThreadExecutor();	
					} else {
						exSrv = Executors.newFixedThreadPool(numOfThreads);
					}
					 
					// Seeding the counter here lets increaseCount add to 0 instead of unboxing
					// null.
					s_counters.put(executor, 0);
					s_execs.put(executor, exSrv);
					LOG.i("New thread pool created: ", executor);
				}
				}
				
				task.setPool(executor);
				
				// The count is raised before the hand-off, so it is already counted by the time
				// the task can start.
				increaseCount(executor);
				
				exSrv.submit(task);
			}
		} catch (Throwable e) {
			// A null task is reported as the text "null", since the task has no class name to
			// report.
			String msg = "null";
			if (task != null) {
				msg = task.getClass().getName();
			}
			ErrorReportsMngr.errorReport(e, "task=", msg);
		}
	}
	
	/**
	 * Looks for a live thread whose name contains the pool's enum name and reports the first match
	 * it finds.
	 */
	private static void validateExecutorCreation(PoolExecutor executor) {
		 Map<Thread, StackTraceElement[]> allTrds = Thread.getAllStackTraces();
		 for (Thread trd : allTrds.keySet()) {
			 if (trd.getName().contains(executor.name())) {
				 ErrorReportsMngr.developerForcedError(new Exception("Executor thread already running!"), executor);
				 break;
			 }
		 }
	}

	/**
	 * When called on the looper thread itself, the task runs inline and finishes before this
	 * returns; from any other thread it is queued behind earlier posts.
	 */
	public static void submitOnLooper(WeFiRunnable task) {
		try {
			// Starts the looper thread the first time this is called.
			if (m_looperHandlerThread == null || m_looperHandler == null) {
				initLooperThread();
			}
			
			Thread currThread = Thread.currentThread();
			if (currThread.equals(m_looperHandlerThread)) {
				LOG.d("Already running in looper thread - activating run on ", task.getClass().getName());
				task.run();
			} else {
				LOG.d("Posting task ", task.getClass().getName(), " on looper thread");
				m_looperHandler.post(task);
			}
		} catch (Throwable e) {
			ErrorReportsMngr.errorReport(e, "task=", task);
		}
	}

	/**
	 * Existing executors stop accepting work but still run their queued tasks. The map keeps them,
	 * so a later submit to one of these pools is rejected, and submit's catch reports that.
	 */
	public static void shutDown() {
		try {
			for (PoolExecutor exec : PoolExecutor.values()) {
				ExecutorService service = s_execs.get(exec);
				if (service != null) {
					service.shutdown();
				}
			}
		} catch (Throwable e) {
			ErrorReportsMngr.errorReport(e);
		}
	}
	
	/**
	 * Returns every queued, never-started task from all pools. Returns null if any step throws.
	 */
	public static List<Runnable> shutDownNow() {
		List<Runnable> remainTasks = null;
		try {
			remainTasks = new ArrayList<Runnable>();
			if (s_execs != null) {
				for (PoolExecutor exec : PoolExecutor.values()) {
					LOG.i("shutDownNow - exec is:", exec);
					ExecutorService service = s_execs.get(exec);
					if (service != null) {
						List<Runnable> poolRemainTasks = service.shutdownNow();
						if (poolRemainTasks != null && poolRemainTasks.size() > 0) {
							LOG.i("exec:", exec, ",remain=", poolRemainTasks.size());
							remainTasks.addAll(poolRemainTasks);
						}
					}
				}
				LOG.i("s_execs clear");
				s_execs.clear();
				s_execs = null;
				
				// The looper and scheduler are stopped only while the map still exists, so a
				// second call stops nothing.
				stopLooperThread();
				shutdownScheduledThread();
			}
		} catch (Throwable e) {
			ErrorReportsMngr.errorReport(e);
			remainTasks = null;
		}
		
		return remainTasks;
	}
	
	/**
	 * Returns null if scheduling throws, for example after shutDownNow has stopped the scheduler.
	 */
	public static WeFiScheduledFuture scheduleOneTimeTask(WeFiTimerTask task, long delayInMilliseconds) {
		WeFiScheduledFuture sch = null;
		try {
			ScheduledFuture<?> scheduled = s_scheduledTrdPoolExecutor.schedule(task, delayInMilliseconds, TimeUnit.MILLISECONDS);
			LOG.d("scheduleOneTimeTask: schedule task: " , task , ", Number of tasks waiting = " , s_scheduledTrdPoolExecutor.getQueue().size());
			sch = new WeFiScheduledFuture(scheduled);
		} catch (Throwable e) {
			ErrorReportsMngr.errorReport(e);
		}
		return sch;
	}
	
	/**
	 * Runs the task every period, measured from start to start; a run that overlaps the next slot
	 * delays it rather than running it alongside. Returns null on failure.
	 */
	public static WeFiScheduledFuture scheduleFixedRateTask(WeFiTimerTask task, long initialDelayInMilliseconds, long periodInMilliseconds) {
		WeFiScheduledFuture sch = null;
		try {
			ScheduledFuture<?> scheduled = s_scheduledTrdPoolExecutor.scheduleAtFixedRate(task, initialDelayInMilliseconds, periodInMilliseconds, TimeUnit.MILLISECONDS);
			LOG.d("scheduleFixedRateTask: schedule task: " , task , ", Number of tasks waiting = " , s_scheduledTrdPoolExecutor.getQueue().size());
			sch = new WeFiScheduledFuture(scheduled);
		} catch (Throwable e) {
			ErrorReportsMngr.errorReport(e);
		}
		return sch;
	}
	
	private static void shutdownScheduledThread() {
		if (s_scheduledTrdPoolExecutor != null) {
			s_scheduledTrdPoolExecutor.shutdownNow();
			LOG.d("scheduled thread was shutted down");
		}
		
	}

	private static void initLooperThread() {
		m_looperHandlerThread = new HandlerThread("LooperThread");
		m_looperHandlerThread.start();
        m_looperHandler = new Handler(m_looperHandlerThread.getLooper());
        LOG.d("Started Offline handler thread");
	}
	
	private static void stopLooperThread() {
		if (m_looperHandlerThread != null) {
			// Quitting drops pending posts. The thread field stays set, so submitOnLooper will not
			// start a new looper.
			m_looperHandlerThread.getLooper().quit();
			LOG.d("Stopped Offline handler thread");
		}
	}

	/**
	 * Returns the new count; a pool at 0 goes to 1. The count is read, changed and written under
	 * one lock, so concurrent calls don't lose updates.
	 */
	public static Integer increaseCount(PoolExecutor m_pool) {
		Integer count = -1;
		
		synchronized (s_counters) {
			count = s_counters.get(m_pool);
			
			count += 1;
			
			s_counters.put(m_pool, count);
		}
		
		return count;
	}
	
	/**
	 * There is no lower bound, so a pool at 0 returns -1.
	 */
	public static Integer decreaseCount(PoolExecutor m_pool) {
		Integer count = -1;
		
		synchronized (s_counters) {
			count = s_counters.get(m_pool);
			
			count -= 1;
			
			s_counters.put(m_pool, count);
		}
		
		return count;
	}

}
