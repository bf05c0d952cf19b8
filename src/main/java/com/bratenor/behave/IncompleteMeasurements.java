/*
 * Saves unfinished measurement state so a later run can resume it. Each connection type gets its
 * own temp file, and a common file holds this object's session state, all inside the directory
 * given to Create. Store, LoadMeasurement and DeleteFile each get a new file manager from the
 * global factory, work on the path built by Fullname, then close it. Failures are logged, and for
 * store and load also crash-reported, instead of thrown. The load helpers return null when loading
 * fails, and ToFile/FromFile define the common file's layout, including one nested block per
 * LayerTwoConn.
 */
package com.bratenor.behave;

import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.util.WfEnumToString;
import com.bratenor.xcpt.WfException;

import java.io.IOException;

public class IncompleteMeasurements implements StorageItemItf
{
	private static final String module = "BehaviorMgr";
	private static final String WIMAX_FILENAME = "temp_wimax.bin";
	private static final String WIFI_FILENAME = "temp_wifi.bin";
	private static final String COMMON_FILENAME = "temp_common.bin";
	private static final String CELL_FILENAME = "temp_cell.bin";
	private static final String NO_CONN_FILENAME = "temp_no_conn.bin";

	/**
	 * Only the cell session is created with this flag, so only it computes per-subtech throughput.
	 */
	private static final boolean SUB_SESSION_THRPT = true;
	private static final boolean NO_SUB_SESSION_THRPT = false;

	private WfMeasureFileMgr mMeasureFileMgr;

	public long mWeFiConnnectingStart;
	public long mApStart;

	public LayerTwoConn mCellSession;
	public LayerTwoConn mWimaxSession;
	public LayerTwoConn mWiFiSession;
	public LayerTwoConn mWeFiOwnTraffic;

	public TWeFiState mWeFiState = TWeFiState.EIdle;
	public int mCellDecisionCounter;
	public boolean mWeFiStartsConnectingAfterCellDecision;
	public boolean mWeFiShutDown;

	private String mDir;

	/**
	 * The constructor runs Reset before Construct creates mMeasureFileMgr. Store and load only
	 * work after Create has returned.
	 */
	public static IncompleteMeasurements Create(String dir)
		{
		IncompleteMeasurements	self;
		self = new IncompleteMeasurements(dir);

		if (self!=null)
			self.Construct();

		return self;
		}

	private void Construct()
		{
		mMeasureFileMgr = WfMeasureFileMgr.Create();
		}

	private IncompleteMeasurements(String dir)
		{
		mDir = dir;
		Reset();
		}

	/**
	 * Replaces all four sessions with new LayerTwoConn objects instead of clearing them, so any
	 * references callers still hold point to the old sessions.
	 */
	private void Reset()
		{
		mWeFiConnnectingStart = 0;
		mApStart = 0;

		mCellSession = LayerTwoConn.Create(SUB_SESSION_THRPT, "Cell");
		mWimaxSession = LayerTwoConn.Create(NO_SUB_SESSION_THRPT, "Wimax");
		mWiFiSession = LayerTwoConn.Create(NO_SUB_SESSION_THRPT, "Wifi");
		mWeFiOwnTraffic = LayerTwoConn.Create(NO_SUB_SESSION_THRPT, "WeFi");

		mWeFiState = TWeFiState.EIdle;
		mCellDecisionCounter = 0;
		mWeFiStartsConnectingAfterCellDecision = false;
		mWeFiShutDown = false;
		}

	public void ClearTempWiFi()
		{
		DeleteFile(WIFI_FILENAME);
		}

	public void ClearTempCell()
		{
		DeleteFile(CELL_FILENAME);
		}

	public void ClearTempWimax()
		{
		DeleteFile(WIMAX_FILENAME);
		}

	public void ClearTempNoConn()
		{
		DeleteFile(NO_CONN_FILENAME);
		}

	/**
	 * Deletes the common file and also resets the in-memory state, so the next StoreSelf writes a
	 * fresh session.
	 */
	public void ClearCommon()
		{
		DeleteFile(COMMON_FILENAME);
		Reset();
		}

	/**
	 * If the file manager cannot be opened, the method returns before the Close call. A failed
	 * deletion is only logged, and the manager is still closed.
	 */
	private void DeleteFile(String filename)
		{
		FileFactoryItf	factory;
		factory = FileGlobals.GetFactory();
		FileMgrItf	file_mgr;
		file_mgr = factory.CreateFileMgr();

		try
			{
			file_mgr.Open();
			}
		catch (IOException e)
			{
			if (WfLog.mLevel>=2) WfLog.Warn(module, "Failed to open file mgr while trying to delete " + filename + ": " + e.toString());
			return;
			}

		try
			{
			file_mgr.DeleteFile(Fullname(filename));
			}
		catch (IOException e)
			{
			if (WfLog.mLevel>=2) WfLog.Warn(module, "Failed to delete temp file " + filename + ": " + e.toString());
			}
		file_mgr.Close();
		}

