/*
 * Holds the SQLite schema names used for app-category files: the two table names, the columns read
 * from each table, and a schema version number.
 */
package com.bratenor.cache.appcategory;

public class WfAppCategoryCommon {

	public static final int DB_VERSION = 1;

	// Table names
	public static final String TBL_GLOBALS = "globals";
	public static final String TBL_CATEGORIES = "categories";

	// Columns
	// globals table
	public static final String COL_DB_VER = "db_ver";
	public static final String COL_TIMESTAMP = "timestamp";

	// app_categories table
	public static final String COL_APP_NAME = "app_name";
	public static final String COL_APP_CATEGORY = "app_cat";

	/**
	 * Adds "_id" to the table name, so "categories" becomes "categories_id".
	 */
	public static String IdColumn(String tbl) {
		StringBuilder sb = new StringBuilder(tbl);
		sb.append("_id");
		String ret = sb.toString();
		return ret;
	}
	
}
