package com.bratenor.cache.opa;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Writes a fresh SQLite rules file: OpenAndClean, then AddRecord any number of times, then Close,
 * after which GetTimestamp is valid.
 */
public class WfOpaFileCreator implements WfUnknownItf 
{
	private String         mFilePath;
	private boolean        mRecordAdded = false;
	private long           mTimestamp;
	private Connection     mConn;
	private Statement      mStatement;
	
	private WfOpaFileCreator( String _filePath )
	{
		mFilePath  = _filePath;
	}
	
	public static WfOpaFileCreator Create( String _filePath )
	{ 
		WfOpaFileCreator self = new WfOpaFileCreator( _filePath );
		return self;		
	}
	
	/**
	 * Any existing regular file at the path is deleted first, so every call starts from an empty
	 * database. Calling it while a connection is open throws IllegalStateException.
	 */
	public void OpenAndClean() throws IOException, ClassNotFoundException, SQLException
	{
		if( null != mConn ){
			throw WfLog.LogThrowable( "WfOpaFileCreator", 
							new IllegalStateException( "Already open" ));
		}
		// check if file already exists, if so delete it 
		mTimestamp = 0;
		File file = new File( mFilePath );
		if( !file.exists() ){
			// file not exist, this is legal
		}
		else if( !file.isFile() ){
			// file exists but not a regular file
			throw WfLog.LogThrowable( "WfOpaFileCreator", 
					new IOException( "WfOpaFileCreator: " + file.getAbsolutePath() + " exists but not a file" ));
		}
		else{
			// file exists as regular file, delete it
			if( !file.delete() ){
				// failed to delete
				throw WfLog.LogThrowable( "WfOpaFileCreator", 
						new IOException( "WfOpaFileCreator: Failed to delete " + file.getAbsolutePath() ));
			}
		}
		// Loads the SQLite JDBC driver so DriverManager can resolve the "jdbc:sqlite:" URL; throws
		// ClassNotFoundException if it is not on the classpath.
		Class.forName("org.sqlite.JDBC");
		mConn = DriverManager.getConnection("jdbc:sqlite:" + mFilePath );

		// create objects to work with the database
		boolean ok = false;
		// If table creation fails, the statement and connection are released here so the object
		// can be opened again.
		try{
			mStatement = mConn.createStatement();
			CreateTables();
			// further updates stay in one transaction until Close() commits them
			mConn.setAutoCommit( false );
			ok = true;
		}
		finally{
			if( !ok ){
				CloseResources();
			}
		}

		// by default after creating a new file database, there are no records
		mRecordAdded = false; 

	}
	
	/**
	 * Commits pending records and the globals row, then always releases the connection, even if
	 * the commit throws.
	 */
	public void Close() throws SQLException
	{
		try {
			// issue remaining update to the file
			Commit();
		}
		finally{
			CloseResources();
		}
	}

	/**
	 * The globals row is inserted inside the same transaction as the records, and switching
	 * autocommit back to true commits them together. mTimestamp is set only after that succeeds,
	 * so GetTimestamp keeps throwing if the commit failed.
	 */
	private void Commit() throws SQLException
	{
		// if records has been added, issue them
		if( mRecordAdded ){
	        mStatement.executeBatch(); 
	        mRecordAdded = false;
		}

		long timestamp = System.currentTimeMillis();
		UpdateGlobals( timestamp );
		mConn.setAutoCommit( true );
		// mark that file has been committed. from now on caller
		// may query timestamp for global timestamp
		mTimestamp = timestamp;
	}
	
	private void UpdateGlobals( long _timestamp ) throws SQLException
	{
		StringBuilder sb = new StringBuilder();
		sb.append( "INSERT INTO " );
        sb.append( WfOpaCommon.TBL_GLOBALS ); 
        sb.append( " (" );
        sb.append( WfOpaCommon.COL_DB_VER );
        sb.append( "," );
        sb.append( WfOpaCommon.COL_TIMESTAMP );
        sb.append( ") VALUES (" );
        sb.append( WfOpaCommon.DB_VERSION );
        sb.append( "," );
        sb.append( _timestamp );
        sb.append( ");");
        
        String sql = sb.toString();
        mStatement.executeUpdate( sql );
	}
	
