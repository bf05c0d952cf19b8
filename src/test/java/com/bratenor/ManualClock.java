package com.bratenor;

import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfCalendarItf;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.time.WfTimerItf;

/**
 * Test time factory: local time is what the test sets; timers never fire.
 */
public class ManualClock implements TimeFactoryItf
{
	public long mNow = 1000000000000L;

	public static ManualClock Install()
	{
		ManualClock clock = new ManualClock();
		TimeGlobals.SetFactory(clock);
		return clock;
	}

	@Override public long LocalTime() { return mNow; }
	@Override public long GmtTime() { return mNow; }
	@Override public String TimeString(long timeMillis) { return Long.toString(timeMillis); }
	@Override public WfCalendarItf GetCalendar() { return new com.bratenor.cross.factories.time.WeFiCalendar(); }
	@Override public long AddTimePollingThreadObserver(WfTimePollingThreadObserverItf observer) { return 0; }
	@Override public long TimeInMillis(String timeString) { return Long.parseLong(timeString); }

	@Override
	public WfTimerItf CreateTimer()
	{
		return new WfTimerItf()
		{
			@Override public void Start(long timeoutMs, com.bratenor.time.WfTimerObserverItf observer, com.bratenor.lang.WfUnknownItf context) { }
			@Override public void Cancel() { }
		};
	}
}
