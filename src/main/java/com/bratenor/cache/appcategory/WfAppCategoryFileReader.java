/*
 * Loads a whole app-category SQLite file in one go. CreateLoadAndClose records the file's
 * modification time, opens the database read-only, and reads the globals row (version and server
 * timestamp). It then maps each app name to its category and closes the database. Any failure
 * becomes a crash report and sets the error flag, so callers must check HasError.
 */
package com.bratenor.cache.appcategory;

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
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;
import java.util.HashMap;

public class WfAppCategoryFileReader implements WfCacheFileItf {

	private static final String module = "AppCategoryFile";

	protected String mFullPath;
	/**
	 * Only stored and returned here, for the cache manager to use.
	 */
	private boolean mKeepFlag;
	private boolean mErrorFlag;
	private int mDbVersion;
	private long mServerTimestamp;

	// Modification time on local file system
	private long mModificationTimeOnLocalFileSystem;

	/**
	 * Stays null if loading fails before the categories table is read, so both record getters can
	 * then return null.
	 */
	private HashMap<WfStringAdapter, WfStringAdapter> mRecords;

	
	/**
	 * Never throws, even when loading fails, so callers check HasError on the result.
	 */
	public static WfAppCategoryFileReader CreateLoadAndClose(FileMgrItf fmgr, String fullPath) {
		WfAppCategoryFileReader self = new WfAppCategoryFileReader(fullPath);
		self.Construct(fmgr);
		return self;
	}

	/**
	 * A plain cast, which throws ClassCastException for any other WfCacheFileItf implementation.
	 */
	public static WfAppCategoryFileReader UpCast(WfCacheFileItf fileItf) {
		WfAppCategoryFileReader file = (WfAppCategoryFileReader) fileItf;
		return file;
	}

	public WfAppCategoryFileReader(String fullPath) {
		mFullPath = fullPath;
	}

