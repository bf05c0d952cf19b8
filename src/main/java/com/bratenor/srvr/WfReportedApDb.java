/*
 * Keeps one row per BSSID with a timestamp in a SQLite file named reportedAps.bin under a
 * caller-given directory. Create only works out the file path. OpenForUpdate must succeed before
 * any read or write, since every such method uses mDb directly. Close releases mDb so the instance
 * can be opened again. Rows are written by Add, refreshed by ChangeTimeStamp, and read back as
 * WfReportedApRecord objects by GetRecordsList. They are pruned by BSSID, by age or all at once,
 * and several writes can be grouped with the three transaction methods.
 */
package com.bratenor.srvr;

import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.sqlite.WfSqliteCursorItf;
import com.bratenor.sqlite.WfSqliteDbItf;
import com.bratenor.sqlite.WfSqliteFactoryItf;
import com.bratenor.sqlite.WfSqliteGlobals;
import com.bratenor.sqlite.WfSqliteValue;
import com.bratenor.types.Bssid;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

// Table of all the Aps that were reported to the Server
public class WfReportedApDb implements WfUnknownItf {
	private static final String TBL_REPORTED_APS = "reportedAps";
	// Column Names
	private static final String COL_BSSID = "bssid";
	private static final String COL_TIME_STAMP = "time_stamp";
	// Fixed File Name
	private static final String UNREPORTED_APS_FILE = "reportedAps.bin";
	// Members
	private WfSqliteDbItf mDb;
	/**
	 * Set once by Construct and used for the existence check, the open, and the delete after a
	 * failed table creation.
	 */
	private String mReportedApsFilename;
	
    /**
     * Returns null instead of throwing when Construct fails, after filing a crash report, so
     * callers must check the result.
     */
    public static WfReportedApDb Create(String dir) {
        WfReportedApDb self = new WfReportedApDb(dir);
        try {
            self.Construct(dir);
        } catch (Throwable t) {
            self = null;
            WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to create WfReportedApDb instance", t, "");
        }
        return self;
    }
	
    private WfReportedApDb(String dir) {
    }
    
    private void Construct(String dir) throws WfException {
        String filename = BuildUnreportedApsFile(dir);
        mReportedApsFilename = filename;
    }
    
    private static final String mModule = "SrvrTlkr";

    /**
     * The file name is appended directly to the normalized directory with no separator added here.
     */
    private String BuildUnreportedApsFile(String rootDir) throws WfException {
        String wefiRootDir = WeFiFileUtils.NormalizeDir(rootDir);
        String fileFullPath = wefiRootDir + UNREPORTED_APS_FILE;
        return fileFullPath;
    }

	// Opens the DB file, creating it and its table if it does not exist yet
	public void OpenForUpdate(FileMgrItf fileMgr) throws IOException, Exception {
        // A second open on an open instance throws rather than replacing the current handle; after
        // Close it may be opened again.
        if (IsOpen()) {
            throw WfLog.LogThrowable("WfReportedApDb", new IllegalStateException("File already open"));
        }
	    DoOpenForUpdate(fileMgr);
	}
	
	private void DoOpenForUpdate(FileMgrItf fileMgr) throws Exception {
        WfSqliteFactoryItf factory = WfSqliteGlobals.GetFactory();
        // The SQLite factory has to be registered globally before the first open.
        if (factory == null) {
            throw WfLog.LogThrowable("WfReportedApDb", new IllegalStateException("WfReportedApDb: SQLite factory was not set"));
        }

        // Existence is checked before OpenOrCreateWriteable because that call may create the file;
        // only a file absent beforehand gets its table created.
        boolean fileExists = fileMgr.FileExists(mReportedApsFilename);
		WfSqliteDbItf db = factory.OpenOrCreateWriteable(mReportedApsFilename);
 		if (!fileExists) {
 			CreateAllTabelsOrThrow(db, fileMgr);
		}
 		
 		// mDb is assigned only after table creation succeeds, so a failed open leaves the instance
 		// closed.
 		mDb = db; 
	}

	public void Close() {
	    if (mDb != null) {
	    	Close(mDb);
	    	// Clearing mDb makes IsOpen report false, which lets OpenForUpdate run again.
	    	mDb = null;
        }
	}