	/**
	 * Loads straight into this object. A failed load may already have overwritten some fields, so
	 * ClearCommon discards that partial state.
	 */
	public boolean LoadCommonFromPreviousRun()
		{
		boolean	success;
		success = this.LoadMeasurement(COMMON_FILENAME, this);
		if (!success)
			ClearCommon();

		return false;
		}

	/**
	 * A new measurement is created and filled from the temp file. A null result tells the caller
	 * no usable data was left from the previous run.
	 */
	public WifiMeasurement LoadWiFiFromPreviousRun()
		{
		WifiMeasurement msr;
		msr = WifiMeasurement.Create();

		boolean success = LoadMeasurement(WIFI_FILENAME, msr);
		if (!success)
			msr = null;

		return msr;
		}

	public CellMeasurement LoadCellFromPreviousRun()
		{
		CellMeasurement msr;
		msr = CellMeasurement.Create();

		boolean success = LoadMeasurement(CELL_FILENAME, msr);
		if (!success)
			msr = null;

		return msr;
		}

	public WimaxMeasurement LoadWimaxFromPreviousRun()
		{
		WimaxMeasurement msr;
		msr = WimaxMeasurement.Create();

		boolean success = LoadMeasurement(WIMAX_FILENAME, msr);
		if (!success)
			msr = null;

		return msr;
		}

	public NoConnMeasurement LoadNoConnFromPreviousRun()
		{
		NoConnMeasurement msr;
		msr = NoConnMeasurement.Create();

		boolean success = LoadMeasurement(NO_CONN_FILENAME, msr);
		if (!success)
			msr = null;

		return msr;
		}

	public void StoreTempWiFi(WifiMeasurement msr)
		{
		Store(WIFI_FILENAME, msr);
		}

	public void StoreTempCell(CellMeasurement msr)
		{
		Store(CELL_FILENAME, msr);
		}

	public void StoreTempWimax(WimaxMeasurement msr)
		{
		Store(WIMAX_FILENAME, msr);
		}

	/**
	 * Store temp measurement file by specific measurement type
	 * @return 0 on success, -1 if the connection type has no temp file
	 */
	public int StoreTempByConnType(ConnMeasurement conn, TConnType connType)
		{
		// Only WIFI, CELL and WIMAX map to a file. When the lookup gives null, nothing is stored
		// and -1 is returned; otherwise the measurement is saved and 0 is returned.
		String temp_filename = TempFileNameByConnType(connType);

		if (temp_filename == null)
			{
			if (WfLog.mLevel>=1) WfLog.Err(module, "Failed to save temp file");
			return(-1);
			}
		else
			Store(temp_filename, conn);

		return(0);
		}

	public void StoreTempNoConn(NoConnMeasurement msr)
		{
		Store(NO_CONN_FILENAME, msr);
		}

	public void StoreSelf()
		{
		Store(COMMON_FILENAME, this);
		}

	/**
	 * Catches Exception, logs a warning and creates a crash report. The finally block closes the
	 * manager on every path.
	 */
	private void Store( String filename, StorageItemItf	item)
		{
		FileFactoryItf	factory;
		factory = FileGlobals.GetFactory();
		FileMgrItf	file_mgr;
		file_mgr = factory.CreateFileMgr();
		try
			{
			file_mgr.Open();
			String full_name = Fullname(filename);
			mMeasureFileMgr.Store(item, full_name, file_mgr, false);
			}
		catch (Exception e)
			{
			if (WfLog.mLevel>=2) WfLog.Warn(module, mMeasureFileMgr.FILE_MSG("Failed to save an incomplete measurement: " + e.toString(), filename));
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to save an incomplete measurement", e, "");
			}
		finally
			{
			Close(file_mgr);
			}
		}

	/**
	 * Catches any Throwable, including errors, so a corrupt or unreadable file yields false
	 * instead of propagating. success becomes true only if mMeasureFileMgr reports it.
	 */
	private boolean LoadMeasurement(String filename, StorageItemItf item)
		{
		FileFactoryItf factory;
		factory = FileGlobals.GetFactory();
		FileMgrItf	file_mgr;
		file_mgr = factory.CreateFileMgr();

		boolean success = false;
		try
			{
			file_mgr.Open();
			String full_name = Fullname(filename);
			success = mMeasureFileMgr.LoadMeasurement(full_name, item, file_mgr, false);
			}
		catch (Throwable	t)
			{
			if (WfLog.mLevel>=2) WfLog.Warn(module, mMeasureFileMgr.FILE_MSG("Failed to Load an incomplete measurement file." + t.toString(), filename));
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to Load an incomplete measurement file", t, filename);
			}
		finally
			{
			Close(file_mgr);
			}
	
		return success;
		}

