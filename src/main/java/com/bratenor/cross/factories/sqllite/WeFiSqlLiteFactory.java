package com.bratenor.cross.factories.sqllite;

import com.bratenor.sqlite.WfSqliteDbItf;
import com.bratenor.sqlite.WfSqliteFactoryItf;

import java.util.HashMap;

/**
 * One cached database object per path is kept for writable opens; read-only opens always get a new
 * object.
 */
public class WeFiSqlLiteFactory  implements WfSqliteFactoryItf {

  private HashMap<String, WeFiSqliteDb> m_dbMap = new HashMap<String, WeFiSqliteDb>();  
  
  @Override
  synchronized 
  public WfSqliteDbItf OpenOrCreateWriteable(String path) throws Exception
  {
    WeFiSqliteDb db;
    // Reopening a cached path closes that object's old handle and replaces it, so every caller
    // holding it sees the new one.
    if (m_dbMap.containsKey(path))
    {
      db = m_dbMap.get(path);
    }
    else
    {
      db = new WeFiSqliteDb();
      m_dbMap.put(path, db);
    }
    
    db.OpenOrCreateWriteable(path);
    return db;
  }

  @Override
  public WfSqliteDbItf OpenReadOnly(String path) throws Exception
  {
    WeFiSqliteDb db = new WeFiSqliteDb();
    db.OpenReadOnly(path);
    return db;
  }
}