	private static void Close(WfSqliteDbItf db) {
	    // Errors while closing are swallowed so this is usable on failure paths without masking
	    // the original error.
	    try {
	        if (db != null && db.IsOpen()) {
	            db.Close();
	        }
	    } catch (Exception ignored) {
	    }
	}
	
	public ArrayList<WfReportedApRecord> GetRecordsList() throws Exception {
	    ArrayList<WfReportedApRecord> result = new ArrayList<WfReportedApRecord>();
	    String nullString = WfStringUtils.NullString();
	    // A null column list requests all columns, which FromCursorToRecord then reads by
	    // position.
	    ArrayList<WfStringAdapter> allColumns = null;
        WfSqliteCursorItf cursor =
                mDb.Query(TBL_REPORTED_APS, allColumns, nullString, nullString, COL_TIME_STAMP, nullString);
        // The cursor is closed in finally even when a row fails to convert; the exception still
        // propagates and no partial list is returned.
        try {
            while (cursor.MoveToNext()) {
                WfReportedApRecord record = FromCursorToRecord(cursor);
                result.add(record);
            }
        } finally {
            cursor.Close();
        }
        return result;
	}
	
	public void ChangeTimeStamp(WfReportedApRecord record) throws Exception {
        String whereClause;
        ArrayList<WfStringAdapter> whereArgs;
        Bssid bssid = record.getBssid();
        // The row is matched through a bound argument holding bssid.toString(), the same text form
        // Add stores.
        whereClause = CreateSingleWhereClause(COL_BSSID);
       	whereArgs = CreateSingleWhereArgs(bssid);
    	// initialize content values for update
    	HashMap<WfStringAdapter, WfSqliteValue> values = new HashMap<WfStringAdapter, WfSqliteValue>();
        long timeStamp = record.getTimeStamp();
        WfStringAdapter timeStampCol = WfStringAdapter.Create(COL_TIME_STAMP);
        WfSqliteValue timeStampVal = WfSqliteValue.CreateInteger(timeStamp);
        values.put(timeStampCol, timeStampVal);

       	mDb.DoUpdate(TBL_REPORTED_APS, values, whereClause, whereArgs);
	}
	
	public void Add(WfReportedApRecord record) throws Exception {
    	// initialize content values for insert
    	HashMap<WfStringAdapter, WfSqliteValue> values = new HashMap<WfStringAdapter, WfSqliteValue>();
        Bssid bssid = record.getBssid();
        // bssid is the table's primary key, so a second Add for the same BSSID collides with the
        // existing row; ChangeTimeStamp is the path for refreshing one.
        String bssidStr = bssid.toString();
        WfStringAdapter bssidCol = WfStringAdapter.Create(COL_BSSID);
        WfSqliteValue bssidVal = WfSqliteValue.CreateText(bssidStr);
        long timeStamp = record.getTimeStamp();
        WfStringAdapter timeStampCol = WfStringAdapter.Create(COL_TIME_STAMP);
        WfSqliteValue timeStampVal = WfSqliteValue.CreateInteger(timeStamp);

        values.put(bssidCol, bssidVal);
        values.put(timeStampCol, timeStampVal);

		mDb.Insert(TBL_REPORTED_APS, values);
	}

    public void removeOldTimeStamp(long oldTimeStamp) throws Exception {
        // For oldTimeStamp 1000 the clause is "time_stamp<1000"; the comparison is strict, so a
        // row stamped exactly 1000 is kept.
        String oldTimeStampStr = "" + oldTimeStamp;
        String whereClause = GetWhereClose(COL_TIME_STAMP, "<", oldTimeStampStr);
        mDb.Delete(TBL_REPORTED_APS, whereClause);
    }

	public void Remove(WfReportedApRecord record) throws Exception {
        Bssid bssid = record.getBssid();
        String bssidStr = bssid.toString();
        // quote the text value as an SQL string literal
        String quotedBssid = "'" + bssidStr.replace("'", "''") + "'";
        String whereClause = GetWhereClose(COL_BSSID, "=", quotedBssid);
		mDb.Delete(TBL_REPORTED_APS, whereClause);
	}
	
