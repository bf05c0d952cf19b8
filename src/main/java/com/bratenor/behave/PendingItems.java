/*
 * Holds pending Wi-Fi, cell, WiMAX and no-conn measurements and events in five separate lists.
 * Each Add stores a new copy made with the type's Create and Copy, so later changes to the
 * caller's object do not reach the stored item. Each Add catches OutOfMemoryError and turns it
 * into a negative code; a call that succeeds returns 0. Callers read the lists through the
 * getters, count them with NumItems and empty all of them with PurgeData.
 */
package com.bratenor.behave;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;

import java.util.ArrayList;

// storage for pending measurements and events
class PendingItems implements WfUnknownItf
{
	private static final String module = "PendingItems";
	
	private ArrayList<WifiMeasurement> mWiFiMeasurements;
	private ArrayList<CellMeasurement> mCellMeasurements;
	private ArrayList<WimaxMeasurement> mWimaxMeasurements;
	private ArrayList<NoConnMeasurement> mNoConnMeasurements;
	private ArrayList<Event> mEvents;
	
	private PendingItems ()
	{
	}

	public static PendingItems Create()
	{
		PendingItems self = new PendingItems ();
		self.Construct ();
		return self;
	}

	private void Construct()
	{
		mWiFiMeasurements = new ArrayList<WifiMeasurement>();
		mCellMeasurements = new ArrayList<CellMeasurement>();
		mWimaxMeasurements = new ArrayList<WimaxMeasurement>();
		mNoConnMeasurements = new ArrayList<NoConnMeasurement>();
		mEvents = new ArrayList<Event>();
	}
	
	/**
	 * This returns 0 when the copy is stored and -1007 when it runs out of memory. An item that
	 * fails this way is not added to the list.
	 */
	public int Add(WifiMeasurement measurement)
	{
		int ret=0;
		try
		{
			DoAdd (measurement);
		}
		catch(OutOfMemoryError e)
		{
			ret=-1007;
		}
		return ret;
	}
	
	public int Add(CellMeasurement measurement)
	{
		int ret=0;
		try
		{
			DoAdd (measurement);
		}
		catch(OutOfMemoryError e)
		{
			// Cell measurements get their own out-of-memory code, different from the Wi-Fi code.
			ret=-1030;
		}
		return ret;
		
	}

	public int Add(WimaxMeasurement measurement)
	{
		int ret=0;
		try
		{
			DoAdd (measurement);
		}
		catch(OutOfMemoryError e)
		{
			ret=-1032;
		}
		return ret;
	}

	public int Add(NoConnMeasurement measurement)
	{
		int ret=0;
		try
		{
			DoAdd (measurement);
		}
		catch(OutOfMemoryError e)
		{
			ret=-1035;
		}
		return ret;
	}
	
	public int Add(Event evnt)
	{
		int ret=0;
		try
		{
			DoAdd (evnt);
		}
		catch(OutOfMemoryError e)
		{
			// Events return the same -1007 code as Wi-Fi measurements, so the code alone does not
			// show which kind of item failed.
			ret=-1007;
		}
		return ret;
	}

	/**
	 * The getters return the live lists, not copies, so any change a caller makes to a list
	 * changes the pending store itself.
	 */
	public ArrayList<WifiMeasurement> GetWiFiMeasurements()
	{
		return mWiFiMeasurements;
	}
	
	public ArrayList<CellMeasurement> GetCellMeasurements()
	{
		return mCellMeasurements;
	}
	
	public ArrayList<WimaxMeasurement> GetWimaxMeasurements()
	{
		return mWimaxMeasurements;
	}

	public ArrayList<NoConnMeasurement> GetNoConnMeasurements() { return mNoConnMeasurements;}
	
	public ArrayList<Event> GetEvents()
	{
		return mEvents;
	}
	
	/**
	 * For example, 2 Wi-Fi, 1 cell, 0 WiMAX, 0 no-conn and 3 events give a total of 6.
	 */
	public int NumItems()
	{
		return mWiFiMeasurements.size() + mCellMeasurements.size() + mWimaxMeasurements.size() + mNoConnMeasurements.size() + mEvents.size();
	}
	
	/**
	 * All five lists are cleared at once, so nothing pending is left behind and NumItems returns 0
	 * afterwards.
	 */
	public void PurgeData()
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, "Purging pending events");
		mWiFiMeasurements.clear();
		mCellMeasurements.clear();
		mWimaxMeasurements.clear();
		mNoConnMeasurements.clear();
		mEvents.clear();
	}

	private void DoAdd(WifiMeasurement measurement)
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, "Adding a pending measurement");
		// A new object is made with Create so that Copy fills a fully initialized instance before
		// it is stored.
		WifiMeasurement msr=WifiMeasurement.Create();
		msr.Copy(measurement);
		mWiFiMeasurements.add(msr);
		LogNumItems ("Wi-Fi msr added");
		
	}
	
	private void DoAdd(CellMeasurement measurement)
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, "Adding a pending cell measurement");
		CellMeasurement msr=CellMeasurement.Create();
		msr.Copy(measurement);
		mCellMeasurements.add(msr);
		LogNumItems ("Cell msr added");
	}
	
	/**
	 * Unlike the other DoAdd overloads, this one has package access, so a call from inside the
	 * package skips the OutOfMemoryError handling in Add.
	 */
	void DoAdd(WimaxMeasurement measurement)
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, "Adding a pending WiMAX measurement");
		WimaxMeasurement msr=WimaxMeasurement.Create();
		msr.Copy(measurement);
		mWimaxMeasurements.add(msr);
		LogNumItems ("WiMAX msr added");
	}

	private void DoAdd(NoConnMeasurement measurement)
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, "Adding a pending no-conn measurement");
		NoConnMeasurement msr=NoConnMeasurement.Create();
		msr.Copy(measurement);
		mNoConnMeasurements.add(msr);
		LogNumItems ("No-conn msr added");
	}
	
	private void DoAdd(Event evnt)
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, "Adding a pending event");
		Event e=Event.Create();
		e.Copy(evnt);
		mEvents.add(e);
		LogNumItems ("Event added");
	}
	
	/**
	 * The message string is built only when the log level is 4 or higher.
	 */
	private void LogNumItems (String reason)
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, reason +
				". Pending items now: " + mWiFiMeasurements.size() + " Wi-Fi msrs, "  +
				mCellMeasurements.size() + " Cell msrs, " + mWimaxMeasurements.size() +
				" WiMAX msrs, " + mNoConnMeasurements.size() +
				" No-conn msrs, " + mEvents.size() + " events");
	}

}
