/*
 * Writes a new SQLite file that holds the WiFi place rows for one pid, plus a single globals row
 * with the schema version, the pid and the finish time. Calls must follow this order: Create,
 * OpenAndClean, any number of AddRecord calls, Close, then GetTimestamp. OpenAndClean deletes any
 * existing file and creates both tables under auto-commit, then turns auto-commit off so that
 * every queued insert and the globals row land in one transaction. AddRecord turns each record
 * into a literal INSERT statement and adds it to the statement batch. Close runs the batch, writes
 * the globals row, commits, and releases the connection even if committing fails.
 */
package com.bratenor.cache.findwifi;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Creates a local sqlite cache database file of WiFi places for a pid
 */
public class WfFindWifiFileCreator implements WfUnknownItf
{
	/**
	 * The number of digits kept after the decimal point in stored latitude and longitude; extra
	 * digits are cut off, not rounded.
	 */
	final static int COORDINATE_NUM_DECIMAL = 6;
	private Connection mConn;
	private Statement mStatement;
	private String mFilePath;
	private int mPid;
	private long mTimestamp; // 0 = not created yet
	private boolean mRecordAdded = false;  // true if there is any pending record

	private WfFindWifiFileCreator (int aPid, String aFilePath)
	{
		mPid = aPid;
		mFilePath = aFilePath;
	}

	public static WfFindWifiFileCreator Create (int aPid, String aFilePath)
	{
		WfFindWifiFileCreator fc = new WfFindWifiFileCreator(aPid, aFilePath);
		return fc;
	}

	/** Opens and makes sure the file is deleted before create. */
	public void OpenAndClean () throws IOException, ClassNotFoundException, SQLException
	{
		// A second open without Close would replace the live connection, so the call is refused
		// here.
		if (mConn != null)
			throw WfLog.LogThrowable("WfFindWifiFileCreator", new IllegalStateException("Already open"));

		// Resetting to 0 makes GetTimestamp fail until this new file has been committed.
		mTimestamp = 0;
		File file = new File(mFilePath);
		// Deleting the old file lets the CREATE TABLE statements start on an empty database; a
		// directory at the path, or a failed delete, aborts with IOException.
		if (file.exists())
		{
			if (!file.isFile())
				throw WfLog.LogThrowable("WfFindWifiFileCreator", new IOException("WfFindWifiFileCreator: " + file.getAbsolutePath() + " exists but not a file"));

			if (!file.delete())
				throw WfLog.LogThrowable("WfFindWifiFileCreator", new IOException("WfFindWifiFileCreator: Failed to delete " + file.getAbsolutePath()));
		}

		// Loads the SQLite JDBC driver class so that DriverManager can resolve the jdbc:sqlite
		// URL, which creates the file.
		Class.forName("org.sqlite.JDBC");
		mConn = DriverManager.getConnection("jdbc:sqlite:" + mFilePath);

		boolean ok = false;
		try
		{
			mStatement = mConn.createStatement();
			CreateTables();
			// Table creation ran under auto-commit; from here on, inserts collect in one
			// transaction until Commit.
			mConn.setAutoCommit(false);
			ok = true;
		}
		finally{
			// On any failure after connecting, the statement and connection are released, so
			// OpenAndClean can be called again.
			if (!ok)
				CloseResources();
		}
		mRecordAdded = false;
	}

	/**
	 * Resources are released even when committing throws, and in that case mTimestamp stays 0.
	 */
	public void Close () throws SQLException{
		try{
			Commit();
		}
		finally{
			CloseResources();
		}
	}

	private void Commit () throws SQLException
	{
		if (mRecordAdded)
		{
			// The batch runs only if AddRecord queued something since opening; a file with no
			// places still gets its globals row.
			mStatement.executeBatch(); // Write pending records
			mRecordAdded = false;
		}
		
		long timestamp = System.currentTimeMillis();
		UpdateGlobals(timestamp);
		mConn.setAutoCommit(true); // Switching auto-commit back on commits the transaction
		// Set only after the commit succeeds, so GetTimestamp reports the same value that was
		// written to the globals row.
		mTimestamp = timestamp;
	}

