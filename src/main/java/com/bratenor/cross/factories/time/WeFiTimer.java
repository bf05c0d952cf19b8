/*
 * Runs a one-shot callback after a delay. Start records the observer and context, takes a new ID,
 * and schedules a TimerRunnable on WeFiThreadPool. When the task runs, it calls the observer's
 * Timer_OnTime with the stored context. Cancel drops the scheduled task and resets the ID. A timer
 * that has fired still holds its future, so Cancel must be called before Start can be used again.
 */
package com.bratenor.cross.factories.time;

import com.bratenor.infra.WeFiScheduledFuture;
import com.bratenor.infra.WeFiThreadPool;
import com.bratenor.infra.WeFiTimerTask;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.xcpt.WfException;

/**
 *
 * Class WeFiTimer implements the WfTimerItf interface.
 * 
 *
 */
public class WeFiTimer implements WfTimerItf 
{
    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.CROSS_IMPL);

    private WeFiScheduledFuture m_scheduled;

    // Each started timer gets an ID, wrapping around at 1000
    private static int s_idCounter = 0;
    private int m_timerId = -1;
    private WfUnknownItf m_context;
    
    private WfTimerObserverItf m_observer;
    
    
    private static int increase(int param)
    {
        // Wraps at 1000, for example 999 becomes 0.
        int ans=(param+1)%1000;
        return ans;
    }
    
    private static int getTimerTaskId()
    {
        // Returns the current counter value and then advances it, so the first timer gets ID 0.
        int ans = s_idCounter;
        s_idCounter = increase(s_idCounter);
        return ans;
    }
    
    
    
    /**
     * Inner class, so it reads the enclosing timer's observer, context and ID at run time.
     */
    private class TimerRunnable extends WeFiTimerTask {
                
        public TimerRunnable() {
            super("CrossTimerRunnable_"+m_timerId);
        }
        
        @Override
        public void onTimerRun() {
            LOG.d("WeFiTimer: Start Timer task,id="+m_timerId);
            m_observer.Timer_OnTime(m_context);
        }
    }
    
    
    /*
     * Cancels the scheduled task, if any, and resets the timer ID.
     */
    @Override
    public void Cancel()
    {
        if (m_scheduled != null) {
            
            // The true argument asks for the task to be interrupted if it is already running.
            m_scheduled.cancel(true);
            
            LOG.d("WeFiTimer.cancel, id="+m_timerId);
            m_scheduled = null;
            m_timerId = -1;
        }
    }

    /* (non-Javadoc)
     * @see com.bratenor.time.WfTimerItf#Start(long, com.bratenor.time.WfTimerObserverItf, com.bratenor.lang.WfUnknownItf)
     */
    @Override
    /*
     * Start measuring time. After the given time passes, the observer's
     * Timer_OnTime() is called with the given context.
     */
    public void Start(long milliSeconds, WfTimerObserverItf observer, WfUnknownItf context) throws WfException
    {
        // Any non-null future, pending or already fired, blocks a new start.
        if(m_scheduled != null) {
            throw new WfException("timer already started! id="+m_timerId);
        }
        
        TimerRunnable timerRnbl = new TimerRunnable();
        m_timerId = getTimerTaskId();
        
        LOG.ds("WeFiTimer.start: Schedule new Timer task in "+milliSeconds+" milliSeconds, Id="+m_timerId);
        
        // Observer and context are stored before scheduling so that they are set when the task
        // fires.
        m_context = context;
        m_observer = observer;
        
        m_scheduled = WeFiThreadPool.scheduleOneTimeTask(timerRnbl,milliSeconds);
        
        // On a failed schedule m_scheduled stays null, so a later Start is not refused.
        if (m_scheduled == null)
            throw new WfException("Failed to start timer");
    }

}
