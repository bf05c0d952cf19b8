/*
 * Base for tasks run through WeFiThreadPool. Each instance gets a global sequence number and an
 * action name, and submission goes either to the looper or to a pool executor. The run method
 * wraps the subclass's onRun with thread naming, a priority change, per-pool activity timestamps,
 * start and end log lines, and error reporting. submitOnThreadPool is the usual entry point;
 * directRun runs the task on the caller's thread instead.
 */
package com.bratenor.infra;

import android.text.TextUtils;

import com.bratenor.base.WeFiTimeType;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

import java.util.EnumMap;

public abstract class WeFiRunnable implements Runnable
{
    protected static LoggerWrapper LOG = LoggerWrapper
            .getLogger(LogSection.INFRA);
    protected static final String ACTION_START = "+~Rn(";
    protected static final String ACTION_END = "-~Rn(";
    /**
     * Guards s_counter so that each instance gets a distinct, increasing m_counter, which pairs
     * its start and end log lines.
     */
    protected static final Object LOC_OBJ = new Object();
    protected static long s_counter;
    /**
     * Holds one ThreadActivityInfo per pool, created lazily. run stores the current task's start
     * time there and resets it to -1 when the task ends.
     */
    private static final EnumMap<PoolExecutor, ThreadActivityInfo> s_lastActiveTimeMap = new EnumMap<PoolExecutor, ThreadActivityInfo>(
            PoolExecutor.class);
    private String m_actionName;
    /**
     * Set only through setPool. It selects the pending counter shown in the logs and decreased
     * after each run; while it is null, the end line shows -1.
     */
    private PoolExecutor m_pool;
    private long m_counter;
    private PoolExecutor m_executor;
    private long m_submitTime = WeFiTimeType.currentTimeMillis();
    private boolean m_doLog = true;

    public WeFiRunnable(PoolExecutor executor, String actionName)
    {
        synchronized (LOC_OBJ)
        {
            m_executor = executor;
            ++s_counter;
            m_counter = s_counter;

            // A null or empty name falls back to the runtime class name, so anonymous subclasses
            // log under their generated class name.
            if (TextUtils.isEmpty(actionName))
            {
                m_actionName = this.getClass().getName();
            }
            else
            {
                m_actionName = actionName;
            }
        }
    }

    /**
     * Build with logging if requested
     */
    public WeFiRunnable(PoolExecutor executor, String actionName, boolean doLog)
    {
        this(executor, actionName);
        m_doLog = doLog;
    }

    public abstract void onRun() throws Exception;

    /**
     * Override this method if you like to add a helper string with additional information that will print on crash report.
     * 
     * @param e
     *            Exception handled.
     * @return More specific information to add to the crash report.
     */
    public String crashHelpfulString(Throwable e)
    {
        return m_actionName;
    }

    /**
     * When repetitive actions are run with exactly the same action, use change of submit time as indication of activation separation
     */
    public void setSubmitTimeNow()
    {
        m_submitTime = WeFiTimeType.currentTimeMillis();
    }

    private void setThreadName()
    {
        Thread currTrd = Thread.currentThread();

        if (m_executor.getNumberOfThreads() == 1) // No need to mark each
            // thread, alone in the pool
        {
            currTrd.setName(m_executor.name());
        }
        else
        // Put an id also
        {
            StringBuilder sb = new StringBuilder();
            sb.append(m_executor.name());
            sb.append(":").append(currTrd.getId());
            currTrd.setName(sb.toString());
        }
    }

    public void directRun()
    {
        // With the executor cleared, run skips thread naming, the priority change and activity
        // tracking, because the task runs on the calling thread.
        m_executor = null;
        run();
    }

    @Override
    public void run()
    {
        long startTime = WeFiTimeType.currentTimeMillis();
        try
        {
            if (m_executor != null)
            {
                setThreadName();

                if (m_executor == PoolExecutor.LOW_PRIORITY)
                {
                    // Thread.MIN_PRIORITY is 1, so LOW_PRIORITY pool threads run at priority 3.
                    Thread.currentThread().setPriority(Thread.MIN_PRIORITY + 2); // Two above the minimum priority
                }
            }
            setActiveTime(startTime);
            if (m_doLog)
            {
                Integer count = WeFiThreadPool.s_counters.get(m_pool);
                // The figure after the pending count is the time in milliseconds since
                // m_submitTime, that is, how long the task waited.
                LOG.d(ACTION_START, m_counter + ") ", m_actionName, " (Pending:",
                        count, " " + (WeFiTimeType.currentTimeMillis() - m_submitTime), ") ", ACTION_START);
            }
            onRun();
        }
        catch (Throwable e)
        {
            // Catching Throwable means the counter decrease, the end log and the activity reset
            // below still run when onRun fails.
            ErrorReportsMngr.errorReport(e, "m_actionName=", crashHelpfulString(e));
        }

        Integer count = -1;
        if (m_pool != null)
        {
            count = WeFiThreadPool.decreaseCount(m_pool);
        }
        long endTime = WeFiTimeType.currentTimeMillis();
        long totalTime = endTime - startTime;
        if (m_doLog)
        {
            LOG.d(ACTION_END, m_counter + ") ", m_actionName, " (Pending:", count,
                    " " + totalTime, ") ", ACTION_END);
        }
        removeActiveTime();
    }

    private void setActiveTime(long activeTime)
    {
        if (m_executor != null)
        {
            ThreadActivityInfo ti = getLastActivityInfo(m_executor);
            ti.setLastActivityTime(activeTime);
        }
    }

    private void removeActiveTime()
    {
        if (m_executor != null)
        {
            try
            {
                getLastActivityInfo(m_executor).setLastActivityTime(-1L);
            }
            catch (Exception e)
            {
                ErrorReportsMngr.errorReport(e);
            }
        }
    }

    public void submitOnThreadPool()
    {
        m_submitTime = WeFiTimeType.currentTimeMillis();
        // LOOPER tasks go to the looper, and every other executor goes through the pool's submit
        // with this task's executor.
        if (m_executor == PoolExecutor.LOOPER)
        {
            WeFiThreadPool.submitOnLooper(this);
        }
        else
        {
            WeFiThreadPool.submit(this, m_executor);
        }
    }

    public String getActionName()
    {
        return m_actionName;
    }

    public void setPool(PoolExecutor executor)
    {
        m_pool = executor;
    }

    public static ThreadActivityInfo getLastActivityInfo(PoolExecutor pool)
    {
        ThreadActivityInfo retVal = s_lastActiveTimeMap.get(pool);
        if (retVal == null)
        {
            retVal = new ThreadActivityInfo();
            s_lastActiveTimeMap.put(pool, retVal);
        }
        return retVal;
    }

    @Override
    public String toString()
    {
        return m_actionName;
    }
}
