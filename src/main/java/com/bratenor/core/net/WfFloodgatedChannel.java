/*
 * Meters the bytes a channel carries against daily, weekly and monthly limits, and saves the
 * counters so they survive restarts. Create builds the object and reads the limits from a
 * configuration key, never letting them fall below the given minimums. It then loads the saved
 * counters from a name=value text file and applies OnTimeChange, which clears any counter whose
 * calendar period has changed and rewrites the file. OnTraffic adds bytes to all three counters
 * under the object's lock, and notifies the behavior manager when a counter first reaches 95% of
 * its limit. IsFloodgateClosed reports whether any counter has reached its limit, and OnConfChange
 * replaces single limits at run time.
 */
package com.bratenor.core.net;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.notif.SimpleEvent;
import com.bratenor.behave.notif.TSimpleEventType;
import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.conf.WfConfigValueItf;
import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WfTextFileReader;
import com.bratenor.file.WfTextFileWriter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfCalendarItf;
import com.bratenor.xcpt.WfException;

import java.io.IOException;

public class WfFloodgatedChannel implements WfUnknownItf
{
	
	//	=======================================================================
	//
	//  Floodgating traffic according to traffic limitation for day weekly
	//  and monthly
	//
	// 	Notifies the behavior manager when traffic approaches a limit
	//
	//	=======================================================================

	//	=======================================================================
	//	Given parameters
	//	=======================================================================
	private BehaviorMgrItf		mBehaviorMgr;
	private String				mFilename;		// file to keep the state of this floodgate along reboots
	/**
	 * Floors for the three limits. Both configuration paths clamp through NotLessThan, so a
	 * configured value below a floor becomes the floor.
	 */
	private long				mMinLimitDay;
	private long				mMinLimitWeek;
	private long				mMinLimitMonth;

	/**
	 * Codes placed in the approach notification so the receiver can tell which of the three
	 * periods triggered it.
	 */
	TFloodgateEventCode			mEventCodeDay;
	TFloodgateEventCode			mEventCodeWeek;
	TFloodgateEventCode			mEventCodeMonth;

	//	=======================================================================
	//	Recovered parameters
	//	=======================================================================
	private int 				mDayIndex = -1;		// day
	/**
	 * Calendar indices of the period each counter belongs to. They stay -1 until loaded or first
	 * set by OnTimeChange, so the first comparison with a real calendar value clears the counter
	 * and adopts the index.
	 */
	private int 				mWeekIndex = -1;	// week
	private int 				mMonthIndex = -1;	// month
	/**
	 * Running totals. OnTraffic adds to them, and only OnTimeChange clears them, when the matching
	 * index changes.
	 */
	private long 				mDayBytes = 0;		// Calculation Day/Week/Month  Bytes
	private long 				mWeekBytes = 0;		// Calculation Day/Week/Month  Bytes
	private long 				mMonthBytes = 0;	// Calculation Day/Week/Month  Bytes
	
	//	=======================================================================
	//	Configuration updated parameters
	//	=======================================================================
	private long 				mLimitDay = 52000 * 1024; // fallback
	/**
	 * Defaults used only when the configuration key has no value. 52000 * 1024 = 53,248,000 bytes
	 * a day; the week and month limits are three and six times that.
	 */
	private long 				mLimitWeek = 156000 * 1024; // fallback
	private long 				mLimitMonth = 312000 * 1024; // fallback
	
	private static final String	module = "Floodgate";

	/**
	 * Construction is split: the private constructor only stores arguments, while Construct does
	 * the work that can throw (configuration and file reads). Callers therefore get either a fully
	 * loaded object or an exception. fileMgr is used only for loading; saving opens its own file
	 * manager.
	 */
	public static WfFloodgatedChannel Create(BehaviorMgrItf behaviorMgr, String filename, FileMgrItf fileMgr, WfConfigKeyItf key, WfCalendarItf calendar, long minLimitDay, long minLimitWeek, long minLimitMonth, TFloodgateEventCode eventCodeDay, TFloodgateEventCode eventCodeWeek, TFloodgateEventCode eventCodeMonth) throws WfException, IOException
	{
		WfFloodgatedChannel self = new WfFloodgatedChannel(behaviorMgr, filename, minLimitDay, minLimitWeek, minLimitMonth, eventCodeDay, eventCodeWeek, eventCodeMonth);
		self.Construct(fileMgr, key, calendar);
		return self;
	}
	
