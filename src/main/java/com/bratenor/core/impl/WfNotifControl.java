/*
 * Remembers the locations where a notification was cleared, keeps them in a binary file, and
 * answers whether a location falls inside a suppression zone that has not yet expired. Create
 * builds a single shared instance: the first call wins and later arguments are ignored. It loads
 * saved entries from notif.bin in the given directory. Each OnNotificationCleared appends an entry
 * and rewrites the whole file. IsSuspendedLocation drops expired entries while it searches, and
 * rewrites the file only when it dropped some and found no match.
 */
package com.bratenor.core.impl;

import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfEarthUtils;

import java.io.IOException;
import java.util.ArrayList;

public class WfNotifControl implements WfUnknownItf {
	public static void Create(String dir, int clearMeters, int clearMinutes) {
		if (mTheInstance == null) {
			WfNotifControl theInstance = new WfNotifControl(dir, clearMeters, clearMinutes);
			theInstance.Construct();
			mTheInstance = theInstance;
		}
	}
	
	public static WfNotifControl GetInstance() {
		return mTheInstance;
	}
	
	public void SetClearMeters(int value) {
		mClearMeters = value;
	}
	
	public int GetClearMeters() {
		return mClearMeters;
	}

	public void SetClearMinutes(int value) {
		// Minutes are stored as milliseconds, for example 30 becomes 1,800,000; GetClearMinutes
		// divides back, so only whole minutes round-trip.
		mClearMilli = value*1000*60;
	}
	
	public int GetClearMinutes() {
		return (int)(mClearMilli/(1000*60));
	}
	
