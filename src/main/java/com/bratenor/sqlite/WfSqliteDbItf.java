package com.bratenor.sqlite;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;

import java.util.ArrayList;
import java.util.HashMap;

/** An interface to an SQLite database handler to operate on it
 */

public interface WfSqliteDbItf extends WfUnknownItf
{
	/**
	 * True when the handle was opened through OpenReadOnly, so writes are not expected to succeed.
	 */
	boolean IsReadOnly () throws Exception;
	/**
	 * Becomes false once Close has been called; callers should check this before issuing
	 * statements.
	 */
	boolean IsOpen () throws Exception;

	/** Execute a command that doesn't return any results such as: CREATE/DROP X, INSERT, DELETE, UPDATE, etc.
	 * An exception is raised if the SQL statement prepration or execution has failed.
	 * @param sql the SQL command
	 * @throws Exception when prepare/execute of a non-returning results statement has failed
	 */
	void ExecSql (String sql) throws Exception;

	/** Insert a row into a table
	 * @param table the name of the destination table
	 * @param values the values (pairs of column name/value)
	 * @return the row ID
	 * @throws Exception
	 */
	long Insert (String table, HashMap <WfStringAdapter, WfSqliteValue> values) throws Exception;
	/** Execute a SELECT command
	 * an exception is raised if the SQL statement prepration or execution has failed
	 * @param table the table name
	 * @param columns the list of columns to select (all if NULL)
	 * @param selection the SQL WHERE without the initial keyword WHERE
	 * @param groupBy the SQL GROUP BY without the initial keywords GROUP BY
	 * @param having the SQL HAVING without the initial keyword HAVING
	 * @param orderBy the SQL ORDER BY without the initial keywords ORDER BY
	 * @return a cursor handler (must always be closed)
	 * @throws Exception when prepare/execute has failed or can't allocate a cursor
	 */
	WfSqliteCursorItf Query (String table, ArrayList<WfStringAdapter> columns, String selection, String groupBy, String having, String orderBy) throws Exception;

	/** Delete the rows in a table that match an optional WHERE clause
	 * @param table name of the database table
	 * @param where an optional WHERE clause to delete only certain records (may be NULL)
	 * @return the number of deleted rows
	 * @throws Exception 
	 */
	int Delete (String table, String where) throws Exception;
	
	/** Update (change) some rows in the given table
	 * @param table name of the database table at which the update operation occurs
	 * @param valuesModMap map of the columns to update where a key is the column name while a mapped item is the new value
	 * @param where optional where clause to select only some rows if needed (may be NULL)
	 * @param whereArgs optional arguments referenced symbolically by the where clause (may be NULL)
	 * @return number of modified rows
	 * @throws Exception when fails
	 */
	int DoUpdate (String table, HashMap <WfStringAdapter, WfSqliteValue> valuesModMap, String where, ArrayList <WfStringAdapter> whereArgs) throws Exception;
	
	/** Begins a transaction
	 * @throws Exception on error
	 */
	void BeginTransaction () throws Exception;
	/**
	 * When called - indicates that all SQL operations so far were successful and can be later committed
	 * @throws Exception on error
	 */
	void SetTransactionSuccessful () throws Exception;
	/** Ends a transaction for which BeginTransaction was previously called and which inidicated success by a call to 
	 *  SetTransactionSuccessful
	 * @throws Exception on error
	 */
	void EndTransaction () throws Exception;
	
	/** Close the DB by releasing memory buffers and closing further access.<br>
	 * @throws Exception against problems such as file access problems<br>
	 */
	void Close () throws Exception;

	/**
	 * @return indicate the path from which the db was opened
	 */
	String GetPath ();
}