		//	=======================================================================
	// Read limits from configuration
	//	=======================================================================
	private void  UpdateParameters(WfConfigKeyItf key) throws WfException
	{
		// The current field value is passed as the default, so on first construction a missing key
		// keeps the fallback limit.
		mLimitDay = GetInt64(key, "day", mLimitDay, mMinLimitDay);
		mLimitWeek = GetInt64(key, "week", mLimitWeek, mMinLimitWeek);
		mLimitMonth = GetInt64(key, "month", mLimitMonth, mMinLimitMonth);
	}

	private WfFloodgatedChannel(BehaviorMgrItf behaviorMgr, String filename, long minLimitDay, long minLimitWeek, long minLimitMonth, TFloodgateEventCode eventCodeDay, TFloodgateEventCode eventCodeWeek, TFloodgateEventCode eventCodeMonth)
	{
		mBehaviorMgr = behaviorMgr;
		mFilename = filename;
		mMinLimitDay = minLimitDay;
		mMinLimitWeek = minLimitWeek;
		mMinLimitMonth = minLimitMonth;
		mEventCodeDay = eventCodeDay;
		mEventCodeWeek = eventCodeWeek;
		mEventCodeMonth = eventCodeMonth;
	}

	//	=======================================================================
	// Service configuration changed : update limits
	//	=======================================================================
	public void OnConfChange(String fullPath, WfConfigValueItf value) throws WfException
	{
		// Only the last path segment is matched, e.g. ".../limits/week" gives "week". With no
		// slash, lastIndexOf returns -1 and the whole path is used. Other names are ignored.
		int lastSlash = fullPath.lastIndexOf('/');
		String relativePath = fullPath.substring(lastSlash + 1);
		if(relativePath.equals("day"))
		{
			mLimitDay = Int64Value(value, mMinLimitDay);
		}
		else if(relativePath.equals("week"))
		{
			mLimitWeek = Int64Value(value, mMinLimitWeek);
		}
		else if(relativePath.equals("month"))
		{
			mLimitMonth = Int64Value(value, mMinLimitMonth);
		}
	}

	//	=======================================================================
	// Read value and restrict by mininum
	//	=======================================================================
	private static long Int64Value(WfConfigValueItf value, long minLimit) throws WfException
	{
		long ret = 0;
		// A value that holds no 64-bit integer yields 0, which the clamp below turns into
		// minLimit.
		Long objValue = value.GetInt64();
		if(objValue != null)
		{
			ret = objValue;
		}
		return NotLessThan(ret, minLimit);
	}

	//	=======================================================================
	// Save values to file
	//	=======================================================================
	public void SyncValues() throws IOException
	{
		StringBuilder sb = new StringBuilder("");
		// Saving uses its own file manager from the global factory, not the one given to Create.
		// The finally block closes both the writer and the manager even when a write fails.
		FileFactoryItf factory = FileGlobals.GetFactory();
		FileMgrItf fileMgr = factory.CreateFileMgr();
		WfTextFileWriter writer = WfTextFileWriter.Create(fileMgr);

		try
		{
			fileMgr.Open();
			writer.Replace(mFilename);
			//write down all the params
			WriteParam(writer, sb, "dayIndex", mDayIndex);
			WriteParam(writer, sb, "weekIndex", mWeekIndex);
			WriteParam(writer, sb, "monthIndex", mMonthIndex);
			WriteParam(writer, sb, "dailyBytes", mDayBytes);
			WriteParam(writer, sb, "weeklyBytes", mWeekBytes);
			WriteParam(writer, sb, "monthlyBytes", mMonthBytes);
		}
		finally
		{
			Close(writer, fileMgr);
		}
	}