	public void OnNotificationCleared(WfCoordinates location) {
		long now = Now();
		double latitude = location.GetLatitude();
		double longitude = location.GetLongitude();
		WfNotifSuspend e = WfNotifSuspend.Create(latitude, longitude, now);
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, new StringBuilder("Add suspended location: ").append(e.LogString()));
		}
		mSuspended.add(e);
		WriteFile();
	}
	
	public boolean IsSuspendedLocation(WfCoordinates location) {
		boolean result = false;
		int size = mSuspended.size();
		if (size != 0) {
			long now = Now();
			// Walking backwards lets entries be removed by index without shifting the ones still
			// to be visited. A match returns at once, so entries removed before it stay pruned in
			// memory and reach the file at the next write.
			for(int i = size-1; i >= 0 ; i--) {
				WfNotifSuspend e = mSuspended.get(i);
				// An entry expires only when strictly older than the window: with 30 minutes, an
				// entry 1,800,001 ms old is dropped and one exactly 1,800,000 ms old is kept.
				if ((now - e.GetTimestamp()) > mClearMilli) {
					mSuspended.remove(i);
					if (WfLog.mLevel >= 4) {
						WfLog.Debug(module, new StringBuilder("Removing suspended location: ").append(e.LogString()));
					}
				} else {
					// The distance test is strict, so a location exactly mClearMeters away is not
					// suspended.
					if (WfEarthUtils.DistanceInMeters(location, e.GetCoordinates()) < mClearMeters) {
						return true;
					}
				}
			}
			if (size != mSuspended.size()) {
				WriteFile();
			}
		}
		return result;
	}
	
	private WfNotifControl(String dir, int clearMeters, int clearMinutes) {
		mClearMeters = clearMeters;
		mClearMilli = clearMinutes*1000*60;
		StringBuilder sb = new StringBuilder();
		sb.append(dir);
		// dir must be non-empty, since its last character is read to decide whether a separator is
		// needed before the file name.
		if (dir.charAt(dir.length()-1) != WeFiFileUtils.Slash()) {
			sb.append(WeFiFileUtils.Slash());
		}
		sb.append("notif.bin");
		mFileName = sb.toString();
	}
	
	private void Construct() {
		mSuspended = CreateNotifList();
		ReadFile();
	}
	
	private static final int ACCURACY_FACTOR = 10000; 
	private static final int FILE_VERSION = 101; 
	private static WfNotifControl mTheInstance = null;
	private static final String module = "NotifCtrl";

	/**
	 * Any failure, including a corrupt file, is only logged, and mSuspended keeps the empty list
	 * set up by Construct. The file manager is closed in the finally block and then released to
	 * the factory.
	 */
	private void ReadFile() {
		FileFactoryItf fileFactory = FileGlobals.GetFactory();
		WfBinFileReader f = null;
		FileMgrItf fileMgr = fileFactory.CreateFileMgr();
		try {
			fileMgr.Open();
			if (fileMgr.FileExists(mFileName)) {
				f = WfBinFileReader.Create(fileMgr);
				f.Open(mFileName);
				DoReadFile(f);
			}
		} catch (Throwable t) {
			if (WfLog.mLevel >= 2) {
				WfLog.Warn(module, new StringBuilder("Failed to read notif control file: ").append(t.toString()));
			}
		} finally {
			Close(fileMgr, f);
		}
		fileFactory.ReleaseFileMgr(fileMgr);
	}

	/**
	 * Reads the layout written by DoWriteFile: an int32 version, an int32 count, then for each
	 * entry an int64 timestamp and two scaled int32 coordinates. A different version is ignored
	 * without a log message. mSuspended is replaced only after every entry has been read, so a
	 * truncated file leaves the current list unchanged.
	 */
	private void DoReadFile(WfBinFileReader f) throws IOException {		
		if (f.ReadInt32() == FILE_VERSION) {
			ArrayList<WfNotifSuspend> lst = CreateNotifList();
			int numItems = f.ReadInt32();
			for(int i = 0; i < numItems; i++) {
				long timestamp = f.ReadInt64();
				double latitude = ReadCoordinateDim(f);
				double longitude = ReadCoordinateDim(f);
				WfNotifSuspend e = WfNotifSuspend.Create(latitude, longitude, timestamp);
				if (WfLog.mLevel >= 4) {
					WfLog.Debug(module, new StringBuilder("Suspended location read: ").append(e.LogString()));
				}
				lst.add(e);
			}
			mSuspended = lst;
		}
	}
	
	private void WriteFile() {
		FileFactoryItf fileFactory = FileGlobals.GetFactory();
		WfBinFileWriter f = null;
		FileMgrItf fileMgr = fileFactory.CreateFileMgr();
		try {
			fileMgr.Open();
			f = WfBinFileWriter.Create(fileMgr);
			f.Replace(mFileName);
			DoWriteFile(f);
		} catch (Throwable t) {
			if (WfLog.mLevel >= 2) {
				WfLog.Warn(module, new StringBuilder("Failed to write notif control file: ").append(t.toString()));
			}
		} finally {
			Close(fileMgr, f);
		}
		fileFactory.ReleaseFileMgr(fileMgr);
	}

	private void DoWriteFile(WfBinFileWriter f) throws IOException {
		f.WriteInt32(FILE_VERSION);
		int numItems = mSuspended.size();
		f.WriteInt32(numItems);
		for(int i = 0; i < numItems; i++) {
			WfNotifSuspend e = mSuspended.get(i);
			f.WriteInt64(e.GetTimestamp());
			WfCoordinates coordinates = e.GetCoordinates();
			WriteCoordinateDim(f, coordinates.GetLatitude());
			WriteCoordinateDim(f, coordinates.GetLongitude());			
		}
	}

	/**
	 * Coordinates are stored as fixed-point integers scaled by ACCURACY_FACTOR. Writing truncates
	 * toward zero, so 32.08519 is stored as 320851 and read back as 32.0851, keeping four decimal
	 * places.
	 */
	private static double ReadCoordinateDim(WfBinFileReader f) throws IOException {
		return (((double)f.ReadInt32()))/ACCURACY_FACTOR;
	}
	
	private static void WriteCoordinateDim(WfBinFileWriter f, double dim) throws IOException {
		f.WriteInt32((int)(ACCURACY_FACTOR*dim));
	}

	private static void Close(FileMgrItf fileMgr, WfBinFileReader f) {
		if (f != null) {
			try {
				f.Close();
			} catch(IOException e) {
			}
		}
		if (fileMgr != null) {
			fileMgr.Close();
		}
	}

	private static void Close(FileMgrItf fileMgr, WfBinFileWriter f) {
		if (f != null) {
			try {
				f.Close();
			} catch(IOException e) {
			}
		}
		if (fileMgr != null) {
			fileMgr.Close();
		}
	}

	/**
	 * Timestamps of new entries and expiry checks both use this same local time source, so their
	 * differences are consistent.
	 */
	private static long Now() {
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
		return timeFactory.LocalTime();
	}
	
	private static ArrayList<WfNotifSuspend> CreateNotifList() {
		ArrayList<WfNotifSuspend> result = new ArrayList<WfNotifSuspend>(0);
		return result;
	}
	
	private String mFileName;
	private int mClearMeters;
	private long mClearMilli;
	private ArrayList<WfNotifSuspend> mSuspended = null;
}
