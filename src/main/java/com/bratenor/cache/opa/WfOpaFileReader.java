/*
 * Loads an OPA rules SQLite file fully into memory at creation. CreateLoadAndClose records the
 * file's modification time, opens the database read-only through the global SQLite factory, reads
 * the globals row (schema version and server timestamp), then converts every rules row into a
 * WfOpaRuleRecord, and closes the database. A failure at any step becomes a crash report plus the
 * error flag instead of an exception, and fields read before the failure keep their values. After
 * loading, the object only serves cached values to the cache manager, so Open and Close do
 * nothing.
 */
package com.bratenor.cache.opa;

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

/**
 * Reads the OPA rules and globals from an SQLite cache file
 *
 */
public class WfOpaFileReader implements WfCacheFileItf
{
	// simple module name to be used for logging
	private final static String 	module = "OpaFile";
	
	protected String         		mFullPath;
	private long             		mModificationTimeOnLocalFileSystem;
	private boolean          		mErrorFlag;
	private int              		mDbVersion;
	/**
	 * Stays null until DoLoadOpaRecords runs, so it is null if the globals load or the rules query
	 * fails.
	 */
	private ArrayList<WfOpaRuleRecord> mOpaRecords;
	/**
	 * Holds the timestamp column of the globals row, the value WfOpaFileCreator stored when it
	 * committed the file.
	 */
	private long					mServerTimestamp;
	/**
	 * Only stored and returned for the cache manager; this class never acts on it.
	 */
	private boolean          		mKeepFlag;
	
	public static WfOpaFileReader CreateLoadAndClose( FileMgrItf _fileMgr, String _fullPath )
	{
		WfOpaFileReader self = new WfOpaFileReader( _fullPath );
		self.Construct( _fileMgr );
		return self;
	}
	
	public static WfOpaFileReader UpCast( WfCacheFileItf _from )
	{
		// A plain cast, so it throws ClassCastException if the cache file was not created as a
		// WfOpaFileReader.
		WfOpaFileReader up = (WfOpaFileReader)_from;
		return up;
	}
	
	/** 
	 * Set the file full name; nothing is loaded here
	 * @param _fullPath
	 */
	public WfOpaFileReader( String _fullPath )
	{
		mFullPath = _fullPath;
	}
	
	private void Construct( FileMgrItf _fileMgr ) 
	{
		try{
			mModificationTimeOnLocalFileSystem = _fileMgr.GetLastModificationTimeInMillisSince1970UTC( mFullPath );
			LoadFile();
		}
		catch( Throwable t ){
			// Catching Throwable keeps a missing or corrupt file from aborting the caller. The
			// file is flagged through SetError and keeps whatever was loaded before the failure.
			WfLog.CreateCrashReport( TCrashReportType.CRT_EXCEPTION, module, t,
					": Error loading " + WeFiComCacheUtils.GetRelativeName( mFullPath ));
			SetError( true );
		}
	}
	
	private void LoadFile() throws Exception
	{
		WfSqliteDbItf db = OpenReadOnly();
		try{
			// Globals are read first, so a file without a globals row fails before any rule is
			// loaded.
			LoadGlobals( db );
			LoadOpaRecords( db );
		}
		finally{
			CloseDb( db );
		}
	}

	private void LoadOpaRecords( WfSqliteDbItf _db ) throws Exception
	{
		ArrayList<WfStringAdapter> cols = RulesTableCols();
		String table = WfOpaCommon.TBL_RULES;
		String nullStr = WfStringUtils.NullString();
		// 4 = debug log level
		if( WfLog.mLevel >= 4 ){
			String queryLog = QueryLog( table, cols, nullStr, nullStr, nullStr );
			WfLog.Debug( module, queryLog );
		}
		WfSqliteCursorItf cursor = _db.Query( table, cols, nullStr, nullStr, nullStr, nullStr );
		if( WfLog.mLevel >= 4 ){
			WfLog.Debug( module, new StringBuilder().append( "Got " ).append( cursor.GetCount()).append( 
					" OPA records from " ).append( GetRelativeName()).append(". Converting..."));
		}
		// The cursor is closed in the finally block even when converting a row throws.
		try{
			DoLoadOpaRecords( cursor );
			if( WfLog.mLevel >= 4 ){
				WfLog.Debug( module, "OPA records converted" );
			}
		}
		finally{
			cursor.Close();
		}		
	}
	
	private void DoLoadOpaRecords( WfSqliteCursorItf _cursor ) throws Exception
	{
		// A new list replaces any earlier one, so an empty rules table yields an empty, non-null
		// list.
		mOpaRecords = new ArrayList<WfOpaRuleRecord>(0);
		while( _cursor.MoveToNext()){
			WfOpaRuleRecord record = CursorToRecord( _cursor );
			mOpaRecords.add( record );
		}
		LogList( mOpaRecords );
	}
	
