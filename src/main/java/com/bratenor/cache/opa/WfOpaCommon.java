/*
 * Shared schema names for the OPA SQLite file. The file creator uses these table names, column
 * names and version to build its CREATE and INSERT statements, and the reader uses them to pick
 * the columns it queries.
 */
package com.bratenor.cache.opa;

public class WfOpaCommon 
{
	public static String IdColumn( String _table )
	{
		// Appends "_id" to the table name, so "rules" gives "rules_id".
		StringBuilder sb = new StringBuilder( _table );
		sb.append( "_id" );
		return sb.toString();
	}
	
	/**
	 * Written into the globals table's db_ver column each time the creator commits a file.
	 */
	public static final int     DB_VERSION  = 1;
    public static final String  TBL_GLOBALS = "globals"; 	
	public static final String  TBL_RULES   = "rules"; 	
    public static final String  COL_SERIAL        = "serial";
    public static final String  COL_DB_VER        = "db_ver";
    public static final String  COL_TIMESTAMP     = "timestamp";
    public static final String  COL_APP_NAME      = "app_name";
    public static final String  COL_APP_ID        = "app_id";
    public static final String  COL_NET_NAME      = "net_name";
    public static final String  COL_NET_ID        = "net_id";
    public static final String  COL_DELAY_SWITCH  = "delay_switch";
    public static final String  COL_NOTIFICATION  = "notification";
    public static final String  COL_NOTIFICATION_TEXT  = "notification_text";
    public static final String  COL_NOTIFICATION_TITLE = "notification_title";
    public static final String  COL_THROUGHPUT    = "throughput";
    public static final String  COL_FOREGROUND    = "foreground";
}
