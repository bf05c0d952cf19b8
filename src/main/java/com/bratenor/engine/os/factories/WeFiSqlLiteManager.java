/*
 * Keeps strings in a local SQLite database through WeFiSqliteHelper and runs queries and changes
 * on the single "content" column of table "data". Callers build a manager, call openToRead or
 * openToWrite so m_Database is set, run select, isExist, insert, delete, deleteAll or queueAll,
 * then call close. Every method except queueAll catches its own exceptions, logs them and returns
 * a sentinel (-1, null or false) instead of throwing.
 */
package com.bratenor.engine.os.factories;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

public class WeFiSqlLiteManager {
	protected final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.NotifMan);
	public static final String KEY_CONTENT = "content";

	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "wefidatabase";
	public static final String DATABASE_TABLE = "data";

	private SQLiteDatabase m_Database;
	private Context m_context;

	private WeFiSqliteHelper m_Helper;

	/**
	 * If building the helper throws, m_Helper stays null; the open methods then fail inside their
	 * own try blocks and m_Database is never set.
	 */
	public WeFiSqlLiteManager(Context context) {
		try {
			m_context = context;
			m_Helper = new WeFiSqliteHelper(m_context, DATABASE_NAME, null, DATABASE_VERSION);
		} catch (Exception e) {
			LOG.e("WeFiSqlLiteManager: failed to open database with name: ", DATABASE_NAME);
		}
	}

	/**
	 * Each open call replaces m_Database, so whichever of openToRead or openToWrite ran last
	 * decides the handle the other methods use; returning this lets callers chain an open with a
	 * query.
	 */
	public WeFiSqlLiteManager openToRead() {
		try {
			m_Database = m_Helper.getReadableDatabase();
		} catch (Exception e) {
			LOG.e("WeFiSqlLiteManager.openToRead: failed to open database for read with name: ", DATABASE_NAME);
		}
		return this;
	}

	public WeFiSqlLiteManager openToWrite() {
		try {
			m_Database = m_Helper.getWritableDatabase();
		} catch (Exception e) {
			LOG.e("WeFiSqlLiteManager.openToWrite: failed to open database for write with name: ", DATABASE_NAME);
		}
		return this;
	}

	public void close() {
		try {
			m_Helper.close();
		} catch (Exception e) {
			LOG.e("WeFiSqlLiteManager.close: failed to close database");
		}
	}

	/**
	 * Returns true only when select finds a row whose first column equals key. An empty result
	 * makes getString throw, and that exception is swallowed, so a missing key, or a null cursor
	 * from select, yields false; the cursor is closed in every case.
	 */
	public boolean isExist(String key) {
		boolean res = false;
		Cursor c = null;
		try {
			c = select(key);
			if (c.getString(0).equals(key))
				res = true;
		} catch (Exception e) {
		} finally {
			if (c != null)
				c.close();
		}
		return res;
	}

	/**
	 * Binds key as a query argument rather than building it into the SQL text, and moves to the
	 * first row so callers can read column 0 at once; the caller owns the cursor and must close
	 * it.
	 */
	public Cursor select(String key) {
		Cursor c = null;
		try {
			String query = "SELECT " + KEY_CONTENT + " FROM " + DATABASE_TABLE
					+ " WHERE " + KEY_CONTENT + " = ? ";
			c = m_Database.rawQuery(query, new String[] { key });
			c.moveToFirst();
		} catch (Exception e) {
			LOG.e("WeFiSqlLiteManager.close: failed to close database");
		}
		return c;
	}

	/**
	 * Writes only content into the content column; the result is the row id from
	 * SQLiteDatabase.insert, or -1 if an exception was caught.
	 */
	public long insert(String key, String content) {
		long res = -1;
		try {
			ContentValues cv = new ContentValues();
			cv.put(KEY_CONTENT, content);
			res = m_Database.insert(DATABASE_TABLE, null, cv);
		} catch (Exception e) {
			LOG.e("WeFiSqlLiteManager.insert: failed to insert to database");
		}
		return res;
	}

	public int deleteAll() {
		int res = -1;
		try {
			res = m_Database.delete(DATABASE_TABLE, null, null);
		} catch (Exception e) {
			LOG.e("WeFiSqlLiteManager.deleteAll: failed to delete all");
		}
		return res;
	}

	public int delete(String key)
	{
		int res = -1;
		try {
			String where = KEY_CONTENT + " = ? ";
			res = m_Database.delete(DATABASE_TABLE, where, new String[] { key });
		} catch (Exception e) {
			LOG.e("WeFiSqlLiteManager.delete: failed to delete");
		}
		return res;
	}

	/**
	 * Concatenates every stored content value, each followed by a newline: rows "a" and "b" give
	 * "a\nb\n", and an empty table gives "". Unlike the other methods it has no try block, so it
	 * needs an open database and any exception reaches the caller.
	 */
	public String queueAll() {
		String[] columns = new String[] { KEY_CONTENT };
		Cursor c = m_Database.query(DATABASE_TABLE, columns, null, null, null,
				null, null);
		String result = "";
		int index_CONTENT = c.getColumnIndex(KEY_CONTENT);
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			result = result + c.getString(index_CONTENT) + "\n";
		}
		c.close();
		return result;
	}

}