	/**
	 * 
	 * @return OPA's records. Client should check that returned list is valid
	 * before performing call
	 */
	public ArrayList<WfOpaRuleRecord> GetOpaRecordsList()
	{
		return mOpaRecords;
	}

	
	private static void LogList( ArrayList<WfOpaRuleRecord> _lst )
	{
		// 5 = noise log level
		if( WfLog.mLevel < 5 ){
			// The level is checked once before the loop, so nothing is iterated unless noise
			// logging (level 5) is on.
			return;
		}
		int items = SafeSize( _lst );
		for( int i = 0; i < items; i++ ){
			WfOpaRuleRecord rec = _lst.get(i);
			if( WfLog.mLevel >= 5 ){
				WfLog.Noise( module, rec.toString());
			}
		}
	}
	
	private static int SafeSize( ArrayList<WfOpaRuleRecord> _lst )
	{
		if( null == _lst ){
			// empty list
			return 0;
		}
		return _lst.size();
	}
	
	private static WfOpaRuleRecord CursorToRecord( WfSqliteCursorItf _cursor ) throws Exception
	{
        // colIdx follows the order built in RulesTableCols, so index 4 is delay_switch and index 5
        // is notification. Adding or reordering a column there must be matched here.
        int  colIdx = 0;

		String               appName      = Col2String( _cursor, colIdx++ );
		String               appId        = Col2String( _cursor, colIdx++ );
		String               netName      = Col2String( _cursor, colIdx++ );
		String               netId        = Col2String( _cursor, colIdx++ );
		// A stored integer outside an enum's codes makes FromIntToEnum throw, and that fails the
		// whole load.
		TDelaySwitch         delaySwitch  = Col2TDelaySwitch( _cursor, colIdx++ );
		TOpaNotifType        notifType    = Col2TOpaNotifType( _cursor, colIdx++ );
		String               notifText    = Col2String( _cursor, colIdx++ );
		String               notifTitle   = Col2String( _cursor, colIdx++ );
		
		WfOpaRuleRecord record = WfOpaRuleRecord.Create( 
				appName, appId, netName, netId, delaySwitch, notifType, notifText, notifTitle );
				
		return record;
	}
	
	private static TOpaNotifType Col2TOpaNotifType( WfSqliteCursorItf _cursor, int _col ) throws Exception
	{
		int val = _cursor.GetInt32( _col );
		TOpaNotifType enumObj = TOpaNotifType.FromIntToEnum( val );
		return enumObj;
	}
	
	private static TDelaySwitch Col2TDelaySwitch( WfSqliteCursorItf _cursor, int _col ) throws Exception
	{
		int val = _cursor.GetInt32( _col );
		TDelaySwitch enumObj = TDelaySwitch.FromIntToEnum( val );
		return enumObj;
	}

	
	private static String Col2String( WfSqliteCursorItf _cursor, int _col ) throws Exception
	{
		String str = _cursor.GetString( _col );
		// The creator writes a null text or title as SQL NULL and an empty one as '', and both
		// read back as an empty string.
		if( null == str ){
			// null columns are read as empty strings
			str = "";
		}
		return str;
	}
	
	private ArrayList<WfStringAdapter> RulesTableCols()
	{
		ArrayList<WfStringAdapter> cols = new ArrayList<WfStringAdapter>();
		cols.add( WfStringAdapter.Create(                              // 0
				WfOpaCommon.COL_APP_NAME ));
		cols.add( WfStringAdapter.Create( WfOpaCommon.COL_APP_ID ));   // 1
		cols.add( WfStringAdapter.Create( WfOpaCommon.COL_NET_NAME )); // 2 
		cols.add( WfStringAdapter.Create( WfOpaCommon.COL_NET_ID ));   // 3
		cols.add( WfStringAdapter.Create( WfOpaCommon.COL_DELAY_SWITCH ));       // 4
		cols.add( WfStringAdapter.Create( WfOpaCommon.COL_NOTIFICATION ));       // 5
		cols.add( WfStringAdapter.Create( WfOpaCommon.COL_NOTIFICATION_TEXT ));  // 6
		cols.add( WfStringAdapter.Create( WfOpaCommon.COL_NOTIFICATION_TITLE )); // 7
		
		return cols;
	}
	