	public void RemoveAll() throws Exception {
	    // No condition is given, so the delete applies to every row of the table.
	    String nullWhereClause = WfStringUtils.NullString();
	    mDb.Delete(TBL_REPORTED_APS, nullWhereClause);
	}
	
	/**
	 * These three only delegate to mDb, so they need an open database and the begin, mark
	 * successful, end order.
	 */
	public void BeginTransaction() throws Exception {
	    mDb.BeginTransaction();
	}
	public void SetTransactionSuccessful() throws Exception {
		mDb.SetTransactionSuccessful();
	}
	public void EndTransaction() throws Exception {
		mDb.EndTransaction();
	}
	
	/**
	 * Reports false both when mDb is null and when its IsOpen throws.
	 */
	private boolean IsOpen() {
	    boolean ret = false;
	    try {
	        if (mDb != null && mDb.IsOpen()) {
	            return true;
	        }
	    } catch (Exception ignored) {
	    }
	    return ret;
	}

	private String CreateSingleWhereClause(String col) {
		StringBuilder whereClause = new StringBuilder("");
		// For "bssid" this gives "bssid=?"; the value is bound separately by
		// CreateSingleWhereArgs.
		whereClause.append(col).append("=?");
		return whereClause.toString();
	}
	
	private ArrayList<WfStringAdapter> CreateSingleWhereArgs(Bssid bssid) {
		ArrayList<WfStringAdapter> whereArgs = new ArrayList<WfStringAdapter>(0);
		
		String bssidStr = bssid.toString();
		WfStringAdapter adapter = WfStringAdapter.Create(bssidStr);
		whereArgs.add(adapter);
		return whereArgs;
	}

    /**
     * Joins the parts with no spaces or quoting, so callers must quote text values themselves as
     * Remove does.
     */
    private String GetWhereClose(String col, String compare, String val) {
        StringBuilder sb = new StringBuilder();
        sb.append(col).append(compare).append(val);
        String whereClause = sb.toString();
        return whereClause;
    }

	private WfReportedApRecord FromCursorToRecord(WfSqliteCursorItf cursor) throws Exception {
	    // Positions 0 and 1 follow the column order in CreateTableSql, bssid then time_stamp;
	    // reordering those columns would swap them here.
	    int idx = 0;
	    WfReportedApRecord record = WfReportedApRecord.Create();
        String bssidStr = Col2String(cursor, idx++);
        Bssid bssid = Bssid.FromString(bssidStr);
        long timeStamp = cursor.GetInt64(idx++);

        record.setBssid(bssid);
        record.setTimeStamp(timeStamp);
	    return record;
	}
	

    private String Col2String(WfSqliteCursorItf cursor, int columnIndex) throws Exception {
        String s = cursor.GetString(columnIndex);
        // A null text becomes an empty string before Bssid.FromString parses it.
        if (s == null) {
            s = "";
        }
        return s;
    }
    
    private void CreateAllTabelsOrThrow(WfSqliteDbItf db, FileMgrItf fileMgr) throws WfException, Exception {
        try {
            CreateAllTables(db);
        } catch (Throwable t) {
            // Closing and deleting the file makes the next OpenForUpdate see no file and retry
            // table creation rather than open a file lacking the table.
            Close(db);
            fileMgr.DeleteFile(mReportedApsFilename);
            WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, mModule, t, ": DoOpenForUpdate");
            throw WfLog.LogThrowable("WfReportedApDb", 
                    new WfException("WfReportedApDb: Failed to create table: " + t.toString()));
        }
    }
    
    private void CreateAllTables(WfSqliteDbItf db) throws Exception {
        String sql = CreateTableSql();
        db.ExecSql(sql);
    }

    private static String CreateTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE ");
        sql.append(TBL_REPORTED_APS).append(" ( ");
        // Built statement: "CREATE TABLE reportedAps ( bssid TEXT PRIMARY KEY,time_stamp INTEGER
        // NOT NULL);".
        sql.append("").append(COL_BSSID).append(" TEXT PRIMARY KEY");
        sql.append(",").append(COL_TIME_STAMP).append(" INTEGER NOT NULL");
        sql.append(");");
        return sql.toString();
    }
}
