package com.bratenor.cache.findwifi;

import com.bratenor.cache.WeFiComCacheUtils;
import com.bratenor.cache.WfCacheFileItf;
import com.bratenor.file.FileMgrItf;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.sqlite.WfSqliteCursorItf;
import com.bratenor.sqlite.WfSqliteDbItf;
import com.bratenor.sqlite.WfSqliteFactoryItf;
import com.bratenor.sqlite.WfSqliteGlobals;
import com.bratenor.sqlite.WfSqliteValue;
import com.bratenor.types.core.TLanguage;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TFileStatus;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfEarthUtils;
import com.bratenor.types.loc.WfVicinity;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;
import java.util.HashMap;

public class WfFindWifiFileReader implements WfCacheFileItf
	{
	/*
	 * Module name used in log messages
	 */
	private static final String module = "FindWifi";

	/*
	 * String used to separate values in multiple language .
	 */
	private static final String LANUAGES_SEPERATOR = " ~ ";

	/**
	 * Modulus applied to place IDs when results are not ordered by distance, so that the order of
	 * the results is pseudo random but consistent.
	 */
	public final static int PSEUDO_RANDOM_GAP_PREFERENCER = 500;

	private static TLanguage mCurrentLanguage;

	protected String mFullPath;
	// Indicates that a server file can be deleted
	private boolean mHandled;
	// Indicates that error occurred while loading file
	private boolean mErrorFlag;
	// A hint to the cache manager that this file should not be deleted, even if LRU
	private boolean mKeepFlag;
	// Modification time of FindWifi file on local file system
	private long mModificationTimeOnLocalFileSystem;

	// File information given by globals table
	private int mDbVersion;
	private int mPid;
	private long mServerTimestamp;
	private boolean mIsServerFile;

	public static WfFindWifiFileReader UpCast(WfCacheFileItf file)
		{
		// Throws ClassCastException when the file is a different WfCacheFileItf implementation.
		WfFindWifiFileReader res = (WfFindWifiFileReader) file;
		return res;
		}

	public static WfFindWifiFileReader CreateLoadAndClose(FileMgrItf fileMgr, String fullPath)
		{
		WfFindWifiFileReader self = new WfFindWifiFileReader(fullPath, true);
		self.Construct(fileMgr);
		return self;
		}

	public static WfFindWifiFileReader CreateSimpleReader(String fullPath)
		{
		WfFindWifiFileReader self = new WfFindWifiFileReader(fullPath, false);
		// A simple reader never loads globals, so the null file manager is never used.
		FileMgrItf nullFileMgr = null;
		self.Construct(nullFileMgr);
		return self;
		}

	/*********************************************************************/

	/**
	 * SearchRecords - Searches according to search parameters
	 * <dl>
	 * <dt><b>Function</b></a></dt>
	 * <dd>Searches the DB file for WFi places that meet the parameters specified in a WfPlaceSearch
	 * object.</dd>
	 * <dt><b>Parameters</b></a></dt>
	 * <dd><i><code>[in] search</i></code>: an object that contains the filters by which to search
	 * the DB file</dd>
	 * <dt><b>Return Value</b></a></dt>
	 * <dd><i><code>ArrayList<WfWifiPlaceRecord></i></code>: has a list of places which match the
	 * filter in <i><code>search</i></code>. May be empty.</dd>
	 * </dl>
	 */
	public ArrayList<WfWifiPlaceRecord> SearchRecords(WfPlaceSearch search) throws WfFindWifiException, Exception
		{
		// Open a database connection no writing
		WfSqliteDbItf db = OpenReadOnly();
		try
			{
			ArrayList<WfWifiPlaceRecord> result = DoSearch(db, search, "place");
			return result;
			}
		finally
			{
			CloseDb(db);
			}
		}

	/*********************************************************************/

	/**
	 * GetPidLastUpdate - retrieves last update of specified PID.
	 * <dl>
	 * <dt><b>Function</b></a></dt>
	 * <dd>Retrieves Last-Update for a given PID status from the DB file.</dd>
	 * <dt><b>Parameters</b></a></dt>
	 * <dd><i><code>[in] pid</i></code>: PID for which to retrieve Last-Update status</dd>
	 * <dt><b>Return Value</b></a></dt>
	 * <dd><i><code>Long</i></code>: Last-Update for PID, or <i>null</i> if
	 * no information for this PID in DB.</dd>
	 * </dl>
	 */
	public Long GetPidLastUpdate(int pid) throws Exception
		{
		/*
		 * Get a database connection
		 */
		WfSqliteDbItf db = OpenReadOnly();
		try
			{
			Long state = DoGetPidLastUpdate(db, pid);
			return state;
			}
		finally
			{
			CloseDb(db);
			}
		}

	/*********************************************************************/

	/**
	 * SearchUserSavedRecords - Searches according to search parameters among user saved records
	 * <dl>
	 * <dt><b>Function</b></a></dt>
	 * <dd>Searches the DB file for WFi places that meet the parameters specified in a WfPlaceSearch
	 * object.</dd>
	 * <dt><b>Parameters</b></a></dt>
	 * <dd><i><code>[in] search</i></code>: an object that contains the filters by which to search
	 * the DB file</dd>
	 * <dt><b>Return Value</b></a></dt>
	 * <dd><i><code>ArrayList<WfWifiPlaceRecord></i></code>: has a list of places which match the
	 * filter in <i><code>search</i></code>. May be empty.</dd>
	 * </dl>
	 */
	public ArrayList<WfWifiPlaceRecord> SearchUserSavedRecords(WfPlaceSearch search) throws WfFindWifiException,
			Exception
		{
		// Open a database connection no writing
		WfSqliteDbItf db = OpenReadOnly();
		try
			{
			ArrayList<WfWifiPlaceRecord> result = DoSearch(db, search, "saved_searches");
			return result;
			}
		finally
			{
			CloseDb(db);
			}
		}

	/*********************************************************************/

	/**
	 * GetPidsState - retrieves PID status values
	 * <dl>
	 * <dt><b>Function</b></a></dt>
	 * <dd>Retrieves the Last-Update values for all the data (PID) values existing in the DB.</dd>
	 * <dt><b>Parameters</b></a></dt>
	 * <dd></dd>
	 * <dt><b>Return Value</b></a></dt>
	 * <dd><i><code>HashMap<Integer, WfPidState></i></code>: Collection of PID =>Last-Update
	 * mappings stored in the cache.</dd>
	 * </dl>
	 * <b>Errors</b> Propagates any errors that may be thrown by internal processes. Can throw.
	 */
	public HashMap<Integer, WfPidState> GetPidsState() throws Exception
		{
		WfSqliteDbItf db = OpenReadOnly(); // Open a database connection no writing
		try
			{
			HashMap<Integer, WfPidState> pidsState = DoGetPidsState(db);
			return pidsState;
			}
		finally
			{
			CloseDb(db);
			}
		}

	/**
	 * GetGlobalFileState - retrieves the global state of the file
	 * <dl>
	 * <dt><b>Function</b></a></dt>
	 * <dd>Retrieves the state stored for PID 0 in the DB.</dd>
	 * <dt><b>Parameters</b></a></dt>
	 * <dd></dd>
	 * <dt><b>Return Value</b></a></dt>
	 * <dd><i><code>WfPidState</i></code>: the global state, or <i>null</i> if not present.</dd>
	 * </dl>
	 * <b>Errors</b> Propagates any errors that may be thrown by internal processes. Can throw.
	 */
	public WfPidState GetGlobalFileState() throws Exception
		{
		WfSqliteDbItf db = OpenReadOnly(); // Open a database connection no writing
		try
			{
			WfPidState globalState = DoGetGlobalFileState(db);
			return globalState;
			}
		finally
			{
			CloseDb(db);
			}
		}

	// Indicates indication that file is downloaded and handled

	public boolean IsHandled()
		{
		return mHandled;
		}

	// Sets an indication that file was downloaded and handled
	public void MarkHandled() throws Exception
		{
		// Already marked?
		if (mHandled)
			{
			return;
			}

		WfSqliteFactoryItf factory = WfSqliteGlobals.GetFactory();
		// Inserting the zero row adds the second globals row that LoadGlobals reads as "handled".
		// The insert must succeed before mHandled is set, because an exception here leaves the
		// flag false.
		WfSqliteDbItf db = factory.OpenOrCreateWriteable(mFullPath);

		HashMap<WfStringAdapter, WfSqliteValue> values = HandledRowValues();
		try
			{
			// Mark file as handled
			final String globals = "globals";
			db.Insert(globals, values);
			}
		finally
			{
			Close(db);
			}
		// ---- Now file in cache is marked as handled

		// Remember file handled
		mHandled = true;

		// The place table is dropped only after the handled mark has been written, so a file
		// without places is always marked as handled.
		DropAllContent();
		}

	public void DropAllContent()
		{
		WfSqliteDbItf db = null;
		try
			{
			// Open
			WfSqliteFactoryItf factory = WfSqliteGlobals.GetFactory();
			db = factory.OpenOrCreateWriteable(mFullPath);

			// Delete content
			String sql = DropContentSql();
			db.ExecSql(sql);

			// Compressing is not mandatory
			try
				{
				String vacuum = "VACUUM;";
				// VACUUM only reclaims space. If it fails, the drop has already run and is not
				// undone.
				db.ExecSql(vacuum);
				}
			catch (Exception e)
				{
				WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "FindWifi", e, ": Failed to compact content from " + mFullPath);
				}
			}
		catch (Exception e)
			{
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "FindWifi", e, ": Failed to delete content from " + mFullPath);
			}
		finally
			{
			// Close
			Close(db);
			}
		}

	private static String DropContentSql()
		{
		StringBuilder sb = new StringBuilder();
		sb.append("DROP TABLE IF EXISTS ");
		// Only the place table is dropped; the globals, pids and saved_searches tables stay in the
		// file.
		sb.append("place").append(';');
		return sb.toString();
		}

	private HashMap<WfStringAdapter, WfSqliteValue> HandledRowValues()
		{
		HashMap<WfStringAdapter, WfSqliteValue> values = new HashMap<WfStringAdapter, WfSqliteValue>();
		SetValue(values, "db_ver", 0);
		SetValue(values, "pid", 0);
		SetValue(values, "timestamp", 0);
		return values;
		}

	private static void SetValue(HashMap<WfStringAdapter, WfSqliteValue> values, String column, int value)
		{
		WfStringAdapter key = WfStringAdapter.Create(column);
		WfSqliteValue valueObj = WfSqliteValue.CreateInteger(value);
		values.put(key, valueObj);
		}

	// ======================================
	// ========= Cacheable Interface ========
	// ======================================

	@Override
	public String GetFullPath()
		{
		return mFullPath;
		}

	@Override
	public long GetModificationTimeOnLocalFileSystem()
		{
		return mModificationTimeOnLocalFileSystem;
		}

	@Override
	public int GetFileId()
		{
		return mPid;
		}

	@Override
	public String GetRelativeName()
		{
		return WeFiComCacheUtils.GetRelativeName(mFullPath);
		}

	@Override
	public long GetServerTimeStamp()
		{
		return mServerTimestamp;
		}

	// ======================================

	@Override
	public boolean GetKeepFlag()
		{
		return mKeepFlag;
		}

	@Override
	public void SetKeepFlag(boolean keep)
		{
		mKeepFlag = keep;
		}

	// ------- HandlerCacheable Interface

	@Override
	public boolean HasError()
		{
		return mErrorFlag;
		}

	@Override
	public void SetError(boolean isError)
		{
		// The argument is ignored: the error flag is always set to true, even when false is
		// passed.
		mErrorFlag = true;
		}

	@Override
	public void Open(FileMgrItf fileMgr) throws WfException
		{
		}

	@Override
	public void Close()
		{
		}

	// ======================================

	public int GetDbVersion()
		{
		return mDbVersion;
		}

	// ============ END - implements Cacheable

	/*********************************************************************/

	protected WfFindWifiFileReader(String fullPath, boolean isServerFile)
		{
		mFullPath = fullPath;
		mIsServerFile = isServerFile;
		}

	/**
	 * Object initialization function.
	 * <dl>
	 * <dt><b>Function</b></a></dt>
	 * <dd>Opens the file on the local file system and get essential information about it.</dd>
	 * <dt><b>Parameters</b></a></dt>
	 * <dd><i><code>[in] fileMgr</i></code>: used to get the modification times of the file and of
	 * its handled indicator.</dd>
	 * </dl>
	 */
	private void Construct(FileMgrItf fileMgr)
		{
		// Simple readers skip loading, so their globals-based fields (pid, version, timestamp)
		// stay 0.
		if (mIsServerFile)
			{
			try
				{
				mModificationTimeOnLocalFileSystem = fileMgr.GetLastModificationTimeInMillisSince1970UTC(mFullPath);
				String handledIndictor = HandledIndicator();
				long indicatorTime = fileMgr.GetLastModificationTimeInMillisSince1970UTC(handledIndictor);
				// The file counts as handled when the ".handled" file next to it is newer than the
				// file itself. A missing indicator is handled by fileMgr, which is not shown here.
				if (indicatorTime > mModificationTimeOnLocalFileSystem)
					{
					mHandled = true;
					}
				LoadFile();
				} // Handle every situation
			catch (Throwable t)
				{
				WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "FindWifi", t, ": Error loading " + WeFiComCacheUtils.GetRelativeName(mFullPath));
				SetError(true);
				} // end CATCH errors
			} // endif - is server file
		} // end function Construct()

	/**
	 * LoadFile - opens and loads DB file
	 * <dl>
	 * <dt><b>Function</b></a></dt>
	 * <dd>Opens and loads the specified DB file that contains WiFi hotspot information.</dd>
	 * <dt><b>Parameters</b></a></dt>
	 * <dd><i><code></i></code>: no parameters.</dd>
	 * <dt><b>Return / Error codes</b></a></dt>
	 * <dd>&nbsp; <i><code>throws WfException</i></code> : when <i>sqliteFactory</i> cannot be
	 * accessed.</dd>
	 * </dl>
	 */
	private void LoadFile() throws Exception
		{
		// Open database - throws if sqliteFactory is missing
		WfSqliteDbItf db = OpenReadOnly();
		try
			{
			LoadGlobals(db);
			} // end TRY to process database
		finally
			{
			CloseDb(db);
			}
		} // end function LoadFile()

	/**
	 * OpenReadOnly - get read only access to DB
	 * <dl>
	 * <dt><b>Function</b></a></dt>
	 * <dd>Gets read only access to a SQL database file.</dd>
	 * <dt><b>Parameters</b></a></dt>
	 * <dd>none</dd>
	 * <dt><b>Return Value</b></a></dt>
	 * <dd><i><code>WfSqliteDbItf</i></code>: an object that is bound to a database.</dd>
	 * <dt><b>Return / Error codes</b></a></dt>
	 * <dd>&nbsp; <i><code>throws WfException</i></code> : when <i>sqliteFactory</i> cannot be
	 * accessed.</dd>
	 * </dl>
	 */
	private WfSqliteDbItf OpenReadOnly() throws Exception
		{
		WfSqliteFactoryItf sqliteFactory = WfSqliteGlobals.GetFactory();
		// Without a factory no database can be opened. The error is logged and then thrown.
		if (sqliteFactory == null)
			{
			// What can we do?
			throw WfLog.LogThrowable("WfFindWifiFileReader", new WfException("SQLite factory not set"));
			}
		WfSqliteDbItf db = sqliteFactory.OpenReadOnly(mFullPath);
		return db;
		}

	/**
	 * LoadGlobals - queries and reads the GLOBALS table
	 * <dl>
	 * <dt><b>Function</b></a></dt>
	 * <dd>Finds the first row in the Globals table and stores its values in data members.</dd>
	 * <dt><b>Parameters</b></a></dt>
	 * <dd><code>[in]</code> <i><code>db (WfSqliteDbItf)</i></code>: a database object.</dd>
	 * <dt><b>Read values</b></a></dt>
	 * <dd>These data members are not read from the Globals table: mFullPath, mModificationTime</dd>
	 * </dl>
	 * A second row in <i>Globals</i> marks the file as handled.
	 */
	private void LoadGlobals(WfSqliteDbItf db) throws Exception
		{
		WfSqliteCursorItf cursor = null;

		ArrayList<WfStringAdapter> columns = GlobalTableCols();
		String selection = WfStringUtils.NullString();
		String groupBy = WfStringUtils.NullString();
		String orderBy = WfStringUtils.NullString();
		final String limit = WfStringUtils.NullString();
		final String globals = "globals";

		// Execute
		cursor = db.Query(globals, columns, selection, groupBy, orderBy, limit);

		try
			{
			// An empty globals table makes the file unusable. Only the first row's values are
			// read.
			if (!cursor.MoveToNext())
				{
				throw WfLog.LogThrowable("WfFindWifiFileReader", new WfException("Globals table should contain a single row, but contains none"));
				}

			int column = 0;
			// The column order must match GlobalTableCols: db_ver, pid, timestamp.
			mDbVersion = cursor.GetInt32(column++);
			mPid = cursor.GetInt32(column++);
			mServerTimestamp = cursor.GetInt64(column++);

			// A second row is the mark that MarkHandled inserts, so its presence means the file
			// was already handled.
			if (cursor.MoveToNext())
				{
				mHandled = true;
				} // end IF - more than one row
			}
		finally
			{
			cursor.Close();
			}
		}

	/*********************************************************************/

	/**
	 * DoSearch - implement the search for SearchRecords
	 * <dl>
	 * <dt><b>Function</b></a></dt>
	 * <dd>Searches the DB file for WFi places that meet the parameters specified in a <i><code>search</i></code> object.</dd>
	 * <dt><b>Parameters</b></a></dt>
	 * <dd><i><code>[in] db</i></code>:WfSqliteDbItf: an object that is bound to a database.</dd>
	 * <dd><i><code>[in] search</i></code>: an object that contains the filters by which to search the DB file.</dd>
	 * <dd><i><code>[in] table</i></code>: Specifies which table to search if it's thr "normal" one or the "saved searches"
	 * one.</dd>
	 * <dt><b>Return Value</b></a></dt>
	 * <dd><i><code>ArrayList<WfWifiPlaceRecord></i></code>: has a list of places which match the filter in <i><code>search</i></code>. May be empty.
	 * </dd>
	 * <dt><b>Error Codes</b></a></dt>
	 * <dd><i><code>WfFindWifiException</i></code>: when the search parameters are not consistent.</dd>
	 * </dl>
	 */
	private ArrayList<WfWifiPlaceRecord> DoSearch(WfSqliteDbItf db, WfPlaceSearch search, String table) throws WfFindWifiException, Exception
		{
		// Validation runs before any SQL is built, so inconsistent address filters never reach the
		// database.
		ValidateSearch(search);

		WfSqliteCursorItf cursor = null;

		ArrayList<WfStringAdapter> columns = PlaceTableCols(search);
		String selection = SelectionString(search);
		String groupBy = WfStringUtils.NullString();
		String orderBy = OrderByString(search, table);
		final String limit = LimitString(search);

		if (WfLog.mLevel >= 4)
			{
			WfLog.Debug(module, QueryLog(table, columns, selection, orderBy, limit));
			}

		// Execute
		cursor = db.Query(table, columns, selection, groupBy, orderBy, limit);

		if (WfLog.mLevel >= 4)
			{
			WfLog.Debug(module, new StringBuilder().append("Got ").append(cursor.GetCount()).append(" results from ").append(GetRelativeName())
					.append(". Converting..."));
			}

		try
			{
			ArrayList<WfWifiPlaceRecord> result = BuildResultList(cursor, search);
			if (WfLog.mLevel >= 4)
				{
				WfLog.Debug(module, "results converted");
				}

			return result;
			}
		finally
			{
			cursor.Close();
			}
		}

	/**
	 * DoGetPidLastUpdate - retrieves last update of a PID from DB in an open connection.
	 * <dl>
	 * <dt><b>Function</b></a></dt>
	 * <dd>Retrieves the Last-Update value of the PID from the DB file that was opened outside the
	 * function.</dd>
	 * <dt><b>Parameters</b></a></dt>
	 * <dd><i><code>[in] db</i></code>: an object that is bound to a database.</dd>
	 * <dd><i><code>[in] pid</i></code>: PID for which to retrieve Last-Update status</dd>
	 * <dt><b>Return Value</b></a></dt>
	 * <dd><i><code>Long</i></code>: Last-Update of the PID, or <i>null</i> if not found.</dd>
	 * </dl>
	 */
	private Long DoGetPidLastUpdate(WfSqliteDbItf db, int pid) throws Exception
		{
		WfSqliteCursorItf cursor = null;

		String table = "pids";
		ArrayList<WfStringAdapter> columns = LastUpdateColumn();
		String selection = SelectionString(pid);
		String groupBy = WfStringUtils.NullString();
		String orderBy = WfStringUtils.NullString();
		String limit = WfStringUtils.NullString();

		if (WfLog.mLevel >= 4)
			{
			WfLog.Debug(module, QueryLog(table, columns, selection, orderBy, limit));
			}

		// Execute
		cursor = db.Query(table, columns, selection, groupBy, orderBy, limit);
		try
			{
			Long lastUpdate = GetLastUpdatValue(cursor);
			if (WfLog.mLevel >= 4)
				{
				WfLog.Debug(module, "Got PID last update result");
				}
			return lastUpdate;
			}

		finally
			{
			cursor.Close();
			}
		}

	/**
	 * DoGetPidsState - retrieves PIDs status values
	 * <dl>
	 * <dt><b>Function</b></a></dt>
	 * <dd>Retrieves the PIDs and their values from the DB file that was opened outside the function.
	 * </dd>
	 * <dt><b>Parameters</b></a></dt>
	 * <dd><i><code>[in] db</i></code>: an object that is bound to a database.</dd>
	 * <dt><b>Return Value</b></a></dt>
	 * <dd><i><code>HashMap<Integer, WfPidState></i></code>: Mapping of Last-Update value to each
	 * of the PIDs.</dd>
	 * </dl>
	 */
	private HashMap<Integer, WfPidState> DoGetPidsState(WfSqliteDbItf db) throws Exception
		{
		WfSqliteCursorItf cursor = null;

		String table = "pids";
		ArrayList<WfStringAdapter> columns = null;
		String selection = WfStringUtils.NullString();
		String groupBy = WfStringUtils.NullString();
		String orderBy = WfStringUtils.NullString();
		String limit = WfStringUtils.NullString();

		if (WfLog.mLevel >= 4)
			{
			WfLog.Debug(module, QueryLog(table, columns, selection, orderBy, limit));
			}

		// Execute
		cursor = db.Query(table, columns, selection, groupBy, orderBy, limit);

		HashMap<Integer, WfPidState> pidsState = new HashMap<Integer, WfPidState>(0);

		try
			{
			GetPidStateValues(cursor, pidsState);
			if (WfLog.mLevel >= 4)
				{
				WfLog.Debug(module, "Got PIDs state values");
				}
			return pidsState;
			}
		finally
			{
			cursor.Close();
			}
		}

	/**
	 * DoGetGlobalFileState - retrieves glbal state values
	 * <dl>
	 * <dt><b>Function</b></a></dt>
	 * <dd>Retrieves the overall state (PID 0) from the DB file that was opened outside the function.</dd>
	 * <dt><b>Parameters</b></a></dt>
	 * <dd><i><code>[in] db</i></code>: an object that is bound to a database.</dd>
	 * <dt><b>Return Value</b></a></dt>
	 * <dd><i><code>WfPidState</i></code>: the global state, or <i>null</i> if not present.</dd>
	 * </dl>
	 */
	private WfPidState DoGetGlobalFileState(WfSqliteDbItf db) throws Exception
		{
		WfSqliteCursorItf cursor = null;

		String table = "pids";
		ArrayList<WfStringAdapter> columns = null;
		String selection = SelectionString(0);
		String groupBy = WfStringUtils.NullString();
		String orderBy = WfStringUtils.NullString();
		String limit = WfStringUtils.NullString();

		if (WfLog.mLevel >= 4)
			{
			WfLog.Debug(module, QueryLog(table, columns, selection, orderBy, limit));
			}

		// Execute
		cursor = db.Query(table, columns, selection, groupBy, orderBy, limit);

		try
			{
			WfPidState pidsState = GetPidStateValue(cursor);
			if (WfLog.mLevel >= 4)
				{
				WfLog.Debug(module, "Got PIDs state values");
				}
			return pidsState;
			}
		finally
			{
			cursor.Close();
			}
		}

	/*********************************************************************/

	private void GetPidStateValues(WfSqliteCursorItf cursor, HashMap<Integer, WfPidState> pidsState) throws Exception
		{
		StringBuilder sb = new StringBuilder();
		while (cursor.MoveToNext())
			{
			WfPidState pidState = CursorToPidState(cursor);
			sb.append(pidState.toString()).append(", ");
			// A duplicate pid overwrites the earlier entry in the map.
			pidsState.put(pidState.mPid, pidState);
			}

		if (WfLog.mLevel >= 4)
			{
			WfLog.Debug(module, new StringBuilder().append("Pids state: ").append(sb.toString()));
			}
		}

	private WfPidState GetPidStateValue(WfSqliteCursorItf cursor) throws Exception
		{
		WfPidState pidState = null;
		// When several rows match pid 0, the last one read wins. No matching row returns null.
		while (cursor.MoveToNext())
			{
			pidState = CursorToPidState(cursor);
			}
		return pidState;
		}

	// Converts current row in a DB cursor that was requested to fetch PID last update data into a
	// WfPidState object
	private WfPidState CursorToPidState(WfSqliteCursorItf cursor) throws Exception
		{
		int column = 0;
		// The column order assumes the pids table's own layout, since the query selects all
		// columns (null column list): pid, last_update, then the status.
		int pid = cursor.GetInt32(column++);
		long lastUpdate = cursor.GetInt64(column++);
		int updated = cursor.GetInt32(column++);
		TFileStatus fileStatus = TFileStatus.FromIntToEnum(updated);
		WfPidState pidState = WfPidState.Create(pid, lastUpdate, fileStatus);
		return pidState;
		}

	private Long GetLastUpdatValue(WfSqliteCursorItf cursor) throws Exception
		{
		Long lastUpdate = null;
		int columnIndex = 0;
		// Only the first matching row is used. Null means the pid is not present in the table.
		if (cursor.MoveToNext())
			{
			long value = cursor.GetInt64(columnIndex);
			lastUpdate = new Long(value);
			}

		return lastUpdate;
		}

	/**
	 * LastUpdateColumn - states the last update column in the PIDs table
	 * <dl>
	 * <dt><b>Function</b></a></dt>
	 * <dd>Provides the name of the last update column of the PIDs table.</dd>
	 * <dt><b>Parameters</b></a></dt>
	 * <dd>none</dd>
	 * <dt><b>Return Value</b></a></dt>
	 * <dd><i><code>ArrayList<WfStringAdapter></i></code>: list of columns to query.</dd>
	 * </dl>
	 */
	private static ArrayList<WfStringAdapter> LastUpdateColumn()
		{
		ArrayList<WfStringAdapter> cols = new ArrayList<WfStringAdapter>();

		AddColumn(cols, "last_update");

		return cols;
		}

	// Constructs a SQL statement for selecting based on PID
	private static String SelectionString(int pid)
		{
		StringBuilder sb = new StringBuilder("");
		sb.append("pid").append(" = ").append(pid);
		return sb.toString();
		}

	/*********************************************************************/

	// Simplistic implementation for now
	private static String QueryLog(String table, ArrayList<WfStringAdapter> columns, String selection, String orderBy, String limit)
		{
		StringBuilder sb = new StringBuilder();
		sb.append("Asking query: ");
		sb.append("table=").append(table);
		sb.append(",cols=");
		AppendColumns(sb, columns);
		sb.append(",selection=").append(selection);
		sb.append(",orderBy=").append(orderBy);
		sb.append(",limit=").append(limit);
		return sb.toString();
		}

	// Good enough for logging, no need to escape
	private static void AppendColumns(StringBuilder sb, ArrayList<WfStringAdapter> columns)
		{
		if (columns == null)
			{
			sb.append(WfStringUtils.NullString());
			}
		else
			{
			sb.append('(');
			int size = columns.size();
			for (int index = 0; index < size; ++index)
				{
				if (index > 0)
					{
					sb.append(',');
					}
				WfStringAdapter col = columns.get(index);
				sb.append(col.GetValue());
				}
			sb.append(')');
			}
		}

	/**
	 * SelectionString - get "where" values
	 * <dl>
	 * <dt><b>Function</b></a></dt>
	 * <dd>Sets up the WHERE phrase based on the filters in the <i><code>search</i></code> parameter.</dd>
	 * <dt><b>Parameters</b></a></dt>
	 * <dd><i><code>[in] search</i></code>: an object with requested parameters to include in the database search.</dd>
	 * <dt><b>Return Value</b></a></dt>
	 * <dd><i><code>String</i></code>: WHERE phrase in SQL.</dd>
	 * <dt><b>Return / Error Codes</b></a></dt>
	 * <dd><i><code>throws WfFindWifiException</i></code>: parameters are not consistent.</dd>
	 * </dl>
	 */
	private static String SelectionString(WfPlaceSearch search) throws WfFindWifiException
		{
		// A null search means no WHERE clause. The And* helpers below assume search is not null.
		if (search == null)
			{
			return WfStringUtils.NullString();
			}

		StringBuilder sb = new StringBuilder("");

		AndAddressFields(sb, search);
		AndLocationFields(sb, search);
		AndLocationType(sb, search);
		AndCategory(sb, search);
		AndEncryptionType(sb, search);
		AndCaptive(sb, search);
		AndSsidMatch(sb, search);
		AndFreeTextMatch(sb, search);
		AndTimeInterval(sb, search);
		// When no filters apply, the null string is returned instead of an empty one.
		if (sb.length() == 0)
			{
			return WfStringUtils.NullString();
			}
		else
			{
			return sb.toString();
			}
		}

	/**
	 * OrderByString - get "order by" values
	 * <dl>
	 * <dt><b>Function</b></a></dt>
	 * <dd>Sets up the ORDER BY phrase based on the filters in the <i><code>search</i></code> parameter.</dd>
	 * <dt><b>Parameters</b></a></dt>
	 * <dd><i><code>[in] search</i></code>: an object with requested parameters to include in the database search.</dd>
	 * <dd><i><code>[in] table</i></code>: Specifies which table to search if it's thr "normal" one or the "saved searches" one.
	 * </dd>
	 * <dt><b>Return Value</b></a></dt>
	 * <dd><i><code>String</i></code>: ORDER BY phrase in SQL.</dd>
	 * </dl>
	 */
	private static String OrderByString(WfPlaceSearch search, String table)
		{
		String s;
		TPlaceSearchOrderBy orderBy = WfPlaceSearch.GetOrderBy(search);
		// Distance ordering relies on the distance_square alias, which exists only when the search
		// has a vicinity.
		if (orderBy == TPlaceSearchOrderBy.PSO_BY_DISTANCE)
			{
			s = "distance_square";
			}
		else
			{
			// Results should be pseudo random but consistent. We accomplish this using mod of
			// row ID.
			String ID_COL = WfFindWifiCommon.IdColumn(table);
			StringBuilder sb = new StringBuilder("");
			final int gap = PSEUDO_RANDOM_GAP_PREFERENCER;
			// Ordering by id modulo 500 mixes the rows but always gives the same order for the
			// same data. Rows whose ids have equal remainders keep whatever order SQLite returns
			// them in.
			sb.append(ID_COL).append("%").append(gap);
			s = sb.toString();
			} // end ELSE - pseudo random
		return s;
		}

	private String LimitString(WfPlaceSearch search)
		{
		final String sLimit;

		if (search == null)
			{
			sLimit = WfStringUtils.NullString();
			}
		else
			{
			int maxResults = search.GetMaxResults();
			// A zero or negative maximum means no LIMIT clause.
			if (maxResults <= 0)
				{
				sLimit = WfStringUtils.NullString();
				} // end IF - max results undefined
			else
				{
				sLimit = "" + maxResults;
				}
			} // end ELSE - not null

		return sLimit;
		}

	/**
	 * BuildResultList - constructs a list of places that satisfy the parameters of the
	 * <i><code>search</i></code> object.
	 * <dl>
	 * <dt><b>Function</b></a></dt>
	 * <dd>Parses the rows returned by the database query and adds them to a list of places.</dd>
	 * <dt><b>Parameters</b></a></dt>
	 * <dd><i><code>[in] search</i></code>: an object with requested parameters to include in the database search.</dd>
	 * <dt><b>Return Value</b></a></dt>
	 * <dd><i><code>ArrayList<WfWifiPlaceRecord></i></code>: list of places that meet search parameters.</dd>
	 * </dl>
	 */
	private ArrayList<WfWifiPlaceRecord> BuildResultList(WfSqliteCursorItf cursor, WfPlaceSearch search) throws Exception
		{
		ArrayList<WfWifiPlaceRecord> records = new ArrayList<WfWifiPlaceRecord>(0);

		// Go over response
		while (cursor.MoveToNext())
			{
			WfWifiPlaceRecord record = CursorToRecord(cursor, search);
			records.add(record);
			}

		return records;
		}

	private String HandledIndicator()
		{
		StringBuilder sb = new StringBuilder(mFullPath);
		sb.append(".handled");
		return sb.toString();
		}

	/**
	 * Turns one cursor row into a place record. The column reads must follow the order in
	 * PlaceTableCols.
	 */
	private static WfWifiPlaceRecord CursorToRecord(WfSqliteCursorItf cursor, WfPlaceSearch search) throws Exception
		{
		int column = 0;
		// The language is held in a static field that multipleLanguagesValue reads, so concurrent
		// searches in different languages share one value. It is reset to ENGLISH on every row
		// when there is no search.
		mCurrentLanguage = TLanguage.ENGLISH;
		if (search != null)
			{
			mCurrentLanguage = search.GetLanguage();
			}

		// Common
		String ssid = Col2String(cursor, column++);
		TEncMode encMode = Col2TEncMode(cursor, column++);
		TCategory category = Col2TCategory(cursor, column++);
		boolean isCaptive = Col2Boolean(cursor, column++);
		String name = Col2String(cursor, column++);
		double latitude = cursor.GetFloat64(column++);
		double longitude = cursor.GetFloat64(column++);
		TLocationType locationType = Col2TLocationType(cursor, column++);
		String country = Col2String(cursor, column++);
		String state = Col2String(cursor, column++);
		String city = Col2String(cursor, column++);
		String street = Col2String(cursor, column++);
		String zipCode = Col2String(cursor, column++);
		long createTime = cursor.GetInt64(column++);

		// Language splitting only happens when a search is given; without one the raw stored
		// string, which may still contain " ~ ", is returned as it is.
		if (search != null)
			{
			ssid = multipleLanguagesValue(ssid);
			name = multipleLanguagesValue(name);
			country = multipleLanguagesValue(country);
			state = multipleLanguagesValue(state);
			city = multipleLanguagesValue(city);
			street = multipleLanguagesValue(street);
			zipCode = multipleLanguagesValue(zipCode);
			}

		// For main search
		double distanceInMeters = 0;
		// The distance column is only in the row when PlaceTableCols added it, and both use the
		// same vicinity test, so the column index stays aligned with the query.
		if (WfPlaceSearch.GetVicinity(search) != null)
			{
			// for main search
			double distance = Col2Double(cursor, column++);
			// The column holds squared meters, so the square root gives meters. Example: a
			// distance_square of 2500 becomes 50 meters.
			distanceInMeters = Math.sqrt(distance); // in meters
			}
		// A null name would throw here. The multi-language step never returns null, but a row read
		// without a search passes the raw column value straight through.
		if (name.length() == 0)
			{
			name = ssid;
			}

		WfVenueRecord venue = WfVenueRecord.Create(name, latitude, longitude, country, state, city, street, zipCode, locationType);
		venue.SetDistanceInMeters(distanceInMeters);

		WfWifiPlaceRecord place = WfWifiPlaceRecord.Create(ssid, encMode, category, isCaptive, venue, createTime);

		return place;
		}

	private static TEncMode Col2TEncMode(WfSqliteCursorItf cursor, int columnIndex) throws Exception
		{
		int intVal = cursor.GetInt32(columnIndex);
		return TEncMode.FromIntToEnum(intVal);
		}

	private static TCategory Col2TCategory(WfSqliteCursorItf cursor, int columnIndex) throws Exception
		{
		int intVal = cursor.GetInt32(columnIndex);
		// An unknown category code is logged and mapped to CTG_OTHER instead of failing the whole
		// search.
		TCategory category = TCategory.CTG_NONE;
		try
			{
			category = TCategory.FromIntToEnum(intVal);
			}
		catch (WfException e)
			{
			if (WfLog.mLevel >= 2)
				{
				WfLog.Warn(module,
						new StringBuilder().append("Got unknown category code: ").append(intVal).append(". Assuming category \"Other\""));
				}
			category = TCategory.CTG_OTHER;
			} // end CATCH - unknown category code
		return category;
		}

	private static TLocationType Col2TLocationType(WfSqliteCursorItf cursor, int columnIndex) throws Exception
		{
		int intVal = cursor.GetInt32(columnIndex);
		return TLocationType.FromIntToEnum(intVal);
		}

	/**
	 * Adds LIKE contains-filters for the address fields. The hierarchy is country, then state and
	 * city, then street. Zip code is independent of the rest.
	 */
	private static void AndAddressFields(StringBuilder sb, WfPlaceSearch search)
		{
		String country = search.GetCountry();
		String countryLike = GetLikeString(country);

		String state = search.GetState();
		String stateLike = GetLikeString(state);

		String city = search.GetCity();
		String cityLike = GetLikeString(city);

		String street = search.GetStreet();
		String streetLike = GetLikeString(street);

		String zipcode = search.GetZipCode();
		String zipcodeLike = GetLikeString(zipcode);

		// Main address fields
		if (country != null)
			{
			AppendAnd(sb, "country", " like ", countryLike);

			if (state != null)
				{
				AppendAnd(sb, "state", " like ", stateLike);
				}

			if (city != null)
				{
				AppendAnd(sb, "city", " like ", cityLike);

				if (street != null)
					{
					AppendAnd(sb, "street", " like ", streetLike);
					}
				}
			} // end IF - filter by country

		// Zip code filter applies regardless of country
		if (zipcode != null)
			{
			AppendAnd(sb, "zipcode", " like ", zipcodeLike);
			}
		} // end function AndAddressFields()

	/**
	 * Wraps the text in % for a contains-match. When the text is null it produces "%null%", but
	 * that result is only used when the field is not null.
	 */
	private static String GetLikeString(String text)
		{
		StringBuilder sb = new StringBuilder("%");
		sb.append(text).append("%");
		return sb.toString();
		}

	private static void AndLocationFields(StringBuilder sb, WfPlaceSearch search)
		{
		WfVicinity vicinity = WfPlaceSearch.GetVicinity(search);
		if (vicinity != null)
			{
			WfCoordinates center = vicinity.GetCenter();
			double radius = vicinity.GetRadius();
			// The filter is added only when there is a center and a non-negative radius. If this
			// condition and PlaceTableCols disagree, the query refers to distance_square without
			// selecting it.
			if (center != null && !(radius < 0))
				{
				// Compare the squared distance with the squared radius
				AppendAnd(sb, "distance_square", "<", (long) (radius * radius));
				}
			} // end // end IF - not "null" or everywhere
		} // end function AndLocationFields()

	private static void AndLocationType(StringBuilder sb, WfPlaceSearch search)
		{
		if (search.IsLocationTypeRelevant())
			{
			AppendAnd(sb, "loctype", "=", search.GetLocationType().FromEnumToInt());
			} // end IF - location type relevant
		} // end function AndLocationType()

	private static void AndCategory(StringBuilder sb, WfPlaceSearch search)
		{
		if (search.IsCategoryRelevant())
			{
			AppendAnd(sb, "category", "=", search.GetCategory().FromEnumToInt());
			}
		}

	private static void AndEncryptionType(StringBuilder sb, WfPlaceSearch search)
		{
		if (!search.IsIncludeSecure())
			{
			AppendAnd(sb, "enc", "=", TEncMode.ENC_NONE.FromEnumToInt());
			}
		}

	private static void AndCaptive(StringBuilder sb, WfPlaceSearch search)
		{
		if (!search.IsIncludeCaptive())
			{
			AppendAnd(sb, "captive", "=", 0);
			}
		}

	// Add phrase related to SSID list to place search query
	// UNDONE: Does not currently support case-sensitiveness
	private static void AndSsidMatch(StringBuilder sb, WfPlaceSearch search) throws WfFindWifiException
		{
		ArrayList<WfStringAdapter> lst = search.GetSsidMatch();
		if (lst == null || lst.size() == 0)
			{
			return;
			}

		// The whole SSID list is grouped in parentheses so its OR terms do not bind to the AND
		// conditions around them.
		if (sb.length() > 0)
			{
			sb.append(" AND");
			} // end IF - not first condition

		// BuildSsidMatchList starts with an empty builder, so the first OR term gets no leading
		// "OR".
		sb.append(" ( ");
		StringBuilder ssidMatchExp = new StringBuilder("");
		BuildSsidMatchList(ssidMatchExp, lst);
		sb.append(ssidMatchExp);
		sb.append(" )");
		} // end function AndSsidMatch()

	// Phrase related to free text inputed by user
	private static void AndFreeTextMatch(StringBuilder sb, WfPlaceSearch search)
		{
		ArrayList<WfStringAdapter> lst = search.GetFreeTextMatch();
		if (lst == null)
			{
			return;
			}
		int size = lst.size();
		if (size == 0)
			{
			return;
			}

		// Each free-text word adds its own parenthesized OR group, joined to the rest with AND, so
		// a row must match every word in at least one of the listed columns.
		for (int index = 0; index < size; ++index)
			{
			WfStringAdapter str = lst.get(index);
			AndFreeTextMatch(sb, search, str);
			} // end for
		} // end function AndFreeTextMatch()

	private static void AndFreeTextMatch(StringBuilder sb, WfPlaceSearch search, WfStringAdapter str)
		{
		if (sb.length() > 0)
			{
			sb.append(" AND");
			} // end IF - not first condition

		sb.append(" ( ");
		StringBuilder freeTextMatchExp = new StringBuilder("");
		BuildFreeTextMatchList(freeTextMatchExp, str);
		sb.append(freeTextMatchExp);
		sb.append(" )");
		} // end function AndFreeTextMatch()

	/**
	 * Adds inclusive bounds on gmt_create_time for whichever of from/to are set.
	 */
	private static void AndTimeInterval(StringBuilder sb, WfPlaceSearch search)
		{
		if (search.GetFromTime() == null && search.GetToTime() == null)
			{
			return;
			}

		Long toTime = search.GetToTime();
		Long fromTime = search.GetFromTime();
		if (fromTime == null && toTime != null)
			{
			// Records since 01.01.1970 until toDate
			AppendAnd(sb, "gmt_create_time", "<=", toTime.longValue());
			}

		if (fromTime != null && toTime == null)
			{
			// Records between fromDate since now
			AppendAnd(sb, "gmt_create_time", ">=", fromTime.longValue());
			}

		// When both ends are given the range is inclusive on both sides. A from value greater than
		// the to value simply matches no rows.
		if (fromTime != null && toTime != null)
			{
			// Records between fromTime and toTime
			AppendAnd(sb, "gmt_create_time", "<=", toTime.longValue());
			AppendAnd(sb, "gmt_create_time", ">=", fromTime.longValue());
			}
		} // end function AndTimeInterval()

	// All SSIDs listed in 'ssidMatch' are acceptable
	private static void BuildSsidMatchList(StringBuilder sb, ArrayList<WfStringAdapter> ssidMatch) throws WfFindWifiException
		{
		int size = ssidMatch.size();
		// Cannot happen when reached through AndSsidMatch, which returns early for an empty list.
		if (size == 0)
			{
			throw WfLog.LogThrowable("WfFindWifiFileReader",
					new WfFindWifiException(TFindWifiExceptionReason.FWR_ILLEGAL_SERACH, "SSID match list is not null, and yet it is empty"));
			}

		for (int index = 0; index < size; ++index)
			{
			WfStringAdapter adapter = ssidMatch.get(index);
			String match = adapter.GetValue();
			if (match == null)
				{
				throw WfLog.LogThrowable("WfFindWifiFileReader",
						new WfFindWifiException(TFindWifiExceptionReason.FWR_ILLEGAL_SERACH, "SSID match list contains a null pattern"));
				}

			if (match.length() == 0)
				{
				throw WfLog.LogThrowable("WfFindWifiFileReader",
						new WfFindWifiException(TFindWifiExceptionReason.FWR_ILLEGAL_SERACH, "SSID match list contains an empty pattern"));
				}

			/*
			 * SQLite "like" is case insensitive, this will prevent case sensitivity if it will be
			 * implemented
			 */
			AppendOr(sb, "ssid", " like ", match);
			} // end for
		} // end procedure BuildSsidMatchList()

	// Any word in "FreeTextMatch" array of words will match free text inputed by user
	private static void BuildFreeTextMatchList(StringBuilder sb, WfStringAdapter str)
		{
		String strVal = str.GetValue();
		StringBuilder likeSb = new StringBuilder("%");
		likeSb.append(strVal).append("%");
		String likeVal = likeSb.toString();
		AppendOr(sb, "ssid", " like ", likeVal);
		AppendOr(sb, "name", " like ", likeVal);
		AppendOr(sb, "country", " like ", likeVal);
		AppendOr(sb, "state", " like ", likeVal);
		AppendOr(sb, "city", " like ", likeVal);
		AppendOr(sb, "street", " like ", likeVal);
		} // end function BuildFreeTextMatchList()

	// Adds AND and constraining value to a SELECT condition
	private static void AppendAnd(StringBuilder sb, String column, String op, String value)
		{
		AppendRelation(sb, "AND", column, op, value);
		}

	// Adds OR and constraining value to a SELECT condition
	private static void AppendOr(StringBuilder sb, String column, String op, String value)
		{
		AppendRelation(sb, "OR", column, op, value);
		}

	// Adds the relation and a lower-cased, escaped constraining value to a SELECT condition
	private static void AppendRelation(StringBuilder sb, String relation, String column, String op, String value)
		{
		if (sb.length() > 0)
			{
			sb.append(" ").append(relation);
			}

		String escValue = EscapeValue(value);
		// The column is wrapped in lower() and the value is lower-cased by EscapeValue, so string
		// comparisons ignore case on both sides.
		sb.append(" lower(").append(column).append(")").append(op).append("'").append(escValue).append("'");
		}

	private static void AppendAnd(StringBuilder sb, String column, String op, long value)
		{
		if (sb.length() > 0)
			{
			sb.append(" AND");
			}

		// Numeric values are written without quotes. Only callers passing numbers reach this
		// overload, so no escaping is needed.
		sb.append(" ").append(column).append(op).append(value);
		}

	private static void AppendAnd(StringBuilder sb, String column, String op, int value)
		{
		AppendAnd(sb, column, op, (long) value);
		}

	private static ArrayList<WfStringAdapter> PlaceTableCols(WfPlaceSearch search)
		{
		ArrayList<WfStringAdapter> cols = new ArrayList<WfStringAdapter>();
		AddColumn(cols, "ssid");
		AddColumn(cols, "enc");
		AddColumn(cols, "category");
		AddColumn(cols, "captive");
		AddColumn(cols, "name");
		AddColumn(cols, "lat");
		AddColumn(cols, "lon");
		AddColumn(cols, "loctype");
		AddColumn(cols, "country");
		AddColumn(cols, "state");
		AddColumn(cols, "city");
		AddColumn(cols, "street");
		AddColumn(cols, "zipcode");
		AddColumn(cols, "gmt_create_time");

		WfVicinity vicinity = WfPlaceSearch.GetVicinity(search);
		if (vicinity != null)
			{
			WfCoordinates center = vicinity.GetCenter();
			String distanceSquare = DistanceSquareCol(center);
			AddColumn(cols, distanceSquare);
			} // end IF - not null
		return cols;
		}

	private static void AddColumn(ArrayList<WfStringAdapter> cols, String name)
		{
		WfStringAdapter adapter = WfStringAdapter.Create(name);
		cols.add(adapter);
		}

	/**
	 * Builds a flat-earth squared distance in square meters: factorLat*(lat-cLat)^2 +
	 * factorLon*(lon-cLon)^2, aliased as distance_square. The meters per longitude degree depend
	 * on the center latitude, so the result is only accurate near the center.
	 */
	private static String DistanceSquareCol(WfCoordinates center)
		{
		StringBuilder sb = new StringBuilder("");

		final double cLatitude = center.GetLatitude();
		final double cLongitude = center.GetLongitude();

		final double METER_PER_LATITUDE = WfEarthUtils.metersPerLatitude();
		double METER_PER_LONGITUDE = WfEarthUtils.metersPerLongitude(cLatitude);

		// The squared factors are truncated to long before they go into the SQL text, which loses
		// the fractional part of each factor.
		long meterPerLatSquare = (long) (METER_PER_LATITUDE * METER_PER_LATITUDE);
		long meterPerLongSquare = (long) (METER_PER_LONGITUDE * METER_PER_LONGITUDE);

		AppendFactoredDiffSquare(sb, meterPerLatSquare, "lat", cLatitude);
		sb.append('+');
		AppendFactoredDiffSquare(sb, meterPerLongSquare, "lon", cLongitude);

		sb.append(" as ").append("distance_square");
		return sb.toString();
		}

	private static void AppendFactoredDiffSquare(StringBuilder sb, long factor, String col, double pivot)
		{
		sb.append(factor).append('*');
		AppendDiffSquare(sb, col, pivot);
		}

	private static void AppendDiffSquare(StringBuilder sb, String col, double pivot)
		{
		AppendDiff(sb, col, pivot);
		sb.append('*');
		AppendDiff(sb, col, pivot);
		}

	private static void AppendDiff(StringBuilder sb, String col, double pivot)
		{
		sb.append('(').append(col);
		// A negative pivot is written as "+x" instead of "--x", because "--" would start an SQL
		// comment. Example: a pivot of -73.5 gives "(lon+73.5)".
		if (pivot < 0)
			{
			sb.append('+').append(-pivot);
			}
		else
			{
			sb.append('-').append(pivot);
			}
		sb.append(')');
		}

	private static ArrayList<WfStringAdapter> GlobalTableCols()
		{
		ArrayList<WfStringAdapter> cols = new ArrayList<WfStringAdapter>();
		// int
		cols.add(WfStringAdapter.Create("db_ver"));
		// int
		cols.add(WfStringAdapter.Create("pid"));
		// long
		cols.add(WfStringAdapter.Create("timestamp"));
		return cols;
		}

	// ONLY for closing. No error report
	private static void CloseDb(WfSqliteDbItf db)
		{
		if (db != null)
			{
			try
				{
				db.Close();
				}
			catch (Exception e)
				{
				// Ignore error. Never propagate
				}
			} // end IF - db exists
		} // end function CloseDb()

	// Boolean fields have to be kept as integers, since Android SQLite does not support storing of
	// booleans
	private static boolean Col2Boolean(WfSqliteCursorItf cursor, int columnIndex) throws Exception
		{
		// Any non-zero integer is read as true.
		int intVal = cursor.GetInt32(columnIndex);
		boolean val = (0 != intVal);
		return val;
		}

	private static String Col2String(WfSqliteCursorItf cursor, int columnIndex) throws Exception
		{
		String s = cursor.GetString(columnIndex);
		return s;
		}

	private static String multipleLanguagesValue(String value)
		{
		String result = "";
		if (value != null)
			{
			ArrayList<WfStringAdapter> languagesValues = WfStringUtils.Split(value, LANUAGES_SEPERATOR);

			// Reads the static language set by the most recent CursorToRecord call, so this only
			// gives the right value when called after that method has set it for the current
			// search.
			switch (mCurrentLanguage)
				{
				case THAI:
					{
					// For THAI the second " ~ "-separated part is used, falling back to the first
					// when the value has only one part. Example: "Cafe ~ Kafe" gives "Kafe" for
					// THAI and "Cafe" for any other language.
					result = GetValueForLanguage(languagesValues, 1);
					break;
					}
				default:
					{
					result = GetValueForLanguage(languagesValues, 0);
					break;
					}
				}
			}

		return result;
		}

	private static String GetValueForLanguage(ArrayList<WfStringAdapter> languagesValues, int location)
		{
		String result = "";
		int count = (languagesValues == null) ? 0 : languagesValues.size();
		if (count > 0)
			{
			WfStringAdapter val = null;
			// An index past the end falls back to the first part. An empty or null part yields ""
			// and never null.
			if (location < count)
				{
				val = languagesValues.get(location);
				}
			if (val == null && location != 0)
				{
				val = languagesValues.get(0);
				}

			if (val != null)
				{
				String strVal = val.GetValue();
				if (strVal != null && !strVal.equals(""))
					{
					result = strVal;
					}
				} // end IF - we took a value
			} // end IF - we have at least one
		return result;
		}

	private static double Col2Double(WfSqliteCursorItf cursor, int columnIndex) throws Exception
		{
		double value = cursor.GetFloat64(columnIndex);
		return value;
		}

	// ONLY for closing. No error report
	// TODO: Delete, use CloseDb() instead
	private static void Close(WfSqliteDbItf db)
		{
		if (db != null)
			{
			try
				{
				db.Close();
				}
			catch (Exception e)
				{
				// Ignore error. Never propagate
				}
			} // end IF - db exists
		} // end function Close()

	// Make sure that cumulative location terms make sense
	private static void ValidateSearch(WfPlaceSearch search) throws WfFindWifiException
		{
		if (search != null)
			{
			String country = search.GetCountry();
			String state = search.GetState();
			String city = search.GetCity();
			String street = search.GetStreet();

			if (street != null && city == null)
				{
				ThrowValidation("A street specified without specifying a city");
				}

			// Whether a state is required is decided per country by
			// WfFindWifiCommon.CountryRequiresState.
			if (city != null)
				{
				if (country == null)
					{
					ThrowValidation("A city specified without specifying a country");
					}

				if (WfFindWifiCommon.CountryRequiresState(country))
					{
					if (state == null)
						{
						ThrowValidation("A city in " + country + " specified without specifying a state");
						}
					}
				}

			if (state != null)
				{
				if (country == null)
					{
					ThrowValidation("A state specified without specifying a country");
					}
				}
			}
		} // end function ValidateSearch()

	// Lower-cases the value and doubles single quotes so it can be embedded in an SQL string literal
	private static String EscapeValue(String s)
		{
		// Single quotes are doubled so the value cannot end the SQL literal it is placed in. LIKE
		// wildcards (% and _) in the value are not escaped and still act as wildcards.
		return s.toLowerCase().replace("'", "''");
		}

	private static void ThrowValidation(String msg) throws WfFindWifiException
		{
		throw WfLog.LogThrowable("WfFindWifiFileReader", new WfFindWifiException(TFindWifiExceptionReason.FWR_ILLEGAL_SERACH, msg));
		}

	} // end class WfFindWifiFileReader
