/*
 * Adapts an Android SQLiteDatabase handle to the WfSqliteDbItf calls. One of the two Open methods
 * must run first, because every other method dereferences m_Database. Column names and arguments
 * arrive as WfStringAdapter values and are converted to strings. Row values are converted to
 * ContentValues by convertToContentValues. Query results are handed back inside a
 * WeFiSqlliteCursor, which the caller must close. Transactions follow the platform pattern:
 * BeginTransaction, then SetTransactionSuccessful, then EndTransaction. Changes are kept only if
 * SetTransactionSuccessful ran before EndTransaction.
 */
package com.bratenor.cross.factories.sqllite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.sqlite.TSqliteType;
import com.bratenor.sqlite.WfSqliteCursorItf;
import com.bratenor.sqlite.WfSqliteDbItf;
import com.bratenor.sqlite.WfSqliteValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WeFiSqliteDb implements WfSqliteDbItf 
{	
  /**
   * One static logger shared by all instances. It logs paths and SQL text at debug level.
   */
  private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.INFRA);
  private SQLiteDatabase m_Database;
  
  public void OpenReadOnly(String path) throws Exception
  {
    LOG.d("WeFiSqliteDb: OpenReadOnly: ", path , "|");
    // Unlike the writable open, this does not close a handle already held by this object.
    m_Database = SQLiteDatabase.openDatabase(path, null, 
                                             SQLiteDatabase.OPEN_READONLY | 
                                             SQLiteDatabase.NO_LOCALIZED_COLLATORS); 
  }
  
  public void OpenOrCreateWriteable(String path) throws Exception
  {
    LOG.d("WeFiSqliteDb: OpenOrCreateWriteable: ", path , "|");
    // The factory reopens its one object per path; the handle of the earlier open is closed, or
    // nothing would close it.
    if (m_Database != null && m_Database.isOpen())
    {
      m_Database.close();
    }
    // CREATE_IF_NECESSARY creates a missing file. NO_LOCALIZED_COLLATORS skips setting up the
    // locale-aware LOCALIZED collation.
    m_Database = SQLiteDatabase.openDatabase(path, null, 
                                             SQLiteDatabase.OPEN_READWRITE | 
                                             SQLiteDatabase.CREATE_IF_NECESSARY | 
                                             SQLiteDatabase.NO_LOCALIZED_COLLATORS);    
  }
  
  
  /**
   * Begins a transaction
   */
  @Override
  public void BeginTransaction() throws Exception
  {
    LOG.d("WeFiSqliteDb: BeginTransaction: ", m_Database.getPath() ,"|");
    // Must be paired with EndTransaction on the same thread, even when the work fails.
    m_Database.beginTransaction();
  }

  /**
   * Closes an opened DB
   */
  @Override
  public void Close() throws Exception
  {
    LOG.d("WeFiSqliteDb: Close: ", m_Database.getPath(),"|");
    m_Database.close();
  }

  /**
   * Deletes rows from DB
   */
  @Override
  public int Delete(String table, String whereClause) throws Exception
  {
    LOG.d("WeFiSqliteDb: Delete(", m_Database.getPath(), "|", table, ",", whereClause, ")");
    // No argument array is bound, so the clause must carry literal values, and a null clause
    // removes every row.
    int numDeleted = m_Database.delete(table, whereClause, null);
    return numDeleted;
  }

  /**
   * Ends a transaction
   */
  @Override
  public void EndTransaction() throws Exception
  {
    LOG.d("WeFiSqliteDb: EndTransaction: ", m_Database.getPath(),"|");
    // Commits only if SetTransactionSuccessful was called since BeginTransaction; otherwise it
    // rolls back.
    m_Database.endTransaction();
  }

  /**
   * Gets database path
   */
  @Override
  public String GetPath()
  {
    return m_Database.getPath();
  }

  /**
   * Inserts a row to a table
   */
  @Override
  public long Insert(String table, HashMap<WfStringAdapter, WfSqliteValue> values) throws Exception
  {
    ContentValues toInsert = convertToContentValues(values);
    // Returns the new row ID, or -1 when the insert fails.
    return m_Database.insert(table, null, toInsert);
  }

  /**
   * Checks if database is open
   */
  @Override
  public boolean IsOpen() throws Exception
  {
    return m_Database.isOpen();
  }

  /**
   * Checks if database is read only
   */
  @Override
  public boolean IsReadOnly() throws Exception
  {
    return m_Database.isReadOnly();
  }
  
  /**
   * performs a query on the DB
   * 
   * @param table
   *          - table name to query from.
   * @param adapterColumns
   *          - columns to get from DB. if null all are returned (*).
   * @param selection
   *          - DB-Selection (WHERE).
   * @param groupBy
   *          - DB-Group-By parameters.
   * @param orderBy
   *          - DB-Order-By parameters.
   * @param limit
   *          - DB-limit query.
   * @return a cursor over the query result
   * @throws Exception 
   * @see WfSqliteCursorItf
   */
  @Override
  public WfSqliteCursorItf Query(String table,
                                 ArrayList<WfStringAdapter> adapterColumns,
                                 String selection,
                                 String groupBy,
                                 String orderBy,
                                 String limit) throws Exception
  {
    WeFiSqlliteCursor retVal = new WeFiSqlliteCursor();
    Cursor cur;
    String[] columns;
    // A null list queries every column.
    if (adapterColumns != null)
    {
      int size = adapterColumns.size();
      columns = new String[size];
      int i = 0;
      for(WfStringAdapter entry : adapterColumns)
      {
        columns[i] = entry.GetValue();
        ++i;
      }

      // The query is logged only when explicit columns are given.
      LOG.d("WeFiSqliteDb: Query(", m_Database.getPath(), "|", table, ",colsSrc=", adapterColumns, ",colsDst=", columns, ",order=", orderBy, ",limit=", limit, ")");
      // The selection cannot use ? placeholders, because no argument array is passed. HAVING is
      // always null. limit is a string such as "10".
      cur = m_Database.query(table, columns, selection, null, groupBy, null, orderBy, limit);
    }
    else
    {
      cur = m_Database.query(table, null, selection, null, groupBy, null, orderBy, limit);      
    }
    // The caller owns the returned cursor and must Close it to release the underlying Android
    // cursor.
    retVal.setCursor(cur);
    return retVal;
  }

  /**
   * Sets transaction successful
   */
  @Override
  public void SetTransactionSuccessful() throws Exception
  {
    LOG.d("WeFiSqliteDb: SetTransactionSuccessful: ", m_Database.getPath(),"|");
    m_Database.setTransactionSuccessful();
  }

  /**
   * Updates a table
   */
  @Override
  public int DoUpdate(String table,
                      HashMap<WfStringAdapter, WfSqliteValue> values,
                      String whereClause,
                      ArrayList<WfStringAdapter> whereArgs) throws Exception
  {
    ContentValues toUpdate   = convertToContentValues(values);
    String[] whereArgsArray  = null;
    
    // An empty list is treated like null. Otherwise each ? in whereClause is bound in list order,
    // so ["a","b"] fills the first ? with "a".
    if (whereArgs!=null && !whereArgs.isEmpty())
    {
      int size = whereArgs.size();
      whereArgsArray  = new String[size];
      for (int i=0; i<size; i++)
      {
        whereArgsArray[i] = whereArgs.get(i).GetValue();
      }
    }
    // Returns the number of rows changed.
    return m_Database.update(table, toUpdate, whereClause, whereArgsArray);
  }
  
  private ContentValues convertToContentValues(HashMap<WfStringAdapter, WfSqliteValue> values)
  {
    ContentValues retVal = new ContentValues();
    // Iteration follows HashMap order, which does not matter because ContentValues is keyed by
    // column name.
    for (Map.Entry<WfStringAdapter, WfSqliteValue> tableEntry : values.entrySet())
    {
      WfStringAdapter adapter = tableEntry.getKey();
      String key = adapter.GetValue();
      WfSqliteValue value = tableEntry.getValue();
      
      TSqliteType type = value.GetType();
      switch(type)
      {
        case SQT_INTEGER:
          // Boxing to Long and Double stores the values as SQLite INTEGER and REAL.
          retVal.put(key, Long.valueOf(value.GetInteger()));
          break;
          
        case SQT_REAL:
          retVal.put(key, Double.valueOf(value.GetReal()));
          break;
          
        case SQT_TEXT:
          retVal.put(key, value.GetText());
          break;
        // No key is added, so the column is left out of the statement. An insert then uses the
        // column default, and an update leaves the column unchanged.
        case SQT_NULL:
          break;
          
        // An unknown type is also left out of the ContentValues, like SQT_NULL.
        default:
          LOG.e("WeFiSqliteDb: Got bad value type: " , type , ". Will try to insert null");
          break;
      }
    }
    
    return retVal;
  }

  @Override
  public void ExecSql(String sql) throws Exception
  {
    LOG.d("WeFiSqliteDb: ExecSql: ", m_Database.getPath(),"|" , sql ,", ");
    // Runs a single statement with no result set. Use Query for reads.
    m_Database.execSQL(sql);
  }
}
