package com.bratenor.engine.os.factories;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the engine's database: the one table of WeFiSqlLiteManager, with its content column.
 */
public class WeFiSqliteHelper extends SQLiteOpenHelper {

	public WeFiSqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + WeFiSqlLiteManager.DATABASE_TABLE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + WeFiSqlLiteManager.KEY_CONTENT + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + WeFiSqlLiteManager.DATABASE_TABLE);
		onCreate(db);
	}
}