	//	=======================================================================
	// LoadValues from file
	//	=======================================================================
	private void LoadValues(FileMgrItf fileMgr, WfCalendarItf calendar) throws IOException
	{
		WfTextFileReader reader = WfTextFileReader.Create(fileMgr);
		try
		{
			fileMgr.Open();
			// When the file is missing, all indices stay -1 and counters 0. The OnTimeChange call
			// below then adopts the calendar's current periods and writes a fresh file.
			if(fileMgr.FileExists(mFilename))
			{
				reader.Open(mFilename);
				// restore the saved state
				for(;;)
				{
					String line = reader.ReadLine();
					if(line == null)
					{
						break; // end of file
					}
					// Lines without '=', or with it as the first character, are skipped. Names not
					// recognised below are ignored, and a name that appears twice keeps its last
					// value.
					int sep = line.indexOf('=');
					if(sep > 0)
					{
						String name = line.substring(0, sep);
						String valueStr = line.substring(sep + 1, line.length());
						// Long.parseLong throws NumberFormatException on a non-numeric value. It
						// is unchecked, so it passes out of Create after the reader is closed.
						long value = Long.parseLong(valueStr);
						if(name.equals("dayIndex"))
						{
							// Indices are written as long values and narrowed back to int here.
							mDayIndex = (int) value;
						}
						if(name.equals("weekIndex"))
						{
							mWeekIndex = (int) value;
						}
						if(name.equals("monthIndex"))
						{
							mMonthIndex = (int) value;
						}
						if(name.equals("dailyBytes"))
						{
							mDayBytes = value;
						}
						if(name.equals("weeklyBytes"))
						{
							mWeekBytes = value;
						}
						if(name.equals("monthlyBytes"))
						{
							mMonthBytes = value;
						}
					}
				}
			}
		}
		finally
		{
			Close(reader);
		}
		// Runs after the reader is closed, so counters saved during an earlier day, week or month
		// are cleared before any traffic is counted. The file is then rewritten through
		// SyncValues.
		OnTimeChange(calendar);
	}

	//	=======================================================================
	// Close MgrFile and open file
	//	=======================================================================
	private static void Close(WfTextFileWriter writer, FileMgrItf fileMgr)
	{
		if(writer != null)
		{
			try
			{
				// Close failures are swallowed so that fileMgr is still closed and a close error
				// cannot replace an exception thrown from the try block.
				writer.Close();
			}
			catch(IOException e)
			{
				// an exception was thrown during close
			}
		}
		if(fileMgr != null)
		{
			fileMgr.Close();
		}
	}

	//	=======================================================================
	// Close reader
	//	=======================================================================
	private static void Close(WfTextFileReader reader)
	{
		if(reader != null)
		{
			try
			{
				reader.Close();
			}
			catch(IOException e)
			{
				// an exception was thrown during close
			}
		}
	}

	//	=======================================================================
	// help method for writing a configuration value
	//	=======================================================================
	private static void WriteParam(WfTextFileWriter writer, StringBuilder sb, String name, long value) throws IOException
	{
		// One builder is reused for every line, so it is cleared first. Each line has the form
		// name=value, e.g. "dayIndex=45".
		sb.setLength(0);
		sb.append(name).append('=').append(value);
		String s = sb.toString();
		writer.WriteLine(s);
	}

	//	=======================================================================
	// Adding volume to counters and check for limits
	//	=======================================================================
	public void OnTraffic(long bytes)
	{
		// The lock keeps the three read-add-write updates of one call together, so concurrent
		// OnTraffic calls cannot lose bytes.
		synchronized(this)
		{
			//Daily limitation
			mDayBytes = IncreaseBytes(mDayBytes, mLimitDay, mEventCodeDay, bytes);
	
			//Weekly limitation
			mWeekBytes = IncreaseBytes(mWeekBytes, mLimitWeek, mEventCodeWeek, bytes);
	
			//Monthly limitation
			mMonthBytes = IncreaseBytes(mMonthBytes, mLimitMonth, mEventCodeMonth, bytes);	
		}
	}

	/**
	 * Returns the new total, and notifies only when the total moves from below the 95% mark to at
	 * or above it. Example with a limit of 1000: 900 + 60 = 960 crosses the mark and notifies; a
	 * further 30 gives 990, which was already past the mark, so nothing is sent. A single chunk
	 * that jumps past the full limit still produces one event. A counter can notify again only
	 * after falling below the mark, through a reset or a raised limit.
	 */
	private long IncreaseBytes(long prevValue, long maxValue, TFloodgateEventCode limitEventCode, long newBytes)
	{
		boolean approachedBefore = ApproachingLimit(prevValue, maxValue);
		long newValue = prevValue + newBytes; 
		if ( !approachedBefore  && ApproachingLimit(newValue, maxValue) )
		{
			CreateEvent(limitEventCode, maxValue);
		}
		return newValue;
	}
	
	/**
	 * The event carries the period's code as its first integer parameter and the limit in whole KB
	 * in the fail-reason field, e.g. 53,248,000 / 1024 = 52000. It is sent while OnTraffic still
	 * holds this object's lock.
	 */
	private void CreateEvent(TFloodgateEventCode code, long limitValue)
	{
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();		
		long localTimeMsSince1970 = timeFactory.LocalTime();

		SimpleEvent notif = new SimpleEvent(localTimeMsSince1970, TSimpleEventType.SET_FLOODGATE_LIMIT_APPROACHED);
		
		notif.SetIntParam1(code.FromEnumToInt());
		notif.SetFailReason((int)(limitValue/1024));
		mBehaviorMgr.Notify(notif);
	}
	
