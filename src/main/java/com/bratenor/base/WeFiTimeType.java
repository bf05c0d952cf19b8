package com.bratenor.base;

import android.os.SystemClock;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Utility enum for obtaining time strings in some specific formats
 */
public enum WeFiTimeType
{
    /**
     * Every pattern is formatted and parsed with Locale.US, so month names stay English whatever
     * the device locale is.
     */
    Y_MONTH_DAY_TIME_MS ("yyyy/MM/dd HH:mm:ss.SSS"),
    Y_MONTH_DAY_TIME ("yyyy/MM/dd HH:mm:ss"),
    DAY_MONTH_Y_TIME_MS ("dd/MM/yyyy HH:mm:ss.SSS"),
    MONTHNAME_DAY_Y_TIME ("MMM dd,yyyy HH:mm:ss"),
    DAY_MONTH_Y_TIME ("dd/MM/yyyy HH:mm:ss"),
    MONTH_DAY_TIME_MS ("dd/MM HH:mm:ss.SSS"),
    MONTH_DAY_TIME ("MM/dd HH:mm:ss"),
    TIME_MS ("HH:mm:ss.SSS"),
    TIME ("HH:mm:ss"),
    SEC_MS ("ss.SSS"),
    DATE_CONNECTED ("ddMMyyyy"),
    TIME_CONNECTED ("HHmmss");

    // Elapsed real time + this gap = system time
    private static long s_gap = 0;
    // Time Zone + DST offset in ms
    private static int s_localTimeOffset;

    // Initialize the gap
    static
    {
        long sysTime = 0;
        try
        {
            // Calculate the gap
            synchronized (WeFiTimeType.class)
            {
                sysTime = System.currentTimeMillis ();
                long elapseRealTime = SystemClock.elapsedRealtime ();
                s_gap = sysTime - elapseRealTime;
            }
        }
        catch (Throwable t)
        {
            // If elapsedRealtime fails, the gap falls back to the wall time read so far, which may
            // still be 0.
            s_gap = sysTime;
            Log.e("WeFi", "Error initializing time, gap=" + s_gap, t);
        }

        // Initialize the local time offset
        try
        {
            Calendar clndr = Calendar.getInstance ();
            int zoneOffset = clndr.get (Calendar.ZONE_OFFSET);
            int dstOffset =  clndr.get (Calendar.DST_OFFSET);
            s_localTimeOffset = zoneOffset + dstOffset;
        }
        catch (Throwable t)
        {
            Log.e("WeFi", "Error initializing calendar", t);
        }
    }

    /**
     * Each constant shares one mutable Date, so concurrent calls on the same constant can
     * overwrite each other's value.
     */
    private Date m_date;
    private String m_format;

    /**
     * Constructs a new instance of this enum
     * 
     * @param format
     */
    private WeFiTimeType (String format)
    {
        m_format = format;
        m_date = new Date (currentTimeMillis());
    }

    /**
     * Returns the date format pattern of this instance
     *
     * @return format pattern
     */
    public String getFormat()
    {
        return m_format;
    }

    /**
     * The method is returning String value that represents current time in specific format
     * 
     * @return time str
     */
    public String localTimeStr ()
    {
        // Refresh the date
        return formatTime (new Date (currentTimeMillis ()));
    }

    /**
     * Creates Time String from UTC given milliseconds.
     * The string is formatted in local time zone.
     * @param millisUtc
     * @return formated local time
     */
    public String localTimeFromUtcMillis(long millisUtc)
    {
        return formatTime (new Date (millisUtc));
    }

    /**
     * Parses the string according to this instance's format into milliseconds
     *
     * @param timeStr
     * @return milisec -in long type
     */
    public long timeStrToMillis (String timeStr) throws ParseException
    {
        SimpleDateFormat format = new SimpleDateFormat (m_format,Locale.US);
        // Parsing replaces the shared Date. Fields absent from the pattern default, for example
        // TIME leaves the date at 1 Jan 1970.
        m_date = format.parse(timeStr);
        return m_date.getTime();
    }

    /**
     * Creates GMT(UTC)  Time String from UTC given milliseconds.
     * @param millisUtc
     * @return formated GMT time
     */
    public String gmtTimeFromUtcMillis (long millisUtc)
    {
        // The offset is subtracted so that formatting in the local zone shows UTC. For example,
        // with an offset of +2h, 12:00 UTC is shifted to 10:00 UTC, which prints as 12:00 local.
        return formatTime (new Date (millisUtc-s_localTimeOffset));
    }

    /**
     * The method is returning long value that represents local time in  milliseconds
     *
     * @return milisec -in long type
     */
    public static long localTimeInMillis()
    {
        // This is not epoch time; the zone and DST offset are added, for example +3600000 for
        // UTC+1.
        return currentTimeMillis() + s_localTimeOffset;
    }

    /**
     * Formats the given date in this instance's format
     * 
     * @return formatted time
     */
    private String formatTime (Date date)
    {
        DateFormat formatter = new SimpleDateFormat (m_format,Locale.US);

        return formatter.format (date);
    }

    /**
     * The method is returning long type representing value of  current absolute time minus the epoch
     * 
     * @return milisec -in long type
     */
    public static long currentTimeMillis ()
    {
        long res = SystemClock.elapsedRealtime() + s_gap;
        return res;
    }

    /**
     * The method is returning Date value that represents current absolute time 
     *
     * @return Date
     */
    public static Date getCurrentDate ()
    {
        Date date = new Date (currentTimeMillis());
        return date;
    }
}
