package com.bratenor.sqlite;

import com.bratenor.lang.WfUnknownItf;

/** An interface to an SQLite cursor which can be used to access all matching records without holding them all in memory simultaneously
 * The function-based API is quite clumsy and not type-safe but it prevents the need to design and create special (complex) interfaces
 * for different sorts of SQL results which would have been even uglier.
 * Going sequentially over a cursor is allowed but it's illegal to try to access a cursor concurrently from multiple threads.
 */

public interface WfSqliteCursorItf extends WfUnknownItf
{
	/** Check if the cursor was closed
	 * @return true if the cursor is closed
	 */
	boolean IsClosed () throws Exception;
	/** Get the number of rows in the results
	 * @return the number of rows
	 */
	int GetCount () throws Exception;

	/** Move one row forward and see if you have something more to show
	 * Each row has several fields based on the query that was used to initiate the cursor
	 * @return true if another row was selected
	 */
	boolean MoveToNext () throws Exception;
	
	/** Read the value from a selected row using a zero-based column index
	 * If no row was currently selected (e.g. when first initiated) - throws an exception
	 * If no more records are available (after the last row was read) - throws an exception
	 * @param columnIndex the zero based index of the column
	 * @return the string value read
	 * @throws Exception when no results available
	 */
	String GetString (int columnIndex) throws Exception;
	/** Read the value from a selected row using a zero-based column index
	 * If no row was currently selected (e.g. when first initiated) - throws an exception
	 * If no more records are available (after the last row was read) - throws an exception
	 * @param columnIndex the zero based index of the column
	 * @return the value read
	 * @throws Exception when no results available
	 */
	int GetInt32 (int columnIndex) throws Exception;
	/** Read the value from a selected row using a zero-based column index
	 * If no row was currently selected (e.g. when first initiated) - throws an exception
	 * If no more records are available (after the last row was read) - throws an exception
	 * @param columnIndex the zero based index of the column
	 * @return the value read
	 * @throws Exception when no results available
	 */
	long GetInt64 (int columnIndex) throws Exception;
	/** Read the value from a selected row using a zero-based column index
	 * If no row was currently selected (e.g. when first initiated) - throws an exception
	 * If no more records are available (after the last row was read) - throws an exception
	 * @param columnIndex the zero based index of the column
	 * @return the value read
	 * @throws Exception when no results available
	 */
	float GetFloat32 (int columnIndex) throws Exception;
	/** Read the value from a selected row using a zero-based column index
	 * If no row was currently selected (e.g. when first initiated) - throws an exception
	 * If no more records are available (after the last row was read) - throws an exception
	 * @param columnIndex the zero based index of the column
	 * @return the value read
	 * @throws Exception when no results available
	 */
	double GetFloat64 (int columnIndex) throws Exception;
	/** Check if a field in a selected row is empty
	 * If no row was currently selected (e.g. when first initiated) - throws an exception
	 * If no more records are available (after the last row was read) - throws an exception
	 * @param columnIndex the zero based index of the column
	 * @return true if the value was NULL in the database
	 * @throws Exception when no results available
	 */
	boolean IsNull (int columnIndex) throws Exception;

	/** Close the cursor and release any resources (e.g. memory buffers)
	 */
	void Close () throws Exception;
}
