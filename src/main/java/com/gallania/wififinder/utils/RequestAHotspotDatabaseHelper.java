/*
 * Keeps saved locations in one SQLite table, storing name, latitude, longitude and SSID as text,
 * and offers methods to add, list, count and delete them. SQLiteOpenHelper runs onCreate to build
 * the table the first time the database is opened. Each method opens the writable database itself.
 * Rows map to and from LocationStorage objects by column.
 */
package com.gallania.wififinder.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class RequestAHotspotDatabaseHelper extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "WFF~db";
	private static final String LOCATION_TWCWIFISSID = "loc_ssid";
	private static final String LOCATION_KEYID = "id";
	private static final String LOCATION_NAME = "loc_name";
	private static final String LOCATION_LATITUDE = "loc_lat";
	private static final String LOCATION_LONGITUDE = "loc_lon";

	private static final String TABLE_STORELOC = "tb_storelocation";



	public RequestAHotspotDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// id is an INTEGER PRIMARY KEY, so SQLite assigns it on insert; addLocation leaves it out,
		// and any id set on the LocationStorage is not stored.
		String CREATE_TABLE = "CREATE TABLE " + TABLE_STORELOC + "(" + LOCATION_KEYID
				+ " INTEGER PRIMARY KEY," + LOCATION_NAME + " TEXT,"
				+ LOCATION_LATITUDE + " TEXT," + LOCATION_LONGITUDE + " TEXT,"
				+ LOCATION_TWCWIFISSID + " TEXT" + ")";
		db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	
	}

	public void addLocation(LocationStorage locValues) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(LOCATION_NAME, locValues.get_loc_name()); 
		values.put(LOCATION_LATITUDE, locValues.get_loc_lat()); 
		values.put(LOCATION_LONGITUDE, locValues.get_loc_lon());
		values.put(LOCATION_TWCWIFISSID, locValues.get_loc_ssid());

		// Inserting Row
		db.insert(TABLE_STORELOC, null, values);
		db.close(); // Closing database connection
	}
	/**
	 * Reads columns by position in the order of CREATE_TABLE: id, name, lat, lon, ssid. Reordering
	 * the columns breaks this.
	 */
	public List<LocationStorage> getAllStoredLocation() {
		List<LocationStorage> storedLocation = new ArrayList<LocationStorage>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_STORELOC;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// loop through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				LocationStorage locStorage = new LocationStorage();
				// The id column is read as text and parsed back to an int.
				locStorage.setId(Integer.parseInt(cursor.getString(0)));
				locStorage.set_loc_name(cursor.getString(1));
				locStorage.set_loc_lat(cursor.getString(2));
				locStorage.set_loc_lon(cursor.getString(3));
				locStorage.set_loc_ssid(cursor.getString(4));
				// Adding location to list
				storedLocation.add(locStorage);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return storedLocation;
	}
	/**
	 * The delete matches on id alone, so the argument needs the id read back by
	 * getAllStoredLocation.
	 */
	public void deleteStoredLocation(LocationStorage locStorage) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_STORELOC, LOCATION_KEYID + " = ?",
				new String[] { String.valueOf(locStorage.getId()) });
		db.close();
	}

	public int getStoredLocationCount() {
		// The count comes from running the full SELECT and taking the cursor's row count.
		String countQuery = "SELECT  * FROM " + TABLE_STORELOC;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();

		// return count
		return count;
	}
	
	/**
	 * This deletes whichever row the SELECT, which has no ORDER BY, returns first; on an empty
	 * table nothing is deleted.
	 */
	public void deleteFirstStoredLocation() {
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT  * FROM " + TABLE_STORELOC;
		Cursor cursor = db.rawQuery(selectQuery, null);
		String id = null;
		if (cursor.moveToFirst()) {
			id = cursor.getString(0);
			db.delete(TABLE_STORELOC, LOCATION_KEYID + " = ?",
					new String[] { String.valueOf(id) });
		}
		cursor.moveToLast();
		cursor.close();
	}
	
	/**
	 * The names come from the cursor, so they are returned even when the table has no rows.
	 */
	public String[] getAllColumnsName() {
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT  * FROM " + TABLE_STORELOC;
		Cursor cursor = db.rawQuery(selectQuery, null);
		String[] columnNames = cursor.getColumnNames();
		cursor.close();
	
		return columnNames;
	}
	
	
}
