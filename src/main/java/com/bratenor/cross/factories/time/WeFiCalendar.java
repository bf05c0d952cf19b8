/*
 * Gives calendar fields for the moment the object is built: the constructor loads the current date
 * from WeFiTimeType into a GregorianCalendar in the default zone and locale. Each getter reads one
 * field of that fixed snapshot, so the values do not move on as time passes.
 */
package com.bratenor.cross.factories.time;

import com.bratenor.base.WeFiTimeType;
import com.bratenor.time.WfCalendarItf;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class WeFiCalendar implements WfCalendarItf 
{
        private Calendar mCalendar;
        
        public WeFiCalendar()
        {
                this.mCalendar = new GregorianCalendar();
                
                mCalendar.setTime(WeFiTimeType.getCurrentDate());
        }

        @Override
        public int GetMonth()
        {
                // Calendar.MONTH is zero-based, so January returns 0 and December returns 11.
                return mCalendar.get(Calendar.MONTH);
        }

        @Override
        public int GetWeekOfYear()
        {
                return mCalendar.get(Calendar.WEEK_OF_YEAR);
        }

        @Override
        public int GetDayOfMonth()
        {
                return mCalendar.get(Calendar.DAY_OF_MONTH);
        }

        @Override
        public int GetDayOfYear()
        {
                return mCalendar.get(Calendar.DAY_OF_YEAR);
        }
}
