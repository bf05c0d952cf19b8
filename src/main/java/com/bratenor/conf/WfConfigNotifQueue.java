/*
 * Collects config value changes and delivers them to path observers asynchronously. AddItem queues
 * a change only when some observer's path is a prefix of the changed path, and StartTimer
 * schedules a one-shot timer once NotifyObservers has enabled delivery; until then changes just
 * accumulate. Timer_OnTime swaps out the queue and copies the observer list under the lock, then
 * calls observers outside it, so callbacks may call back into this queue without disturbing the
 * running loop. Fields are read and written while synchronized on the queue itself.
 */
package com.bratenor.conf;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

public class WfConfigNotifQueue
	implements WfTimerObserverItf
{
    //-----------------------------------------------------------
    // public construction & destruction
    //-----------------------------------------------------------
 	public static WfConfigNotifQueue Create()
	{
		WfConfigNotifQueue self = new WfConfigNotifQueue();
		self.Construct();
		return self;
	}
    //-----------------------------------------------------------
    // Add an observer for a specific path
    //-----------------------------------------------------------
    public void AddObserver(String fullPath, WfConfigObserverItf observer) throws WfException
    {
    	// Entries are appended without a duplicate check, so registering the same observer and
    	// path twice yields two entries and two notifications per change.
    	synchronized(this) {
    		if (fullPath == null || observer == null) {
    			throw WfLog.LogThrowable("WfConfigNotifQueue", new NullPointerException());
    		}
    		WfConfigObserverItem observerItem = WfConfigObserverItem.Create(fullPath, observer);
    		mObserverItems.add(observerItem);
    	}
    }
    //-----------------------------------------------------------
    // Remove an observer for a specific path
    //-----------------------------------------------------------
    public void RemoveObserver(String fullPath, WfConfigObserverItf observer)
    {
    	synchronized(this) {
    		if (fullPath == null || observer == null) {
    			throw WfLog.LogThrowable("WfConfigNotifQueue", new NullPointerException());
    		}
    		// Only the first entry matching the path exactly and the same observer instance,
    		// compared by reference, is removed; an unknown pair is silently ignored.
    		int count = mObserverItems.size();
    		for (int i=0; i<count; i++) {
    			WfConfigObserverItem observerItem = mObserverItems.get(i);
    			String itemFullPath = observerItem.GetFullPath();
    			WfConfigObserverItf itemObserver = observerItem.GetObserver();
    			if (itemFullPath.equals(fullPath) && itemObserver == observer) {
    				mObserverItems.remove(i);
    				break;
    			}
    		}
    	}
    }
	//-----------------------------------------------------------
	// Notify when event occurs on the queue
	//-----------------------------------------------------------
	public void AddItem(String fullPath, WfConfigValueItf oldValue, WfConfigValueItf newValue)
	{
		synchronized (this)
		{
			// Changes nobody observes at this moment are dropped rather than queued, so an
			// observer added later never sees them.
			if (IsObserved(fullPath)) {
				WfConfigNotif notif = WfConfigNotif.Create(fullPath, oldValue, newValue);
				mQueue.add(notif);
				StartTimer();
			}
		}
	}
    //-----------------------------------------------------------
    // tell queue to start notifying observers
    //-----------------------------------------------------------
    public void NotifyObservers()
    {
    	synchronized(this) {
    		// Enables delivery and starts the timer, so changes queued before activation are
    		// flushed.
    		mActivated = true;
    		StartTimer();
    	}
    }
	//-----------------------------------------------------------
	// WfTimerObserver implementation
	//-----------------------------------------------------------					
    @Override
    public void Timer_OnTime(WfUnknownItf context)
    {
    	ArrayList<WfConfigNotif> queue;
    	ArrayList<WfConfigObserverItem> observers;
		synchronized (this) {
			// The flag is cleared in the same locked step that empties the queue, so any change
			// added after this point starts a fresh timer instead of being left waiting.
			mTimerStarted = false;
			queue = ExtractQueue();
			observers = DupObserverList();
    	}
    	
		int queueSize = queue.size();
		for (int i=0; i<queueSize; i++) {
			WfConfigNotif notif = queue.get(i);
			String fullPath = notif.GetFullPath();
			WfConfigValueItf oldValue = notif.GetOldValue();
			WfConfigValueItf newValue = notif.GetNewValue();
			int numObservers = observers.size();
			for (int k=0; k<numObservers; k++) {
				WfConfigObserverItem observerItem = observers.get(k);
				String observerPath = observerItem.GetFullPath(); 
				// Prefix match: an observer on "func" receives a change at "func/debug", and each
				// matching registration gets its own call.
				if (fullPath.indexOf(observerPath) == 0) {
					WfConfigObserverItf observer = observerItem.GetObserver();
					TellObserver(fullPath, observer, oldValue, newValue);
				}
			} // end for each observer
		} // end for each item in queue
	}
    private void TellObserver(String fullPath, WfConfigObserverItf observer, WfConfigValueItf oldValue, WfConfigValueItf newValue)
    {
		// Picks the callback from which values are present: both set means changed, only old means
		// removed, only new means created, and both null sends nothing.
		if (oldValue != null) {
			if (newValue != null) { // value change
				observer.WfConfig_OnValueChanged(fullPath, oldValue, newValue);
			}
			else { // value deleted
				observer.WfConfig_OnValueRemoved(fullPath, oldValue);
			}
		}
		else if (newValue != null) { // value created
			observer.WfConfig_OnValueCreated(fullPath, newValue);
		}
    }
    private boolean IsObserved(String fullPath)
    {
    	// Uses the same prefix rule as delivery; callers already hold the lock.
    	int numObservers = mObserverItems.size();
    	for (int i=0; i<numObservers; i++) {
    		WfConfigObserverItem observerItem = mObserverItems.get(i);
    		String observerPath = observerItem.GetFullPath();
    		if (fullPath.indexOf(observerPath) == 0) {
    			return true;
    		}
    	}
    	return false;
    }
    private ArrayList<WfConfigNotif> ExtractQueue()
    {
    	// Hands the current list to the caller and replaces it with an empty one, so the caller
    	// can iterate without the lock while new changes go to the fresh list.
    	ArrayList<WfConfigNotif> queue = mQueue;
    	mQueue = CreateNotifList();
    	return queue;
    }
    private ArrayList<WfConfigObserverItem> DupObserverList()
    {
    	// Shallow copy holding the same item objects in a new list that later add or remove calls
    	// cannot alter; the nested synchronized block re-enters the lock Timer_OnTime already
    	// holds.
    	ArrayList<WfConfigObserverItem>  lst = CreateObserverList();
    	synchronized (this)
    	{
    		int				size = mObserverItems.size();
    		for (int i=0; i<size; i++)
    		{
    			WfConfigObserverItem item = mObserverItems.get(i);
    			lst.add(item);
    		}
    		return lst;
    	}
    }
	//-----------------------------------------------------------
    // Helpers
    //-----------------------------------------------------------
 	private void	StartTimer()
 	{
   		// Before activation no timer is created; queued changes wait for NotifyObservers.
   		if (mActivated) {
       		TimeFactoryItf factory = TimeGlobals.GetFactory();
               try {
       			// mTimerStarted keeps at most one pending timer; further changes join the queue
       			// that pending timer will drain.
       			if (!mTimerStarted) {
       				WfTimerItf timer = factory.CreateTimer();
       				WfUnknownItf notUsed = null;
       				timer.Start(0L, this, notUsed);  // this is not a periodic timer
       				mTimerStarted = true;
       			}
       		}
       		catch (Throwable t) {
       			// A failure is reported and leaves mTimerStarted false, so the next added change
       			// or activation tries again.
       			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Config queue could not start timer", t, "");
       		}
    	}
 	}
 	private static ArrayList<WfConfigNotif>	CreateNotifList()
 	{
		ArrayList<WfConfigNotif> lst = new ArrayList<WfConfigNotif>();
		return lst;
	}
 	private static ArrayList<WfConfigObserverItem>	CreateObserverList()
 	{
		ArrayList<WfConfigObserverItem> lst = new ArrayList<WfConfigObserverItem>();
		return lst;
	}
 	private void Construct()
 	{
		mObserverItems = CreateObserverList();
		mQueue = CreateNotifList();
 	}
    private WfConfigNotifQueue()
    {
    }

    /**
     * Both flags are changed only while the lock is held.
     */
    private boolean mTimerStarted=false, mActivated=false;
    private ArrayList<WfConfigObserverItem> mObserverItems;
	private ArrayList<WfConfigNotif> mQueue;
}
