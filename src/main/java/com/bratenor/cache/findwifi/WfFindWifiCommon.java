/*
 * Holds the table names, column names and schema version shared by the WiFi place cache database.
 * It also has helpers that derive a table's id column and decide whether a country needs a state
 * value. The file creator builds its CREATE and INSERT statements from these constants, so
 * renaming one changes the schema of newly written files.
 */
package com.bratenor.cache.findwifi;

public class WfFindWifiCommon 
{
    /* Database table and column names  */
    public static final String TBL_PLACE = "place";
    public static final String TBL_GLOBALS = "globals";
	public static final String TBL_PIDS = "pids";
	public static final String TBL_SAVED_SEARCHES = "saved_searches";

    public static final String COL_DB_VER = "db_ver";
    public static final String COL_TIMESTAMP = "timestamp";
    public static final String COL_GMT_CREATE_TIME = "gmt_create_time";
    public static final String COL_STATE = "state";
    public static final String COL_CITY = "city";
    public static final String COL_STREET = "street";
    public static final String COL_NAME = "name";
    public static final String COL_ZIPCODE = "zipcode";
    public static final String COL_COUNTRY = "country";
    public static final String COL_CAPTIVE = "captive";
    public static final String COL_PID = "pid";
    public static final String COL_CATEGORY = "category";
    public static final String COL_LOCTYPE = "loctype";
    public static final String COL_ENC = "enc";
    public static final String COL_LON = "lon";
    public static final String COL_LAT = "lat";
    public static final String COL_SSID = "ssid";
	public static final String COL_DISTSQAURE = "distance_square";
	public static final String COL_LAST_UPDATE = "last_update";
	public static final String COL_UPDATED = "updated";
    
    /**
     * Written into the db_ver column of the single globals row when a cache file is finished.
     */
    public static final int DB_VERSION = 1;
    
    /**
     * Appends "_id" to the table name, so "place" gives "place_id", which is the primary key
     * column of the place table.
     */
    public static String IdColumn (String aTable)
    {
        StringBuilder sb = new StringBuilder(aTable);
        sb.append("_id");
        return sb.toString();
    }

	/**
	 * If US - need state field
	 * @param aCountry
	 * @return true if the country requires a state
	 */
	public static boolean CountryRequiresState (String aCountry)
	{
		// Matches "US" without regard to case and nothing else; null yields false, and "USA" also
		// yields false unless the caller first normalizes it to "US".
		boolean ret = (aCountry != null) && aCountry.equalsIgnoreCase("US"); 
		return ret;
	}

}
