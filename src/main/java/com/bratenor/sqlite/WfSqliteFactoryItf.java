package com.bratenor.sqlite;

import com.bratenor.lang.WfUnknownItf;

/** An interface to a factory for the SQLite WEFi object 
 */

public interface WfSqliteFactoryItf extends WfUnknownItf
{
	/**
	 * Creates the database file when it does not exist and returns a handle that accepts writes.
	 */
	WfSqliteDbItf OpenOrCreateWriteable (String dbName) throws Exception;
	
	/**
	 * Opens an existing database for reading only; IsReadOnly reports true on the returned handle.
	 */
	WfSqliteDbItf OpenReadOnly (String dbName) throws Exception;
}