	@Override
	public void ToFile(WfBinFileWriter	wtr) throws IOException
    	{
		// Layout: two int64 start times, then the cell, wimax, wifi and own-traffic session blocks
		// in that order, the state as one byte, the counter as int32 and two booleans. FromFile
		// must read in exactly this order.
		wtr.WriteInt64(mWeFiConnnectingStart);
		wtr.WriteInt64(mApStart);
	
		mCellSession.ToFile(wtr);
		mWimaxSession.ToFile(wtr);
		mWiFiSession.ToFile(wtr);
		mWeFiOwnTraffic.ToFile(wtr);
		
		wtr.WriteInt8((byte)mWeFiState.FromEnumToInt());
		wtr.WriteInt32(mCellDecisionCounter);
		wtr.WriteBoolean(mWeFiStartsConnectingAfterCellDecision);
		wtr.WriteBoolean(mWeFiShutDown);
    	}

	@Override
	public void FromFile(WfBinFileReader rdr, long localMinusServer) throws IOException
		{
		mWeFiConnnectingStart = rdr.ReadInt64();
		mApStart = rdr.ReadInt64();
		
		mCellSession.FromFile(rdr);
		mWimaxSession.FromFile(rdr);
		mWiFiSession.FromFile(rdr);
		mWeFiOwnTraffic.FromFile(rdr);
		// The state is read as a raw number and converted only after every field is consumed. An
		// unknown value becomes an IOException, which LoadMeasurement turns into a false result.
		int iState = rdr.ReadInt8();
		mCellDecisionCounter = rdr.ReadInt32();
		mWeFiStartsConnectingAfterCellDecision = rdr.ReadBoolean();
		mWeFiShutDown = rdr.ReadBoolean();
	
		try
			{
			mWeFiState = TWeFiState.FromIntToEnum(iState);
			}
		catch (WfException e)
			{
			throw WfLog.LogThrowable("IncompleteMeasurements", new IOException("Unsupported WeFi state found in file"));
			}
		}	
	
	/**
	 * Builds the full path of a temp file inside the measurements directory.
	 */
	private String Fullname(String filename)
    	{
		// For example, if Slash() is '/', mDir "/data/m" gives "/data/m/temp_wifi.bin". A
		// directory already ending in the separator gets no second one.
		StringBuilder whole = new StringBuilder(mDir);
		if (mDir.charAt(mDir.length()-1) != WeFiFileUtils.Slash())
		    whole.append(WeFiFileUtils.Slash());

		whole.append(filename);
		return whole.toString();
    	}

	/**
	 * Closes the file manager, ignoring null
	 */
	private static void Close(FileMgrItf file_mgr)
		{
		if (file_mgr!=null)
			file_mgr.Close();
		}

	public int GetStorageItemType()
		{
		return -1; // IncompleteMeasurements is not a part of storage; it is used by itself
		}

	/**
	 * returns a temp file name per connection type
	 */
	private String TempFileNameByConnType(TConnType ConnType)
		{
		String temp_filename;
		
		switch (ConnType)
			{
			case CNT_WIFI:
				temp_filename = WIFI_FILENAME;
				break;
			case CNT_CELL:
				temp_filename = CELL_FILENAME;
				break;
			case CNT_WIMAX:
				temp_filename = WIMAX_FILENAME;
				break;
			default:
				// no temp file for other connection types
				if (WfLog.mLevel>=1) WfLog.Err(module, "No temp file for connection type " + WfEnumToString.ConnTypeStr(ConnType));
				// Any connection type other than WIFI, CELL and WIMAX falls through here.
				temp_filename = WfStringUtils.NullString();
				break;
			} // switch
		
		return (temp_filename);		
		} // TempFileNameByConnType()

	/**
	 * Get session by connection type
	 */
	public LayerTwoConn SessionByConnType(TConnType ConnType)
		{
		// Returns the live session object, not a copy, so changes through it affect this object's
		// saved state. Types other than WIFI, CELL and WIMAX log an error and return null, so
		// callers must check.
		LayerTwoConn session;
		
		switch (ConnType)
			{
			case CNT_WIFI:
				session = mWiFiSession;
				break;
			case CNT_CELL:
				session = mCellSession;
				break;
			case CNT_WIMAX:
				session = mWimaxSession;
				break;
			default:
				if (WfLog.mLevel>=1) WfLog.Err(module, "No session for connection type " + ConnType);
				session = null;
				break;
			} // switch
		
		return (session);		
		} // SessionByConnType()

	} // class IncompleteMeasurements
