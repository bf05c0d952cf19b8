/*
 * Holds one process-wide OsObjectsItf; factory() returns null before init() and after destroy().
 */
package com.bratenor.infra.os.factories;

public class OsObjects {
	static private OsObjectsItf  m_unique;
	
	static public OsObjectsItf factory()
	{
		return m_unique;
	}

	static public void init(OsObjectsItf factory)
	{
		m_unique = factory;
	}
	
	static public void destroy()
	{
		m_unique = null;
	}

}