	/**
	 * Each close failure is only printed, so one failing close does not stop the other. Both
	 * fields are nulled so OpenAndClean can run again.
	 */
	private void CloseResources()
	{
		// close resources in reverse order of their allocation
		if( null != mStatement ){
			try {
				mStatement.close();
			}
			catch( SQLException se )
			{
				se.printStackTrace();
			}
			mStatement = null;
		}
		if( null != mConn ){
			try {
				mConn.close();
			}
			catch( SQLException se )
			{
				se.printStackTrace();
			}
			mConn = null;
		}
	}
	
	/**
	 * Records are executed at once inside the open transaction and become visible only when Close
	 * commits them.
	 */
	public void AddRecord( WfOpaRuleRecord _record ) throws SQLException, Exception
	{
		if( null == _record ){
			throw WfLog.LogThrowable( "WfOpaFileCreator", new NullPointerException( "WfOpaFileCreator: record is null" ));
		}
		String sql = BuildInsertRecordSql( _record );
        mStatement.executeUpdate( sql );
        // mark that records exists, i.e. if we decide to close file now,
        // we should commit all added records to from file.
        mRecordAdded = true; 
	}
	
	/**
	 * Get timestamp used for server. Available only after ::close() has been
	 * called on this object; before that an IllegalStateException is thrown.
	 */
	public long GetTimestamp()
	{
		// Zero doubles as "not yet committed", since OpenAndClean resets it to 0 and only Commit
		// sets a real time.
		if( 0 == mTimestamp ){
			throw WfLog.LogThrowable( "WfOpaFileCreator",
					new IllegalStateException( "WfOpaFileCreator: Timestamp not available until file is created and closed" ));			
		}
		return mTimestamp;
	}
	
	private void CreateTables() throws SQLException
	{
		CreateRulesTable(); 
		CreateGlobalTable();		
	}

	private void CreateGlobalTable() throws SQLException
	{
		StringBuilder sb = new StringBuilder();
		sb.append( "CREATE TABLE " );
        sb.append( WfOpaCommon.TBL_GLOBALS ); 
        sb.append( " (" );
        sb.append( WfOpaCommon.COL_DB_VER );
        sb.append( " INTEGER NOT NULL," );
        sb.append( WfOpaCommon.COL_TIMESTAMP );
        sb.append( " INTEGER NOT NULL);");
        
        String sql = sb.toString();
        mStatement.executeUpdate( sql );
	}
	
	/**
	 * Runs with autocommit on so each CREATE TABLE takes effect at once, before OpenAndClean
	 * switches to one transaction for the inserts. The primary key on (app_id, net_id) makes a
	 * second record with the same pair fail on insert.
	 */
	private void CreateRulesTable() throws SQLException
	{
		mConn.setAutoCommit( true );

		StringBuilder sb = new StringBuilder();
		sb.append( "CREATE TABLE " );
        sb.append( WfOpaCommon.TBL_RULES ); 
        sb.append( "(" );
        sb.append( " " + WfOpaCommon.COL_APP_NAME ).append( " TEXT" ).append( " NOT NULL," );
        sb.append( WfOpaCommon.COL_APP_ID ).append( " TEXT" ).append( " NOT NULL," );
        sb.append( WfOpaCommon.COL_NET_NAME ).append( " TEXT" ).append( " NOT NULL," );
        sb.append( WfOpaCommon.COL_NET_ID ).append( " TEXT" ).append( " NOT NULL," );
        sb.append( WfOpaCommon.COL_DELAY_SWITCH ).append( " INTEGER" ).append( " NOT NULL," );
        sb.append( WfOpaCommon.COL_NOTIFICATION ).append( " INTEGER" ).append( " NOT NULL," );
        sb.append( WfOpaCommon.COL_NOTIFICATION_TEXT ).append( " TEXT,"  );
        sb.append( WfOpaCommon.COL_NOTIFICATION_TITLE ).append( " TEXT,"  );
        sb.append( "PRIMARY KEY ( ").append( WfOpaCommon.COL_APP_ID ).append(",").append( WfOpaCommon.COL_NET_ID ).append( " ));" );
        
        String sql = sb.toString();
        mStatement.executeUpdate( sql );
	}

