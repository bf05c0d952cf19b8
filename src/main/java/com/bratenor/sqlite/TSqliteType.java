package com.bratenor.sqlite;

/** The different type of SQL values (fields or parameters) that can be used in SQLite
 */

public enum TSqliteType
{
	/**
	 * Constants follow the storage classes a value can hold; WfSqliteValue tags itself with one.
	 */
	SQT_NULL,
	SQT_INTEGER,
	SQT_REAL,
	SQT_TEXT;
}