	private static String QueryLog( String _table, ArrayList<WfStringAdapter> _cols, String _selection, String _orderBy, String _limit )
	{
		// Builds the debug text for a query: the table, the comma-separated column names, and the
		// selection, order and limit arguments.
		StringBuilder sb = new StringBuilder( "Asking query: " );
		sb.append( "table=" ).append( _table );
		sb.append( ",cols=" );
		AppendColumns( sb, _cols );
		sb.append( ",selection=" ).append( _selection );
		sb.append( ",orderBy=" ).append( _orderBy );
		sb.append( ",limit=" ).append( _limit );
		String strQuery = sb.toString();
		return strQuery;
	}
	
	private static void AppendColumns( StringBuilder _sb, ArrayList<WfStringAdapter> _cols )
	{
		// A null column list is shown as the WfStringUtils null string instead of an empty list.
		if( null == _cols ){
			_sb.append( WfStringUtils.NullString());
			return;
		}
		_sb.append( '(' );
		int numCols = _cols.size();
		for( int i = 0; i < numCols; i++ ){
			if( i>0){
				_sb.append( ',' );
			}
			WfStringAdapter col = _cols.get( i );
			_sb.append( col.GetValue());
		}
	}
	
	private WfSqliteDbItf OpenReadOnly() throws Exception
	{
		// sqlite establishments
		WfSqliteFactoryItf sqliteFactory = WfSqliteGlobals.GetFactory();
		// The factory is read from static WfSqliteGlobals state; if it is unset, loading fails
		// with WfException.
		if( null == sqliteFactory ){
			throw WfLog.LogThrowable( "WfOpaFileReader", new WfException( "SQLite factory not set" ));
		}
		WfSqliteDbItf db = sqliteFactory.OpenReadOnly( mFullPath );
		return db;
	}
	
	private static void CloseDb( WfSqliteDbItf _db )
	{
		if( null != _db ){
			try {
				// Close errors are ignored so they cannot replace an exception already thrown by
				// the load in LoadFile.
				_db.Close();
			}
			catch( Exception ex )
			{
				// ignored
			}
		}
	}

	private void LoadGlobals( WfSqliteDbItf _db ) throws Exception
	{
		ArrayList<WfStringAdapter> cols = GlobalTableCols();
		String empty = WfStringUtils.NullString();
		WfSqliteCursorItf cursor = _db.Query( WfOpaCommon.TBL_GLOBALS, cols, empty, empty, empty, empty );
		try{
			// Only the first row is read; any further rows in the globals table are ignored.
			boolean hasOneRow = cursor.MoveToNext();
			if( !hasOneRow ){
				throw WfLog.LogThrowable( "WfOpaFileReader", new WfException( "Globals table should contain a single row, but contains none" ));
			}
			int colIdx = 0;
			mDbVersion = cursor.GetInt32( colIdx++ );
			// Read as 64-bit because millisecond timestamps from System.currentTimeMillis exceed
			// the 32-bit range.
			mServerTimestamp = cursor.GetInt64( colIdx++ );
		}
		finally{
			cursor.Close();
		}
	}

	private ArrayList<WfStringAdapter> GlobalTableCols()
	{
		ArrayList<WfStringAdapter> cols = new ArrayList<WfStringAdapter>();
		cols.add( WfStringAdapter.Create( WfOpaCommon.COL_DB_VER )); // 0
		cols.add( WfStringAdapter.Create( WfOpaCommon.COL_TIMESTAMP ));   // 1
		
		return cols;
	}
	
	
	public int GetDbVersion()
	{
		// Returned as read and never compared with WfOpaCommon.DB_VERSION; it stays 0 if the
		// globals load failed.
		return mDbVersion;
	}

	@Override
	public String GetFullPath() 
	{
		return mFullPath;
	}

	@Override
	public void Open( FileMgrItf _fileMgr ) throws WfException {}

	@Override
	public void Close() 
	{
		// not needed here. the data was already loaded into memory
		// and no database is held by this object.
	}

	@Override
	public boolean HasError()
	{
		return mErrorFlag;
	}

	@Override
	public void SetError( boolean _error ) 
	{
		mErrorFlag = _error;
	}

	@Override
	public String GetRelativeName() 
	{
		return WeFiComCacheUtils.GetRelativeName( mFullPath );
	}

	@Override
	public long GetServerTimeStamp() 
	{
		// Zero if the globals row was never read, for example after a load failure.
		return mServerTimestamp ;
	}

	@Override
	public long GetModificationTimeOnLocalFileSystem() 
	{
		return mModificationTimeOnLocalFileSystem;
	}

	@Override
	public int GetFileId()
	{
		// Returns 0 for every OPA file, whatever its path.
		return 0;
	}

	@Override
	public boolean GetKeepFlag()
	{
		return mKeepFlag;
	}

	@Override
	public void SetKeepFlag(boolean _keepFlagWillBe) 
	{
		mKeepFlag = _keepFlagWillBe;
	}
}