	/**
	 * Column order here must match the values order below. Text fields are quoted by
	 * SqlStringValue, and null enums are rejected before any SQL is built.
	 */
	private String BuildInsertRecordSql( WfOpaRuleRecord _rec ) throws Exception
	{
		String appName        = SqlStringValue( _rec.GetAppName());
		String appId          = SqlStringValue( _rec.GetAppId());
		String netName        = SqlStringValue( _rec.GetNetName());
		String netId          = SqlStringValue( _rec.GetNetId());
		int    delaySwitch    = GetDelaySwitchVal( _rec ); 
		int    notification   = GetNotificationVal( _rec ); 
		String notifText      = SqlStringValue( _rec.GetNotificationText());
		String notifTitle     = SqlStringValue( _rec.GetNotificationTitle());
		
		StringBuilder sb = new StringBuilder();
		sb.append( "INSERT INTO " );
        sb.append( WfOpaCommon.TBL_RULES ); 
        sb.append( " (" );
        sb.append( WfOpaCommon.COL_APP_NAME ).append( "," );
        sb.append( WfOpaCommon.COL_APP_ID ).append( "," );
        sb.append( WfOpaCommon.COL_NET_NAME ).append( "," );
        sb.append( WfOpaCommon.COL_NET_ID ).append( "," );
        sb.append( WfOpaCommon.COL_DELAY_SWITCH ).append( "," );
        sb.append( WfOpaCommon.COL_NOTIFICATION ).append( "," );
        sb.append( WfOpaCommon.COL_NOTIFICATION_TEXT ).append( "," );
        sb.append( WfOpaCommon.COL_NOTIFICATION_TITLE );
        sb.append( ") VALUES (" );
        sb.append( appName ).append( "," );
        sb.append( appId ).append( "," );
        sb.append( netName ).append( "," );
        sb.append( netId ).append( "," );
        sb.append( delaySwitch ).append( "," );
        sb.append( notification ).append( "," );
        sb.append( notifText ).append( "," );
        sb.append( notifTitle );
        sb.append( ");");
		
        String sql = sb.toString();
        return sql;
	}
	
	private static void ThrowValidation( String _msg ) throws Exception
	{
		 throw WfLog.LogThrowable( "WfOpaFileCreator", 
				 new Exception( _msg ));
	}
	
	private int GetNotificationVal( WfOpaRuleRecord _rec ) throws Exception
	{
		TOpaNotifType notifType = _rec.GetNotification();
		if( null == notifType ){
			ThrowValidation( "Notification type val is null" );
		}
		return notifType.FromEnumToInt();
	}

	private int GetDelaySwitchVal( WfOpaRuleRecord _rec ) throws Exception
	{
		TDelaySwitch delaySwitch = _rec.GetDelaySwitch();
		if( null == delaySwitch ){
			ThrowValidation( "DelaySwitch val is null" );
		}
		return delaySwitch.FromEnumToInt();
	}	
	
	/**
	 * Provide an SQL string value for a string field
	 * Any quote inside string is escaped. For null string's "NULL" is returned.
	 */
	private static String SqlStringValue( String _str )
	{
		// A null value becomes SQL NULL. The NOT NULL columns then reject the insert, while the
		// notification text and title may stay null.
		if( null == _str ){
			return "NULL";
		}
		_str = RemoveTerminatingNulls( _str );
		// Doubles single quotes for SQL, e.g. O'Neil becomes 'O''Neil'.
		String str = _str.replace( "'", "''" );
		String value = "'" + str + "'";
		return value;
	}
	
	/**
	 * Treat the first '\0' as end of string.
	 */
	private static String RemoveTerminatingNulls( String _str )
	{
		// Everything from the first '\0' on is dropped, e.g. "ab\0cd" becomes "ab".
		int pos = _str.indexOf( 0 );
		if( pos >= 0 ){
			String str = _str.substring( 0, pos );
			return str;
		}
		// not found '\0'. Just return original string
		return _str;
	}
}