	/**
	 * Close errors are printed and swallowed, so that both the statement and the connection are
	 * always closed and set to null.
	 */
	private void CloseResources ()
	{
		if (mStatement != null)
		{
			try
			{
				mStatement.close();
			}
			catch (SQLException sqlE)
			{
				sqlE.printStackTrace();
			}
			mStatement = null;
		}

		if (mConn != null)
		{
			try
			{
				mConn.close();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
			mConn = null;
		}
	}

	/**
	 * Requires OpenAndClean first. The insert is only queued here and is written when Close runs
	 * the batch; a null place or an invalid field throws before anything is queued.
	 */
	public void AddRecord (WfWifiPlaceRecord aPlace) throws SQLException
	{
		if (aPlace == null)
			throw WfLog.LogThrowable("WfFindWifiFileCreator", new NullPointerException("WfFindWifiFileCreator: record is null"));

		String query = BuildInsertRecordSql(aPlace);
		mStatement.addBatch(query);
		mRecordAdded = true;
	}

	public long GetTimestamp ()
	{
		// Zero means there has been no successful Close since the last OpenAndClean.
		if (mTimestamp == 0)
			throw WfLog.LogThrowable("WfFindWifiFileCreator", new IllegalStateException("WfFindWifiFileCreator: Timestamp not available until file is created and closed"));

		return mTimestamp;
	}

	private void CreateTables () throws SQLException
	{
		CreateGlobalsTable();
		CreatePlaceTable();
	}

	private void CreateGlobalsTable () throws SQLException
	{
		// Creates the schema with auto-commit on; OpenAndClean turns it off only after both tables
		// exist.
		mConn.setAutoCommit(true);
		String sql = "CREATE TABLE " + WfFindWifiCommon.TBL_GLOBALS +
				" (" + WfFindWifiCommon.COL_DB_VER + " INTEGER NOT NULL," +
				WfFindWifiCommon.COL_PID + " INTEGER NOT NULL" + "," +
				WfFindWifiCommon.COL_TIMESTAMP + " INTEGER NOT NULL" + ");";
		mStatement.executeUpdate(sql);
	}

	private void UpdateGlobals (long aTimeStamp) throws SQLException
	{
		// Inserts one row per file; all three values are numbers, so they are joined into the
		// statement without quotes.
		String sql = "INSERT INTO " + WfFindWifiCommon.TBL_GLOBALS + " (" + WfFindWifiCommon.COL_DB_VER + "," + WfFindWifiCommon.COL_PID +
				"," + WfFindWifiCommon.COL_TIMESTAMP + ") " + "VALUES (" + WfFindWifiCommon.DB_VERSION + "," + mPid + "," + aTimeStamp + ");";
		mStatement.executeUpdate(sql);
	}

	private void CreatePlaceTable () throws SQLException
	{
		String sql = "CREATE TABLE " + WfFindWifiCommon.TBL_PLACE + "( " +
				WfFindWifiCommon.IdColumn(WfFindWifiCommon.TBL_PLACE) + " INTEGER PRIMARY KEY," +
				WfFindWifiCommon.COL_SSID + " TEXT NOT NULL," +
				WfFindWifiCommon.COL_ENC + " INTEGER NOT NULL," +
				WfFindWifiCommon.COL_CATEGORY + " INTEGER NOT NULL," +
				WfFindWifiCommon.COL_CAPTIVE + " INTEGER NOT NULL," +
				WfFindWifiCommon.COL_NAME + " TEXT," +
				WfFindWifiCommon.COL_LAT + " REAL NOT NULL," +
				WfFindWifiCommon.COL_LON + " REAL NOT NULL," +
				WfFindWifiCommon.COL_LOCTYPE + " INTEGER NOT NULL," +
				WfFindWifiCommon.COL_COUNTRY + " TEXT NOT NULL," +
				WfFindWifiCommon.COL_STATE + " TEXT," +
				WfFindWifiCommon.COL_CITY + " TEXT NOT NULL," +
				WfFindWifiCommon.COL_STREET + " TEXT," +
				WfFindWifiCommon.COL_ZIPCODE + " TEXT," +
				WfFindWifiCommon.COL_GMT_CREATE_TIME + " INTEGER NOT NULL" +
				");";
		mStatement.executeUpdate(sql);
	}

	private String BuildInsertRecordSql (WfWifiPlaceRecord aPlace) throws SQLException
	{
		// SSID, country and city must be non-empty and state is required only for US venues; name,
		// street and zip code may be NULL.
		String qSsid = MandatoryValue ("SSID", aPlace.GetSsid());
		
		WfVenueRecord venue = aPlace.GetVenue();
		if (venue == null)
			throw WfLog.LogThrowable("WfFindWifiFileCreator", new IllegalArgumentException("Venue is null"));
		
		// Enum fields are stored as their integer codes rather than their names.
		int encMode = aPlace.GetEncMode().FromEnumToInt();
		int category = aPlace.GetCategory().FromEnumToInt();
		// The boolean captive flag is stored as 1 or 0 because the column is INTEGER.
		int captive = aPlace.GetIsCaptive()? 1 : 0;
		String qName = SqlStringValue(venue.GetName());
		
        // Coordinates are inserted as shortened text literals, so 32.0853123456 becomes 32.085312.
        String qLat = LimitCoordinatePrecision(venue.GetLatitude());
        String qLon = LimitCoordinatePrecision(venue.GetLongitude());
		
		int locType = venue.GetLocationType().FromEnumToInt();
		String qCountry = MandatoryValue ("Country", VenueCountry(venue));
		String qCity = MandatoryValue ("City", venue.GetCity());
		String qStreet = SqlStringValue(venue.GetStreet());
		String qZipcode = SqlStringValue(venue.GetZipCode());
		long gmtCreate = aPlace.GetCreateTime();
		String qState = GetState(venue);
		
		String sql = "INSERT INTO " + WfFindWifiCommon.TBL_PLACE +
                " (" + WfFindWifiCommon.COL_SSID + "," +
                WfFindWifiCommon.COL_ENC + "," +
                WfFindWifiCommon.COL_CATEGORY + "," +
                WfFindWifiCommon.COL_CAPTIVE + "," +
                WfFindWifiCommon.COL_NAME + "," +
                WfFindWifiCommon.COL_LAT + "," +
                WfFindWifiCommon.COL_LON + "," +
                WfFindWifiCommon.COL_LOCTYPE + "," +
                WfFindWifiCommon.COL_COUNTRY + "," +
                WfFindWifiCommon.COL_STATE + "," +
                WfFindWifiCommon.COL_CITY + "," +
                WfFindWifiCommon.COL_STREET + "," +
                WfFindWifiCommon.COL_ZIPCODE + "," +
                WfFindWifiCommon.COL_GMT_CREATE_TIME +
                ") VALUES ("
                + qSsid + "," + encMode + "," + category + "," + captive + "," +
                qName + "," + qLat + "," + qLon + "," + locType + "," +
                qCountry + "," + qState + "," + qCity + "," + qStreet + "," + qZipcode + "," + gmtCreate + ");";
		return sql;
	}

	private String GetState (WfVenueRecord aVenue)
	{
		String country = VenueCountry(aVenue);
		String state = aVenue.GetState();
		// For "USA" or "us", VenueCountry yields "US", so a null or empty state throws; for any
		// other country a null state becomes NULL.
		String ret = WfFindWifiCommon.CountryRequiresState(country)?
				MandatoryValue ("state (for country " + country + ")", state) :
				SqlStringValue(state);
		return ret;
	}

	private static String MandatoryValue (String aName, String aValue)
	{
		// Null and empty input both throw the same message naming the field, for example "City is
		// null or empty".
		if (aValue == null)
			throw WfLog.LogThrowable("WfFindWifiFileCreator", new IllegalArgumentException(aName + " is null or empty"));
		if (aValue.length() == 0)
			throw WfLog.LogThrowable("WfFindWifiFileCreator", new IllegalArgumentException(aName + " is null or empty"));
		String value = SqlStringValue(aValue);
		return value;
	}

	private static String SqlStringValue (String aValue)
	{
            String value;
            
            // Null becomes the bare SQL keyword NULL. Otherwise the text is cut at its first NUL
            // character, each single quote is doubled, and the result is wrapped in quotes, so
            // O'Neil becomes 'O''Neil'.
            if( aValue == null )
                value = "NULL";
            else
            {
                value = RemoveTerminatingNulls(aValue);
                String escapes = value.replace("'", "''");
                StringBuilder sb = new StringBuilder();
                sb.append("'");
                sb.append(escapes);
                sb.append("'");
                value = sb.toString();
            }
            return value;
	}

	/**
	 * Limit the coordinate to COORDINATE_NUM_DECIMAL digits after the point
	 * @param aCoordinate
	 * @return Limited string
	 */
	private static String LimitCoordinatePrecision (double aCoordinate)
	{
	    StringBuilder sb = new StringBuilder("");
	    sb.append(aCoordinate);
	    // Works on the text from Double.toString, which uses scientific notation for very small or
	    // very large magnitudes.
	    int pointPos = sb.indexOf(".");
	    
	    // Not found point (e.g. numeric NaN or Infinity)
	    if( pointPos >= 0 )
	    {
    	    // Check for exponent 
	        int expPos = sb.indexOf("E");
	        
	        // Number XXXX.YYYYYYY  (No exponent found)  
	        final int length = sb.length();
    	    if( expPos < 0 )
    	    {
    	        // Fractional part too long, cut it
    	        final int maxIntegralAndPoint = pointPos + COORDINATE_NUM_DECIMAL + 1;
                // Example: "32.0853123456" has its point at index 2, so it is cut to length 9,
                // giving "32.085312".
                if( length > maxIntegralAndPoint )
                    sb.setLength(maxIntegralAndPoint);
    	    }
    	    else
    	    {
    	        // Number XXXX.YYYYYYYYE-10 
    	        int cutTail = (expPos-pointPos) - (COORDINATE_NUM_DECIMAL+1);
    	        // cutTail counts the surplus fraction digits before the exponent. For
    	        // "1.234567891E-5" the point is at 1 and E at 11, so cutTail is 3. The three
    	        // characters "E-5" are copied left from index 11 to index 8 and the length is
    	        // trimmed to 11, giving "1.234567E-5".
    	        if( cutTail > 0 )
    	        {
    	            // Move exponent tail
    	            int move = length - expPos;
    	            int startTarget = pointPos + COORDINATE_NUM_DECIMAL + 1;
    	            int startSource = startTarget + cutTail;
    	            for( int i=0; i<move; i++)
    	                sb.setCharAt(startTarget + i, sb.charAt(startSource+i));
    	            sb.setLength(length-cutTail);
    	        }
    	    }
        }
	    return sb.toString().toString();
	}
	
	/**  Remove trailing nulls */
	private static String RemoveTerminatingNulls (String aValue)
	{
		// Everything from the first NUL character onward is dropped, so "abc\0xyz" becomes "abc".
		int pos = aValue.indexOf( (char) 0);
		if (pos >= 0)
			aValue = aValue.substring(0, pos);
		return aValue;
	}

	private static String VenueCountry (WfVenueRecord aVenue)
	{
		String country = aVenue.GetCountry();
		if (country == null)
			country = null;
		else
		{
			// Turns "USA" in any case into "US", so that CountryRequiresState, which matches only
			// "US", covers it too; other values pass through unchanged.
			if (country.equalsIgnoreCase("USA"))
				country = "US";
		}
		return country;
	}
}