	//	=======================================================================
	//  ApproachingLimit , check 95% of limit
	//	=======================================================================
	private static boolean ApproachingLimit(long  value, long maxValue)
	{
		// Integer division truncates, so the test is true from 95% upward. With a limit of 1000,
		// 950 gives 95 and counts as approaching; 949 gives 94 and does not. maxValue must be
		// non-zero, or the division throws ArithmeticException.
		return (100*value / maxValue) >= 95;
	}

	//	=======================================================================
	// resets all usage counters if needed
	//	=======================================================================
	public void OnTimeChange(WfCalendarItf calendar)
	{
		// The three indices are compared independently, so only periods that changed are cleared.
		// A new day inside the same week and month zeroes just the daily counter.
		int dayIndex = calendar.GetDayOfYear();
		int weekIndex = calendar.GetWeekOfYear();
		int monthIndex = calendar.GetMonth(); 

		if(dayIndex != mDayIndex)
		{
			mDayBytes = 0;
			mDayIndex = dayIndex;
		}
		if(weekIndex != mWeekIndex)
		{
			mWeekBytes = 0;
			mWeekIndex = weekIndex;
		}
		if(monthIndex != mMonthIndex)
		{
			mMonthBytes = 0;
			mMonthIndex = monthIndex;
		}
		// Within this class, this is the only caller of SyncValues, and OnTraffic writes nothing
		// itself. A write failure is only logged; the in-memory counters stay in effect.
		try
		{
			SyncValues();
		}
		catch(IOException e)
		{
			if (WfLog.mLevel >= 1)
			{
				WfLog.Err(module, new StringBuilder("Failed to sync floodgate values to ").append(mFilename).append(": ").append(e.toString()));
			}
		}
	}

	//	=======================================================================
	// test if floodgate exceeds any limit
	//	=======================================================================
	public boolean IsFloodgateClosed()
	{
		// Any one period at or over its limit closes the gate. For example, a daily total of
		// 53,248,000 against the default daily limit closes it even if the week and month still
		// have room.
		return (mDayBytes >= mLimitDay) || (mWeekBytes >= mLimitWeek) || (mMonthBytes >= mLimitMonth);
	}

	//	=======================================================================
	// returns the string of the current state
	//	=======================================================================
	public String toString()
	{
		StringBuilder sb = new StringBuilder("");
		if(IsFloodgateClosed())
		{
			sb.append("Closed: ");
		}
		else
		{
			sb.append("Open: ");
		}

		Append(sb, "day", mDayIndex, mDayBytes, mLimitDay);
		sb.append(",");
		Append(sb, "week", mWeekIndex, mWeekBytes, mLimitWeek);
		sb.append(",");
		Append(sb, "month", mMonthIndex, mMonthBytes, mLimitMonth);

		return sb.toString();
	}

	//	=======================================================================
	// Append method by type
	//	=======================================================================
	private static void Append(StringBuilder sb, String what, int index, long value, long max)
	{
		// Produces e.g. "day(45)=1000/53248000", with " !" appended when that counter has reached
		// its limit.
		sb.append(what).append("(").append(index).append(")=").append(value).append("/").append(max).append(value >= max ? " !" : "");
	}

	/**
	 * Limits are read before the counters are loaded. The OnTimeChange call at the end of
	 * LoadValues may then reset counters, and it writes the file.
	 */
	private void Construct(FileMgrItf fileMgr, WfConfigKeyItf key, WfCalendarItf calendar) throws WfException, IOException
	{
		UpdateParameters(key);
		LoadValues(fileMgr, calendar);
	}
	
	/**
	 * A missing value falls back to defaultValue; either way the result is raised to at least
	 * minValue.
	 */
	private static long GetInt64(WfConfigKeyItf key, String valueName, long defaultValue, long minValue) throws WfException
	{
		Long value = key.GetInt64(valueName);
		long ret;
		if(value == null)
		{
			ret = defaultValue;
		}
		else
		{
			ret = value;
		}
		return NotLessThan(ret, minValue);
	}

	/**
	 * Returns minValue when value is at or below it, e.g. (0, 1024) gives 1024 and (2048, 1024)
	 * gives 2048.
	 */
	private static long NotLessThan(long value, long minValue)
	{
		return value <= minValue ? minValue : value;
	}
}
