/*
 * Wraps a ScheduledFuture so that cancelling it also purges the shared scheduled executor,
 * removing cancelled tasks from its queue at once.
 */
package com.bratenor.infra;

import java.util.concurrent.ScheduledFuture;

public class WeFiScheduledFuture
{
    private ScheduledFuture<?> m_scheduled;

    WeFiScheduledFuture(ScheduledFuture<?> scheduled)
    {
        m_scheduled = scheduled;
    }

    public void cancel(boolean mayInterruptIfRunning)
    {
        m_scheduled.cancel(mayInterruptIfRunning);
        WeFiThreadPool.s_scheduledTrdPoolExecutor.purge(); // Drop cancelled tasks from the scheduler queue
    }
}
