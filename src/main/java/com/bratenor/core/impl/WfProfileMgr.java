/*
 * Keeps Wi-Fi profiles in memory, looked up by beacon type, SSID and encryption mode, and stores
 * them in a versioned CSV file. The file is read once at creation and fully rewritten after each
 * change. Add, remove and connect events change the map and then call Sync, which writes the
 * version line followed by one record per profile. Lookups reuse one shared key object and return
 * only profiles whose creator is PFM_WEFI. Public instance methods touch the map and the key only
 * while holding the instance lock.
 */
package com.bratenor.core.impl;

import com.bratenor.core.WfProfileMgrItf;
import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WfCsvReader;
import com.bratenor.file.WfCsvWriter;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Ssid;
import com.bratenor.types.core.TProfileModifier;
import com.bratenor.types.core.WfProfileItf;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.util.WfHashMapIterator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WfProfileMgr implements WfProfileMgrItf
{
	/**
	 * Load rejects the file unless this is the first field of the first record, and Sync always
	 * writes it first.
	 */
	private static String VERSION_LINE = "VERSION 1";
	private String mFilename; //File name (full).
	private HashMap<WfProfile, WfProfile> mProfiles; //Mapping of the profiles. This field should be synced always (iterating, load and save).
	/**
	 * Every lookup overwrites this key through SetAsKey, so lookups must hold the instance lock to
	 * keep concurrent calls from overwriting each other's key.
	 */
	private WfProfile mKey; //For calls to GetWeFiProfile, will be allocated once for convenience.
	
	/**
	 * Load reports its errors and does not throw them, so a missing or unreadable file gives an
	 * empty manager rather than an exception.
	 */
	public static WfProfileMgr Create(String dir)
	{
		WfProfileMgr inst = new WfProfileMgr();
		inst.Construct(dir);
		return inst;
	}
	private WfProfileMgr()
	{
	}
	private void Construct(String dir)
	{
		mProfiles = new HashMap<WfProfile, WfProfile>();
		mKey = WfProfile.Create(
			TProfileModifier.PFM_EXTERNAL,
			TBeaconType.WF_BEACON_UNKNOWN,
			null,
			TEncMode.ENC_UNKNOWN);
		
		mFilename = BuildFileName(dir);
		
		Load();
	}
	
	@Override public void OnProfileAdded(TProfileModifier adder, TBeaconType type, Ssid ssid, TEncMode encMode)
	{
		synchronized (this)
		{
			// Only profiles created by PFM_WEFI are stored; additions from other modifiers are
			// ignored and nothing is written.
			if (adder == TProfileModifier.PFM_WEFI)
			{
				WfProfile prof = WfProfile.Create(adder, type, ssid, encMode);
				mProfiles.put(prof, prof);
				Sync();
			}
		}
	}
	/**
	 * Runs for any remover, and the file is rewritten even when no entry matched.
	 */
	@Override public void OnProfileRemoved(TProfileModifier remover, boolean expireBlacklisted, TBeaconType type, Ssid ssid, TEncMode encMode)
	{
		synchronized (this)
		{
			WfProfile prof = WfProfile.Create(remover, type, ssid, encMode);
			mProfiles.remove(prof);
			Sync();
		}
	}

	@Override public WfProfileItf GetWeFiProfile(TBeaconType type, Ssid ssid, TEncMode encMode)
	{
		synchronized (this)
		{
			WfProfile prof = DoGetWeFiProfile(type, ssid, encMode);
			// Passes the stored entry through WfProfile.Copy instead of handing out the map's own
			// object.
			prof = WfProfile.Copy(prof);
			return prof;
		}
	}
	public boolean HasWeFiProfile(BeaconItf beacon)
	{
		synchronized (this)
		{
			WfProfile prof = GetWeFiProfileByBeacon(beacon);
			return prof != null;
		}
	}
	/**
	 * Stamps the current GMT time on the stored entry itself and persists it; a null beacon or no
	 * PFM_WEFI match does nothing.
	 */
	public void OnConnected(BeaconItf beacon)
	{
		if (beacon != null)
		{
			synchronized (this)
			{
				WfProfile prof = GetWeFiProfileByBeacon(beacon);
				if (prof != null)
				{
					TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
					long nowGmt = timeFactory.GmtTime();
					prof.SetLastConnectedGmt(nowGmt);
					Sync();
				}
			}
		}
	}
	private WfProfile DoGetWeFiProfile(TBeaconType type, Ssid ssid, TEncMode encMode)
	{
		synchronized (this)
		{
			mKey.SetAsKey(type, ssid, encMode);
			WfProfile prof = mProfiles.get(mKey);
			// A missing entry and an entry created by another modifier both give null.
			if (prof == null)
			{
				//No such profile.
				prof = null;
			}
			else if (prof.GetCreator() != TProfileModifier.PFM_WEFI)
			{
				//Not interested in system profiles.
				prof = null;
			}
			return prof;
		}
	}
	private WfProfile GetWeFiProfileByBeacon(BeaconItf beacon)
	{
		TBeaconType type = beacon.GetType();
		Ssid ssid = beacon.GetSsid();
		TEncMode encMode = beacon.GetEncMode();
		
		WfProfile prof = DoGetWeFiProfile(type, ssid, encMode);
		return prof;
	}
	/**
	 * The directory is concatenated without a separator, so it must already end with one; "/data/"
	 * gives "/data/profiles.txt".
	 */
	private String BuildFileName(String outerDir)
	{
		StringBuilder sb = new StringBuilder(outerDir);
		sb.append("profiles.txt");
		return sb.toString();
	}
	/**
	 * Any failure, including a bad version line, becomes a crash report and keeps whatever records
	 * were already loaded; the reader and file manager are closed in every case.
	 */
	private void Load()
	{
		FileFactoryItf fileFactory = FileGlobals.GetFactory();
		FileMgrItf fileMgr = fileFactory.CreateFileMgr();

		WfCsvReader r = null;
		try
		{
			fileMgr.Open();
		
			if (fileMgr.FileExists(mFilename))
			{
				r = WfCsvReader.Create(fileMgr);
				r.Open(mFilename);
				DoLoad(r);
			}
		}
		catch (Throwable x)
		{
			WfLog.CreateCrashReport(
					TCrashReportType.CRT_EXCEPTION, 
					"Failed to load profile mgr file", 
					x,
					x.toString());
		}
		finally
		{
			Close(fileMgr, r);
		}
	}
	/**
	 * A missing, empty or mismatched first record aborts the load. After that, a record that
	 * FromCsvRecord rejects is reported with its raw line and skipped, so one bad row does not
	 * lose the rest.
	 */
	private void DoLoad(WfCsvReader r) throws Exception
	{
		ArrayList<WfStringAdapter> first = r.ReadRecord();
		if (first == null || first.size() == 0)
		{
			throw WfLog.LogThrowable("WfProfileMgr", new Exception("Failed to read first line"));
		}
		WfStringAdapter s = first.get(0);
		String str = s.GetValue();
		if (!str.equals(VERSION_LINE))
		{
			throw WfLog.LogThrowable("WfProfileMgr", new Exception("Bad version: " + str));
		}
		
		for (;;)
		{
			ArrayList<WfStringAdapter> items = r.ReadRecord();
			if (items == null)
			{
				break;
			}
			
			try
			{
				WfProfile prof = WfProfile.FromCsvRecord(items);
				mProfiles.put(prof, prof);
			}
			catch (Throwable x)
			{
				WfLog.CreateCrashReport(
					TCrashReportType.CRT_EXCEPTION,
					"Failed to read profile",
					x,
					r.GetLastReadLine());
			}
		}
	}
	/**
	 * Rebuilds the file from the whole map: the target is opened with Replace, the version line
	 * goes first, then one record per profile in map iteration order. Errors are reported and not
	 * thrown, so the caller's change stays in memory even if the write fails.
	 */
	private void Sync()
	{
		FileFactoryItf fileFactory = FileGlobals.GetFactory();
		FileMgrItf fileMgr = fileFactory.CreateFileMgr();
		
		WfCsvWriter w = null;
		try
		{
			fileMgr.Open();
			w = WfCsvWriter.Create(fileMgr);
			w.Replace(mFilename);
			WriteVersionLine(w);
			
			WfHashMapIterator<WfProfile, WfProfile> iter = CreateIterator();
			while (iter.hasNext())
			{
				Map.Entry<WfProfile, WfProfile> ent = iter.next();
				WfProfile prof = ent.getValue();
				ArrayList<WfStringAdapter> rec = prof.ToCsvRecord();
				w.WriteRecord(rec);
			}
		}
		catch (Throwable x)
		{
			WfLog.CreateCrashReport(
				TCrashReportType.CRT_EXCEPTION,
				"Failed to load profile mgr file",
				x,
				x.toString());
		}
		finally
		{
			Close(fileMgr, w);
		}
	}
	
	static private void WriteVersionLine(WfCsvWriter w) throws IOException
	{
		ArrayList<WfStringAdapter> items = new ArrayList<WfStringAdapter>();
		WfStringAdapter tmp = WfStringAdapter.Create(VERSION_LINE);
		items.add(tmp);
		w.WriteRecord(items);
	}
	private WfHashMapIterator<WfProfile/*key*/, WfProfile/*value*/> CreateIterator()
	{
		WfHashMapIterator<WfProfile, WfProfile> iter = new WfHashMapIterator<WfProfile, WfProfile>(mProfiles);
		return iter;
	}
	/**
	 * Closes the reader or writer before the file manager it was created from; either may still be
	 * null if the try block failed early.
	 */
	private static void Close(FileMgrItf fileMgr, WfCsvReader reader)
	{
		Close(reader);
		Close(fileMgr);
	}
	private static void Close(FileMgrItf fileMgr, WfCsvWriter writer)
	{
		Close(writer);
		Close(fileMgr);
	}
	private static void Close(FileMgrItf fileMgr)
	{
		if (fileMgr != null)
		{
			fileMgr.Close();
		}
	}
	private static void Close(WfCsvWriter obj)
	{
		if (obj != null)
		{
			try {obj.Close();}
			catch (Throwable t) {}
		}
	}
	private static void Close(WfCsvReader obj)
	{
		if (obj != null)
		{
			try {obj.Close();}
			catch (Throwable t) {}
		}
	}
}
