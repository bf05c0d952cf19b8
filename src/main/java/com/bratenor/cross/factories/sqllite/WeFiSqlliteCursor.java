/*
 * Holds the Android Cursor that WeFiSqliteDb.Query hands over, and forwards each call to it
 * unchanged. Rows are walked with MoveToNext, starting before the first row, and columns are read
 * by zero-based index within the current row.
 */
package com.bratenor.cross.factories.sqllite;

import android.database.Cursor;

import com.bratenor.sqlite.WfSqliteCursorItf;

/**
 * Implementation for cursor container
 */
public class WeFiSqlliteCursor implements WfSqliteCursorItf
{
  /**
   * Null until setCursor runs, and every forwarding method dereferences it.
   */
  Cursor 					m_cursor;   
  
  public void setCursor(Cursor toSet)
  {
    m_cursor = toSet;
  }
  
  public Cursor getCursor()
  {
	  return m_cursor;
  }

  @Override
  public void Close() throws Exception
  {
    // Releases the cursor's resources. Further reads on it then fail.
    m_cursor.close();
  }

  @Override
  public float GetFloat32(int columnIndex) throws Exception
  {
    return m_cursor.getFloat(columnIndex);
  }

  @Override
  public double GetFloat64(int columnIndex) throws Exception
  {
	return m_cursor.getDouble(columnIndex);
  }

  @Override
  public int GetInt32(int columnIndex) throws Exception
  {
    return m_cursor.getInt(columnIndex);
  }

  @Override
  public long GetInt64(int columnIndex) throws Exception
  {
    return m_cursor.getLong(columnIndex);
  }

  @Override
  public String GetString(int columnIndex) throws Exception
  {
	String s = m_cursor.getString(columnIndex);
	return s;
  }

  @Override
  public boolean IsClosed() throws Exception
  {
    return m_cursor.isClosed();
  }

  @Override
  public boolean IsNull(int columnIndex) throws Exception
  {
	return m_cursor.isNull(columnIndex);
  }

  @Override
  public boolean MoveToNext() throws Exception
  {
    // Returns false once past the last row, and on an empty result the first call already returns
    // false.
    return m_cursor.moveToNext();
  }

  @Override
  public int GetCount()  throws Exception
  {
	// Counts all rows in the result, whatever the current position.
	return m_cursor.getCount();
  }
  
}
