/*
 * SQLite helper for one table that links a tag name, such as Home or Work, to an access point's
 * SSID and BSSID. The table is created the first time the database is opened. Callers pass in a
 * SQLiteDatabase obtained from this helper, and the update, read and remove methods log SQLite
 * errors instead of throwing them. BSSID is the primary key and updateTag first deletes any row
 * with the same tag, so a tag names one access point and an access point carries one tag.
 */
package com.gallania.wififinder.controllers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TagManager extends SQLiteOpenHelper{

    private static final String DATABASE_NAME = "TagDatabase";
    private static final int VERSION = 1;

    private static final String TAG_TABLE_NAME = "TagTable";
    private static final String TAG_COLUMN_NAME = "TagName";
    private static final String SSID_COLUMN_NAME = "Ssid";
    private static final String BSSID_COLUMN_NAME = "Bssid";

    public static final String HOME_HOT_SPOT = "Home";
    public static final String WORK_HOT_SPOT = "Work";

    private static final String EQUALTO = "=";
    /**
     * Selects every column of every row; getTagHotSpots then finds each column by name, so column
     * order does not matter.
     */
    private static final String SELECT_QUERY = "SELECT * FROM " + TAG_TABLE_NAME;

    public TagManager(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    /**
     * Request caching interface to perform release operation.
     */
    public void release() {

    }

    private void createTagTable(SQLiteDatabase db) {
        Log.v("WifiFinder__Controller", "TagManager : creatTagTable() START");
        if(db == null) {
            Log.v("WifiFinder__Controller", "DB instance is null, can't create the table");
            return;
        }
        // Builds CREATE TABLE TagTable(TagName TEXT NOT NULL,Ssid TEXT NOT NULL,Bssid TEXT NOT
        // NULL,PRIMARY KEY(Bssid)); all three values are required, so a null ssid or bssid makes
        // later inserts fail.
        StringBuffer tagTableSchema = new StringBuffer(128);
        tagTableSchema.append("CREATE TABLE ")
        .append(TAG_TABLE_NAME)
        .append("(")
        .append(TAG_COLUMN_NAME)
        .append(" ")
        .append("TEXT NOT NULL")
        .append(",")
        .append(SSID_COLUMN_NAME)
        .append(" ")
        .append("TEXT NOT NULL")
        .append(",")
        .append(BSSID_COLUMN_NAME)
        .append(" ")
        .append("TEXT NOT NULL")
        .append(",")
        .append("PRIMARY KEY")
        .append("(")
        .append(BSSID_COLUMN_NAME)
        .append(")")
        .append(")");

        // A failing CREATE is logged rather than thrown, so onCreate returns normally either way.
        try {
            db.execSQL(tagTableSchema.toString());
        }
        catch(Exception e) {
            Log.e("WifiFinder__Controller", e.getMessage(), e);
        }
        Log.v("WifiFinder__Controller", "TagManager : creatTagTable() END");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.v("WifiFinder__Controller", "TagManager : onCreate() START");
        createTagTable(db);
        Log.v("WifiFinder__Controller", "TagManager : onCreate() END");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Moves a tag in two steps: delete rows carrying this tag, then replace keyed on BSSID. For
     * example, Home on AP1 followed by updateTag(db, "Home", "Cafe", AP2) drops the AP1 row and
     * inserts AP2; if AP2 was tagged Work, replace removes that row too. The returned flag only
     * means no SQLiteException escaped, and the row id from replace is only logged.
     */
    public boolean updateTag(SQLiteDatabase db, String tagname, String ssid, String bssid) {
        Log.v("WifiFinder__Controller", "TagManager : updateTag() START");
        boolean isSuccess = false;

        if(db == null) {
            Log.v("WifiFinder__Controller", "db instance is null, can't update tag");
            return isSuccess;
        }
        try {
            // String.valueOf turns a null tagname into the text "null", so a null tag matches only
            // rows literally named "null".
            int rowsDeleted = db.delete(TAG_TABLE_NAME, TAG_COLUMN_NAME + EQUALTO + "?", new String[] { String.valueOf(tagname) });
            Log.v("WifiFinder__Controller", "rowsDeleted : " + rowsDeleted);

            ContentValues values = new ContentValues();
            values.put(TAG_COLUMN_NAME, tagname);
            values.put(SSID_COLUMN_NAME, ssid);
            values.put(BSSID_COLUMN_NAME, bssid);
            long rowsUpdated = db.replace(TAG_TABLE_NAME, null, values);
            isSuccess = true;
            Log.v("WifiFinder__Controller", "tag updated, " + "rowsUpdated : " + rowsUpdated);
        }
        catch(SQLiteException e) {
            Log.e("WifiFinder__Controller", e.getMessage(), e);
            isSuccess = false;
        }

        Log.v("WifiFinder__Controller", "TagManager : updateTag() END");
        return isSuccess;
    }

    /**
     * Returns every row as a TagedHotSpot in cursor order, in a list sized for the two usual tags.
     * The list is empty when db is null or the table has no rows, and if reading fails partway the
     * rows already read are kept.
     */
    public List<TagedHotSpot> getTagHotSpots(SQLiteDatabase db) {
        List<TagedHotSpot> tags = new ArrayList<TagedHotSpot>(2);
        Log.v("WifiFinder__Controller", "TagManager : getTagHotSpots() START");

        if(db == null) {
            Log.v("WifiFinder__Controller", "db instance is null, can't fetch tag info");
            return tags;
        }
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);

        try {
            // Moves to the first row, then the loop walks forward with moveToNext until the cursor
            // is past the last row.
            if(cursor != null && !cursor.isFirst())
                cursor.moveToFirst();

            if(cursor != null && cursor.getCount() > 0) {
            	Log.v("WifiFinder__Controller", "Cursor count : " + cursor.getCount());
                while(cursor.isAfterLast() == false) {
                    TagedHotSpot tag = new TagedHotSpot();
                    int index = cursor.getColumnIndex(TAG_COLUMN_NAME);
                    tag.setTag(cursor.getString(index));

                    index = cursor.getColumnIndex(SSID_COLUMN_NAME);
                    tag.setSsid(cursor.getString(index));

                    index = cursor.getColumnIndex(BSSID_COLUMN_NAME);
                    tag.setBssid(cursor.getString(index));

                    tags.add(tag);

                    cursor.moveToNext();
                }
            }
        }
        catch(Exception e) {
            Log.e("WifiFinder_", e.toString());
        }
        finally {
            cursor.close();
        }

        Log.v("WifiFinder__Controller", "TagManager : getTagHotSpots() END");
        return tags;
    }

    /**
     * Deletes every row with this tag and returns how many were removed; the count is 0 when
     * nothing matched or an SQLiteException was caught.
     */
    public int removeTagHotSpot(SQLiteDatabase db, String tagname) {
        Log.v("WifiFinder__Controller", "TagManager : removeTagHotSpot() START");
        int rowsDeleted = 0;
        try {
            rowsDeleted = db.delete(TAG_TABLE_NAME, TAG_COLUMN_NAME + EQUALTO + "?", new String[] { String.valueOf(tagname) });
        }
        catch(SQLiteException e) {
            Log.e("WifiFinder__Controller", e.getMessage(), e);
        }
        Log.v("WifiFinder__Controller", "TagManager : removeTagHotSpot() START");
        return rowsDeleted;
    }
}
