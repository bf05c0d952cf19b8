/*
 * Supplies timers, calendars, clock readings and time-string conversion, and keeps a list of
 * polling observers. A single instance is handed out by unq(). AddTimePollingThreadObserver
 * appends to the observer array, and callPollingThreadObservers later passes a given time to each
 * entry in that array. TimeString turns a local millisecond value into UTC by subtracting the zone
 * offset plus any DST savings, then formats it.
 */
package com.bratenor.cross.factories.time;

import com.bratenor.base.WeFiTimeType;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.WfCalendarItf;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.time.WfTimerItf;
import com.bratenor.xcpt.WfException;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class WeFiTimeFactory implements TimeFactoryItf
{	
    private static WeFiTimeFactory s_unq;
        // time polling thread observers
        private WfTimePollingThreadObserverItf[] s_Obsrvrs;
        
        private WeFiTimeFactory()
        {
        }
        
        
        /**
         * Creates the instance on the first call and returns that same object on every later call.
         */
        public static WeFiTimeFactory unq()
        {
                if(s_unq == null)
                {
                        s_unq = new WeFiTimeFactory();
                }
                
                return s_unq;
        }

        @Override
        public WfTimerItf CreateTimer() throws WfException
        {
                return new WeFiTimer();
        }

        @Override
        public long GmtTime()
        {
                return WeFiTimeType.currentTimeMillis();
        }

        @Override
        public long LocalTime()
        { 
                long t = WeFiTimeType.localTimeInMillis();
                return t;
        }

        @Override
        public String TimeString(long milliPOSIX)
        {
                // The input is treated as local time. It is shifted to UTC first because the
                // formatter takes UTC millis and renders them in local time.
                long milliGmt = localToGmt(milliPOSIX);
                String s = WeFiTimeType.Y_MONTH_DAY_TIME_MS.localTimeFromUtcMillis(milliGmt);
                return s;
        }
        
    /* (non-Javadoc)
     * @see com.bratenor.time.TimeFactoryItf#AddTimePollingThreadObserver(com.bratenor.time.WfTimePollingThreadObserverItf)
     */
    @Override
    public long AddTimePollingThreadObserver(WfTimePollingThreadObserverItf timePollingThreadObserver)
    {
        int count;
        WfTimePollingThreadObserverItf[] tmp;

        // Grows the array by one on each call by copying into a new array, so registering the same
        // observer twice makes it be called twice per poll.
        if( s_Obsrvrs !=null )
        {
            count  = s_Obsrvrs.length+1;
            tmp =  new WfTimePollingThreadObserverItf[count];
            
            for(int i=0; i<s_Obsrvrs.length ; i++)
            {
                tmp[i]=s_Obsrvrs[i];
            }
        }
        else
        {
            count = 1;
            tmp = new WfTimePollingThreadObserverItf[count];
        }
        tmp[count-1]=timePollingThreadObserver;
        s_Obsrvrs=tmp;
        // The returned value is the current time at registration, not an observer handle.
        return WeFiTimeType.currentTimeMillis();
    }

        /**
         * Calls observers in registration order with the same currTime, and returns false only
         * when none has ever been added.
         */
        public boolean callPollingThreadObservers(long currTime)
        {
                boolean result=false;

                if( s_Obsrvrs !=null )
                {
                    for (int i=0;i<s_Obsrvrs.length;i++) 
                    {
                        s_Obsrvrs[i].TimePollingThread_OnPolling(currTime);
                    }
                    result=true;
                }
                return result;
        }

        @Override
        public WfCalendarItf GetCalendar()
        {
                return new WeFiCalendar();
        }
        
        private static long localToGmt(long localTime) 
        {
                long localMinusGmt = localMinusGmt(localTime);
                long utc = localTime - localMinusGmt;
                return utc;
        }

        /**
         * Adds the zone's DST savings to the zone offset only when the instant is in daylight
         * time. For example, with an offset of 7,200,000 and savings of 3,600,000, a summer time
         * gives 10,800,000, so localToGmt subtracts three hours.
         */
        private static long localMinusGmt(long localTime) 
        {
                Calendar cal = Calendar.getInstance();
                cal.setTime(WeFiTimeType.getCurrentDate());
                // ZONE_OFFSET is the raw offset without DST, read for the current date rather than
                // for localTime.
                long zoneOffset = cal.get(Calendar.ZONE_OFFSET);

                TimeZone tz = TimeZone.getDefault();
                boolean needsDstShift = localTimeNeedsDstShift(tz, localTime, zoneOffset);
                long localMinusGmt = zoneOffset + (needsDstShift ? tz.getDSTSavings() : 0);
                return localMinusGmt;
        }

        private static boolean localTimeNeedsDstShift(TimeZone localTimezone, 
                                                     long localTime, long zoneOffset) 
        {
                // Subtracts only the raw offset to get an instant close enough to ask the zone
                // whether DST applies.
                long approxGmt = localTime - zoneOffset;
                boolean needsDstShift = localTimezone.inDaylightTime(new Date(approxGmt));
                return needsDstShift;
        }


    @Override
    public long TimeInMillis(String lastTimeInMountVal) throws Exception
    {
        // Any parse failure from the Y_MONTH_DAY_TIME format propagates to the caller.
        return WeFiTimeType.Y_MONTH_DAY_TIME.timeStrToMillis(lastTimeInMountVal);
    }
}