	/**
	 * The modification time is read first; if that throws, no load is attempted. Every Throwable
	 * is caught here.
	 */
	private void Construct(FileMgrItf fmgr) {
		try {
			mModificationTimeOnLocalFileSystem = fmgr.GetLastModificationTimeInMillisSince1970UTC(mFullPath);
			LoadFile();
		} catch (Throwable e) {
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION,
					module
					, e
					, new StringBuilder(": Error loading ").append(WeFiComCacheUtils.GetRelativeName(mFullPath)).toString());
			SetError(true);
		}
	}

	/**
	 * Globals are read before categories, so a missing globals row stops the load before any
	 * records are read. The database is closed in every case.
	 */
	private void LoadFile() throws Exception {
		WfSqliteDbItf db = OpenReadOnly();
		try {
			LoadGlobals(db);
			LoadAppCategoryRecords(db);
		} finally {
			CloseDb(db);
		}
	}

	
	/**
	 * Passes WfStringUtils.NullString() for the selection, group-by, having and order-by
	 * arguments. The cursor is closed even if the conversion fails.
	 */
	private void LoadAppCategoryRecords(WfSqliteDbItf db) throws Exception {
		ArrayList<WfStringAdapter> cols = AppCategoriesTableCols();
		String table = WfAppCategoryCommon.TBL_CATEGORIES;
		String selection = WfStringUtils.NullString();
		String groupBy = WfStringUtils.NullString();
		String having = WfStringUtils.NullString();
		String orderBy = WfStringUtils.NullString();
		if (WfLog.mLevel >= 4) WfLog.Debug(module, QueryLog(table, cols, selection, groupBy, having));
		WfSqliteCursorItf cursor = db.Query(table, cols, selection,groupBy, having,orderBy );  
		if (WfLog.mLevel >= 4) WfLog.Debug(module, new StringBuilder().append("Got ").append(cursor.GetCount()).append(" AppCategory records from ").append(GetRelativeName()).append(". Converting..."));
		try {
			DoLoadAppCategoriesRecords(cursor);
			if (WfLog.mLevel >= 4) WfLog.Debug(module, "AppCategory records converted");
		} finally {
			cursor.Close();
		}
		
	}

	/**
	 * Each call builds a fresh map. Positions 0 and 1 follow the order in AppCategoriesTableCols.
	 * If an app name appears twice, HashMap.put keeps the later row's category.
	 */
	private void DoLoadAppCategoriesRecords(WfSqliteCursorItf cursor) throws Exception {
			
		
		mRecords = new HashMap<WfStringAdapter, WfStringAdapter>();
		
		for (; cursor.MoveToNext();) {
			int p = 0;
			String appName = Col2String(cursor, p++);
			String appCat= Col2String(cursor, p++);
			
			WfStringAdapter appNameString = WfStringAdapter.Create(appName);
			WfStringAdapter appCatString= WfStringAdapter.Create(appCat);
			
			if (WfLog.mLevel >= 4) WfLog.Debug(module, new StringBuilder("appName=").append(appName).append(",appCat=").append(appCat).append(","));
			
			mRecords.put(appNameString, appCatString);
		}
		
		
		int size = 0;
		if (mRecords != null) size = mRecords.size();
		if (WfLog.mLevel >= 4) WfLog.Debug(module, new StringBuilder("AppCategoriesRecords size=").append(size));
	}

	public HashMap<WfStringAdapter, WfStringAdapter> GetAppCategoriesRecordsList() {
		return mRecords;
	}

	/**
	 * Turns a null cell into "", so WfStringAdapter.Create never receives null.
	 */
	private static String Col2String(WfSqliteCursorItf cursor, int index) throws Exception {
		String ret = cursor.GetString(index);
		if (ret == null) {
			ret = "";
		}
		return ret;
	}

	/**
	 * The order of these columns sets the cursor indexes that DoLoadAppCategoriesRecords reads.
	 */
	private ArrayList<WfStringAdapter> AppCategoriesTableCols() {
		ArrayList<WfStringAdapter> cols = new ArrayList<WfStringAdapter>();

		// NOTE: order should match loading code
		cols.add(WfStringAdapter.Create(WfAppCategoryCommon.COL_APP_NAME));
		cols.add(WfStringAdapter.Create(WfAppCategoryCommon.COL_APP_CATEGORY));
		return cols;
	}

	/**
	 * Builds the debug text for a query, for example
	 * "table=categories,cols=(app_name,app_cat),...".
	 */
	private static String QueryLog(String table, ArrayList<WfStringAdapter> cols, String selection, String orderBy, String limit) {
		StringBuilder sb = new StringBuilder("Asking query: ");
		sb.append("table=").append(table);
		sb.append(",cols=");
		AppendColumns(sb, cols);
		sb.append(",selection=").append(selection);
		sb.append(",orderBy=").append(orderBy);
		sb.append(",limit=").append(limit);
		String ret = sb.toString();
		return ret;
	}

	/**
	 * A null list prints as WfStringUtils.NullString(). Otherwise the columns are joined by commas
	 * inside parentheses, so [app_name, app_cat] gives "(app_name,app_cat)".
	 */
	private static void AppendColumns(StringBuilder sb, ArrayList<WfStringAdapter> cols) {
		if (cols == null) {
			sb.append(WfStringUtils.NullString());
		} else {
			sb.append('(');
			int nCols = cols.size();
			for (int ixCol = 0; ixCol < nCols; ixCol++) {
				if (ixCol > 0) {
					sb.append(',');
				}
				WfStringAdapter col = cols.get(ixCol);
				sb.append(col.GetValue());
			}
			sb.append(')');
		}
	}

	/**
	 * A missing SQLite factory raises a WfException, which Construct catches and turns into the
	 * error flag.
	 */
	private WfSqliteDbItf OpenReadOnly() throws Exception {
		WfSqliteFactoryItf sfact = WfSqliteGlobals.GetFactory();
		if (sfact == null) {
			throw WfLog.LogThrowable("WfAppCategoryFileReader", new WfException("SQLite factory not set"));
		}
		WfSqliteDbItf db = sfact.OpenReadOnly(mFullPath);
		return db;
	}

	/**
	 * Errors on close are swallowed so that, when called from LoadFile's finally block, they don't
	 * replace an exception already being thrown.
	 */
	private static void CloseDb(WfSqliteDbItf db) {
		if (db != null) {
			try {
				db.Close();
			} catch (Exception e2) {
				// ignore exceptions on close
			}
		}
	}

	/**
	 * Needs at least one row and ignores any others. Index 0 is read as a 32-bit db_ver and index
	 * 1 as a 64-bit timestamp.
	 */
	private void LoadGlobals(WfSqliteDbItf db) throws Exception {
		ArrayList<WfStringAdapter> cols = GlobalTableCols();
		String selection = WfStringUtils.NullString();
		String groupBy = WfStringUtils.NullString();
		String having = WfStringUtils.NullString();
		String orderBy = WfStringUtils.NullString();
		WfSqliteCursorItf cursor = db.Query(WfAppCategoryCommon.TBL_GLOBALS, cols, selection, groupBy, having, orderBy);
		try {
			boolean contains1 = cursor.MoveToNext();
			if (!contains1) {
				throw WfLog.LogThrowable("WfAppCategoryFileReader", new WfException("Globals table should contain a single row, but contains none"));
			}
			// only the first row is read

			int p = 0;
			mDbVersion = cursor.GetInt32(p++);
			mServerTimestamp = cursor.GetInt64(p++);
		} finally {
			cursor.Close();
		}
	}

	private ArrayList<WfStringAdapter> GlobalTableCols() {
		ArrayList<WfStringAdapter> cols = new ArrayList<WfStringAdapter>();

		// NOTE: order should match loading code
		cols.add(WfStringAdapter.Create(WfAppCategoryCommon.COL_DB_VER));
		cols.add(WfStringAdapter.Create(WfAppCategoryCommon.COL_TIMESTAMP));
		return cols;
	}

	public int GetDbVersion() {
		return mDbVersion;
	}

	// WfCacheFileItf interface
	@Override
	public String GetFullPath() {
		return mFullPath;
	}

	/**
	 * Has nothing to do, because the data is already loaded and the database closed during
	 * creation.
	 */
	@Override
	public void Open(FileMgrItf fmgr) throws WfException {
	}

	@Override
	public void Close() {
	}

	@Override
	public boolean HasError() {
		return mErrorFlag;
	}

	@Override
	public void SetError(boolean error) {
		mErrorFlag = error;
	}

	@Override
	public String GetRelativeName() {
		String ret = WeFiComCacheUtils.GetRelativeName(mFullPath);
		return ret;
	}


	@Override
	public long GetServerTimeStamp() {
		return mServerTimestamp;
	}
	
	// Modification time on local file system
	@Override
	public long GetModificationTimeOnLocalFileSystem(){
		return mModificationTimeOnLocalFileSystem;
	}

	/**
	 * Always 0, whatever id the manager passed when creating the file.
	 */
	@Override
	public int GetFileId() {
		return 0;
	}

	@Override
	public boolean GetKeepFlag() {
		return mKeepFlag;
	}

	@Override
	public void SetKeepFlag(boolean keep) {
		mKeepFlag = keep;
	}

	//APP Category
	public HashMap<WfStringAdapter, WfStringAdapter> GetAppCategoryRecordsList() {
		// Returns the same map as GetAppCategoriesRecordsList.
		return mRecords;
	}

}
